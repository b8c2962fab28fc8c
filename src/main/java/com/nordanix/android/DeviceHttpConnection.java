package com.nordanix.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DeviceHttpConnection
{
	public static final String GET = "GET";
	public static final String POST = "POST";
	
	// Makes an HTTP request and returns the response body as a DataInputStream,
	// or null if the request failed.
	public static DataInputStream makeHttpRequest(String URL, String[][] requestProperties, byte[] outData, boolean isGetRequest)
	{
		DataInputStream dataInputStream = null;
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(URL);
			connection = (HttpURLConnection) url.openConnection();
			
			connection.setDoOutput(!isGetRequest);
			connection.setRequestMethod(isGetRequest ? GET : POST);
			
			// requestProperties must not be null. Each non-null row is a name and value pair, and
			// null rows are skipped.
			for (int x = 0; x < requestProperties.length; x++)
			{
				if (requestProperties[x] != null)
				{
					connection.setRequestProperty(requestProperties[x][0], requestProperties[x][1]);
				}
			}
			
			// Only a POST sends outData, so a GET may pass null for it.
			if (isGetRequest == false)
			{
				OutputStream stream = connection.getOutputStream();
				stream.write(outData);
				stream.flush();
				stream.close();
			}
			
			// Any status other than 200 leaves the result null without throwing.
			int responseCode = connection.getResponseCode(); 
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				// The whole body is copied into memory, so the returned stream stays readable
				// after the disconnect below.
				DataInputStream	inputStream = new DataInputStream(connection.getInputStream());
				ByteArrayOutputStream	baos = new ByteArrayOutputStream();
				int ch; 
				while ((ch = inputStream.read()) != -1)
				{
					baos.write(ch); 
				}
				byte[] data = baos.toByteArray();
				baos.close();
				inputStream.close();
				
				dataInputStream = new DataInputStream(new ByteArrayInputStream(data));
			}
		}
		catch (Exception e)
		{
			// Any failure, including a bad URL or an unreachable host, comes back as null, as with
			// a non-200 status, after the disconnect below.
			dataInputStream = null;
		}

		try
		{
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		catch (Exception e)
		{
			// Ignore failures while disconnecting
		}
		
		return dataInputStream;
	}
	
	// The BIS parameter is currently ignored.
	public static DataInputStream makeHttpGetRequest(String URL, String[][] requestProperties, boolean BIS)
	{
		return makeHttpRequest(URL, requestProperties, null, true);
	}

	// The BIS parameter is currently ignored.
	public static DataInputStream makeHttpPostRequest(String URL, String[][] requestProperties, byte[] outData, boolean BIS)
	{
		return makeHttpRequest(URL, requestProperties, outData, false);
	}
}
