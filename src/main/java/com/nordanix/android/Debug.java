/*
 * Sends debug text to the Android log under one fixed tag, and can walk a folder tree logging the
 * absolute path of each entry.
 */
package com.nordanix.android;

import android.util.Log;

import java.io.File;

public class Debug
{
	public static final String TAG = "SKOB2";

	public static void log(String str)
	{
		Log.d(TAG, str);
	}

	// Logs every file and folder under the given path, descending into sub-folders.
	public static void printDirectoryRecursive(String path)
	{
		String[] files = new File(path).list();
		// list() gives null when the path is not a folder or cannot be read, so the walk ends
		// quietly there.
		if (files == null)
		{
			return;
		}
		for (int i = 0; i < files.length; i++)
		{
			File file = new File(GluUtil.filePathWithEnder(path) + files[i]);
			log(file.getAbsolutePath());
			if (file.isDirectory())
			{
				printDirectoryRecursive(file.getAbsolutePath());
			}
		}
	}
}
