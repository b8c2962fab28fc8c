package com.nordanix.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nordanix.android.skob2_free.SKOB2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Response;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.eclipse.jetty.util.Callback;
import org.eclipse.jetty.util.resource.ResourceFactory;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part for the tests and the start example, as a device would: the GL surface and
 * its extensions, drawing frames, touches and keys; and the resource server on this machine.
 */
public class Host
{
	public static final String ATITC = "GL_OES_point_sprite GL_ATI_texture_compression_atitc";
	public static final String NO_ATITC = "GL_OES_point_sprite GL_OES_compressed_ETC1_RGB8_texture";

	public static ActivityController<SKOB2> controller;
	public static Server server;
	public static final List<String> ranges = new ArrayList<String>();

	/** Launches SKOB2 and hands the GL surface with the given extensions to ClearRenderer. */
	public static GameLet launch(String extensions)
	{
		controller = Robolectric.buildActivity(SKOB2.class).setup();
		surface(extensions);
		return controller.get();
	}

	/** Launches SKOB2 after the host's earlier state (statics of the process) is cleared. */
	public static GameLet freshLaunch(String extensions)
	{
		GameLet.supportsAtitcCompression = false;
		GameLet.buildV1 = false;
		GameLet.lastUpgradeChoice = 0;
		GameLet.numTimesAskedForUpgrade = 0;
		ResFileDownloadView.instance = null;
		ResFileDownloadView.m_usesAltSDCardPath = false;
		GluAds.m_adHeight = 0;
		return launch(extensions);
	}

	public static void surface(String extensions)
	{
		new ClearRenderer().onSurfaceCreated(gl(extensions), null);
		idle();
	}

	public static GL10 gl(final String extensions)
	{
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString") ? extensions : null);
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ResFileDownloadView view()
	{
		return ResFileDownloadView.instance;
	}

	/** Draws one frame of the resource view, which ticks its state machine. */
	public static void frame()
	{
		idle();
		ResFileDownloadView view = view();
		view.draw(new Canvas(Bitmap.createBitmap(view.m_screenWidth, Math.max(1, view.m_screenHeight), Bitmap.Config.ARGB_8888)));
		idle();
	}

	/** Draws frames until the resource view reaches the state, for at most a minute. */
	public static void until(int state)
	{
		long end = System.currentTimeMillis() + 60000;
		while (view().m_state != state)
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("state " + view().m_state + " instead of " + state + ": " + screen());
			}
			frame();
			if (view().m_downloadThread != null)
			{
				SystemClock.sleep(20);
			}
		}
	}

	/** The title, text and buttons on the resource screen. */
	public static String screen()
	{
		StringBuilder sb = new StringBuilder();
		for (ResFileDownloadView.GluWidget w : view().m_widgets)
		{
			if (w instanceof ResFileDownloadView.GluTitlebar)
			{
				sb.append("[" + ((ResFileDownloadView.GluTitlebar) w).m_label + "] ");
			}
			else if (w instanceof ResFileDownloadView.GluTextArea)
			{
				sb.append(((ResFileDownloadView.GluTextArea) w).m_text);
			}
			else if (w instanceof ResFileDownloadView.GluButton)
			{
				sb.append(" (" + ((ResFileDownloadView.GluButton) w).m_label + ")");
			}
		}
		return sb.toString();
	}

	/** Touches the button with the label, then draws the frame that acts on it. */
	public static void click(String label)
	{
		for (ResFileDownloadView.GluWidget w : view().m_widgets)
		{
			if (w instanceof ResFileDownloadView.GluButton && ((ResFileDownloadView.GluButton) w).m_label.equals(label))
			{
				touch(view(), MotionEvent.ACTION_DOWN, (w.m_x + w.m_dx) / 2, (w.m_y + w.m_dy) / 2);
				touch(view(), MotionEvent.ACTION_UP, (w.m_x + w.m_dx) / 2, (w.m_y + w.m_dy) / 2);
				frame();
				return;
			}
		}
		throw new AssertionError("no button " + label + ": " + screen());
	}

	public static void touch(View view, int action, int x, int y)
	{
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The engine calls that the GluJNI stand-in logged. */
	public static String engineLog()
	{
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Debug.TAG))
		{
			if (item.msg.startsWith("GluJNI."))
			{
				sb.append(item.msg).append('\n');
			}
		}
		return sb.toString();
	}

	/** A sparse file of the size whose big-endian 32-bit words add up to the checksum. */
	public static File resourceFile(File file, long size, long checksum) throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(size);
		for (; checksum >= 0xFFFFFFFFL; checksum -= 0xFFFFFFFFL)
		{
			raf.writeInt(-1);
		}
		raf.writeInt((int) checksum);
		raf.close();
		return file;
	}

	/** The resource file that passes the check, in phone memory. */
	public static File storedResourceFile() throws IOException
	{
		return resourceFile(new File(view().getDiskFilename()), GluUtil.getExpectedFilesize(), GluUtil.getExpectedChecksum());
	}

	/** Starts the resource server on this machine over the folder, noting each Range asked for. */
	public static String startServer(File folder, boolean acceptRanges) throws Exception
	{
		ResourceHandler files = new ResourceHandler();
		files.setBaseResource(ResourceFactory.root().newResource(folder.toPath()));
		files.setAcceptRanges(acceptRanges);
		server = new Server(0);
		server.setHandler(new Handler.Wrapper(files)
		{
			@Override
			public boolean handle(Request request, Response response, Callback callback) throws Exception
			{
				ranges.add(request.getHeaders().get("Range"));
				return super.handle(request, response, callback);
			}
		});
		server.start();
		ranges.clear();
		return "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	public static void stopServer() throws Exception
	{
		if (server != null)
		{
			server.stop();
			server = null;
		}
	}
}
