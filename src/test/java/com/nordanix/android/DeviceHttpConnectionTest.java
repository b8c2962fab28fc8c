/*
 * Starts one Jetty server on this machine for the whole class and checks DeviceHttpConnection's
 * GET and POST helpers against it. A successful request returns a stream holding the text the
 * handler echoes. A 404, a malformed URL and a refused connection all give null.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;

import org.eclipse.jetty.io.Content;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.BufferUtil;
import org.eclipse.jetty.util.Callback;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The engine's GET and POST requests, against a server on this machine. */
public class DeviceHttpConnectionTest
{
	static Server server;
	static String url;

	@BeforeClass
	public static void start() throws Exception
	{
		// Port 0 lets the system choose a free port, so url is read from the started server.
		server = new Server(0);
		// answers with the method, the body and the X-Game header; /missing is not found
		server.setHandler(new Handler.Abstract()
		{
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception
			{
				if (request.getHttpURI().getPath().equals("/missing"))
				{
					Response.writeError(request, response, callback, 404);
					return true;
				}
				// A GET has an empty body, so the echo has two spaces in a row, which is why the
				// first assert expects "GET  skob2".
				String body = request.getMethod() + " " + Content.Source.asString(request) + " " + request.getHeaders().get("X-Game");
				response.write(true, BufferUtil.toBuffer(body), callback);
				return true;
			}
		});
		server.start();
		url = server.getURI().toString();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	static String body(DataInputStream in) throws Exception
	{
		return new String(in.readAllBytes(), "UTF-8");
	}

	@Test
	public void getAndPostGiveTheBodyBack() throws Exception
	{
		// The second row is null, so the asserts below pass only if the helpers skip null rows.
		String[][] properties = { { "X-Game", "skob2" }, null };
		assertEquals("GET  skob2", body(DeviceHttpConnection.makeHttpGetRequest(url + "scores", properties, false)));
		assertEquals("POST score=42 skob2", body(DeviceHttpConnection.makeHttpPostRequest(url + "scores", properties, "score=42".getBytes(), false)));
	}

	@Test
	public void failuresGiveNull() throws Exception
	{
		assertNull(DeviceHttpConnection.makeHttpGetRequest(url + "missing", new String[0][], false));
		assertNull(DeviceHttpConnection.makeHttpGetRequest("not a url", new String[0][], false));
		int port = server.getURI().getPort();
		// Stopping frees the port so the next request is refused. The finally block restarts the
		// server for the other tests, and url is read again because the restart may pick a new
		// port.
		server.stop();
		try
		{
			assertNull(DeviceHttpConnection.makeHttpGetRequest("http://localhost:" + port + "/", new String[0][], false));
		}
		finally
		{
			server.start();
			url = server.getURI().toString();
		}
	}
}
