package com.nordanix.android;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * STAND-IN for the game's native engine, which is not part of this source. Each call that the Java
 * side makes is logged through Debug.log. nativeChecksumJ really reads the file: its checksum is
 * the sum of the file's big-endian 32-bit words (the last word padded with zeros).
 */
public class GluJNI
{
	public static void init(int width, int height)
	{
		Debug.log("GluJNI.init(" + width + ", " + height + ")");
	}

	public static void render()
	{
		Debug.log("GluJNI.render()");
	}

	public static void setAtitcCompressionSupported(int supported)
	{
		Debug.log("GluJNI.setAtitcCompressionSupported(" + supported + ")");
	}

	public static void requestAudioData()
	{
		Debug.log("GluJNI.requestAudioData()");
	}

	public static void setAdOffsets(int left, int top, int right, int bottom)
	{
		Debug.log("GluJNI.setAdOffsets(" + left + ", " + top + ", " + right + ", " + bottom + ")");
	}

	public static void systemEvent(int event)
	{
		Debug.log("GluJNI.systemEvent(" + event + ")");
	}

	public static void keyPressed(int keyCode)
	{
		Debug.log("GluJNI.keyPressed(" + keyCode + ")");
	}

	public static void keyReleased(int keyCode)
	{
		Debug.log("GluJNI.keyReleased(" + keyCode + ")");
	}

	public static void pointerPressed(int x, int y)
	{
		Debug.log("GluJNI.pointerPressed(" + x + ", " + y + ")");
	}

	public static void pointerDragged(int x, int y)
	{
		Debug.log("GluJNI.pointerDragged(" + x + ", " + y + ")");
	}

	public static void pointerReleased(int x, int y)
	{
		Debug.log("GluJNI.pointerReleased(" + x + ", " + y + ")");
	}

	public static long nativeChecksumJ(String path, int fileSize, int blockSize, int bufferSize) throws IOException
	{
		Debug.log("GluJNI.nativeChecksumJ(" + path + ", " + fileSize + ", " + blockSize + ", " + bufferSize + ")");
		long sum = 0;
		long pos = 0;
		byte[] buffer = new byte[bufferSize];
		FileInputStream fis = new FileInputStream(path);
		try
		{
			int count;
			while (pos < fileSize && (count = fis.read(buffer, 0, (int) Math.min(bufferSize, fileSize - pos))) != -1)
			{
				for (int i = 0; i < count; i++, pos++)
				{
					sum += ((long) (buffer[i] & 0xFF)) << (24 - 8 * (int) (pos & 3));
				}
			}
		}
		finally
		{
			fis.close();
		}
		return sum;
	}
}
