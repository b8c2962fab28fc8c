/*
 * Static helpers for an Android game: hex and byte formatting, a literal-delimiter tokenizer and a
 * Paint-measured word wrap, file copy and key=value property parsing in the app's private save
 * directory, and the resource-file download and check. downloadResourceFile first reserves disk
 * space with a filler temp file, then resumes over HTTP from
 * ResFileDownloadView.instance.m_bytesDownloaded, appends to the download file and keeps the
 * shared interrupted flag, which saveDownloadResumeStatus and loadDownloadResumeStatus persist as
 * one byte. performChecksum then checks the file's size and native checksum against Checksum
 * constants picked by GameLet.supportsAtitcCompression. getNativeProperties reads what
 * copyPropertiesFileToCache writes, and getRandomInt needs createRandomizer to have run first.
 */
package com.nordanix.android;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class GluUtil
{
	public static final String LINE_BREAK = "\n";
	/**
	 * Null until createRandomizer runs; both getRandomInt overloads dereference it.
	 */
	public static Random randomizer = null;
	
	public static final byte[] stringToByteArray(String str)
	{
		return charArrayToByteArray(str.toCharArray());
	}
	public static final byte[] charArrayToByteArray(char[] ca)
	{
		byte[] ba = new byte[ca.length];
		for(int i = 0; i < ca.length; i++)
		{
			ba[i] = (byte)ca[i];
		}
		return ba;
	}

	/**
	 * Pads toHexString's output to 8 digits: 255 gives "ff" and then "0x000000ff". Negative values
	 * already come back with 8 digits.
	 */
	public static String getIntHexNice(int i)
	{
		String res = Integer.toHexString(i);
		while(res.length() < 8)
		{
			res = "0" + res;
		}
		return "0x" + res;
	}
	public static String getMiniHexValue(int b)
	{
		//takes 0-15
		char c;
		// Values 10 to 15 map to 'A' to 'F'.
		if(b <= 9)
			c = (char)(b + '0');
		else
			c = (char)((b - 10) + 'A');
		return "" + c;
	}
	public static String getHexValue(byte b)
	{
		int i = b;
		// A Java byte is signed; adding 256 maps -1 to 255, so the shift and mask give nibbles 15
		// and 15 and the result is "FF".
		if(b < 0)
			i += 256;
		String topString = getMiniHexValue(i >> 4);
		String bottomString = getMiniHexValue(i & 15);
		return topString + bottomString;
	}
	public static String getPrintableChar(byte b)
	{
		// Control bytes and negative bytes print as '.'.
		if(b < 32 || b > 127)
			return ".";
		else
			return ""+((char)b);
	}

	public static Vector<String> simpleTokenizer(String str, String delim)
	{
		return simpleTokenizer(str, delim, null);
	}
	/**
	 * Appends to the given vector when one is passed, which lets dumbTextWrap collect every line's
	 * words in one list. Empty pieces between adjacent delimiters are kept, and the text after the
	 * last delimiter is always added, so "a,,b" split on "," gives "a", "", "b", and a string
	 * without the delimiter gives one token. Expects a non-empty delim, because each search starts
	 * delim.length() past the previous match.
	 */
	public static Vector<String> simpleTokenizer(String str, String delim, Vector<String> tokens)
	{
		if(tokens == null)
		{
			tokens = new Vector<String>();
		}
		
		// Starting at minus the delimiter length makes the first indexOf search begin at 0.
		int index = 0 - delim.length();
		int prevIndex = 0;
		while((index = str.indexOf(delim, index + delim.length())) != -1)
		{
			tokens.addElement(str.substring(prevIndex, index));
			prevIndex = index + delim.length();
		}
		tokens.addElement(str.substring(prevIndex));
		return tokens;
	}
	public static String getBytesStringNice(long number)
	{
		return getBytesStringNice((int)number);
	}
	public static String getBytesStringNice(int number)
	{
		String str = number + "";
		if(str.length() > 6)
		{
			// Inserts at most two commas: 1234567 becomes "1,234,567", and 1234 becomes "1,234" in
			// the branch below.
			str = str.substring(0, str.length() - 6) + "," + str.substring(str.length() - 6, str.length() - 3) + "," + str.substring(str.length() - 3);
		}
		else if(str.length() > 3)
		{
			str = str.substring(0, str.length() - 3) + "," + str.substring(str.length() - 3);			
		}
		return str;
	}
	public static String getKilobyteString(long bytes)
	{
		return getKilobyteString((int)bytes);
	}
	public static String getKilobyteString(int bytes)
	{
		// The shift divides by 1024 and rounds down: 5000 bytes gives 4 and then "4KB".
		return getBytesStringNice(bytes >> 10) + "KB";
	}
	public static String getMegabyteString(long bytes)
	{
		return getMegabyteString((int)bytes);
	}
	public static String getMegabyteString(int bytes)
	{
		// The shift divides by 1048576 and rounds down: 3,000,000 bytes gives "2MB".
		return (bytes >> 20) + "MB";
	}
	public static String replaceAllNotRegex(String str, String oldStr, String newStr)
	{
		// String.replace already replaces every occurrence in one pass
		if(str.indexOf(oldStr) != -1)
		{
			str = str.replace(oldStr, newStr);
		}
		return str;
	}
	public static float sumFloatArray(float[] arr)
	{
		float res = 0.0f;
		for(int i = 0; i < arr.length; i++)
		{
			res += arr[i];
		}
		return res;
	}
	public static int floatToFixed(float f)
	{
		// Converts to 16.16 fixed point: 1.5f gives 98304. The int cast truncates toward zero.
		return (int)(f * 65536.0f);
	}
	public static float fixedToFloat(int i)
	{
		// Inverse of floatToFixed: 98304 gives 1.5f.
		return ((float)i)/65536.0f;
	}
	public static final String filePathNoEnder(String str)
	{
		// Null or empty paths become ".".
		if(str == null || str.equals(""))
			return ".";
		// Only one trailing slash is removed, so "a//" becomes "a/".
		if(str.endsWith("/"))
			str = str.substring(0, str.length() - 1);
		// Catches "/" alone, which is empty after the strip.
		if(str == null || str.equals(""))
			return ".";
		return str;
	}
	public static final String filePathWithEnder(String str)
	{
		return filePathNoEnder(str) + "/";
	}
	/**
	 * Reads one char at a time up to '\n' and trims the result, which also drops a '\r' before it.
	 * End of stream returns null only when nothing was buffered, so a last line with no newline is
	 * still returned. A blank line returns "" rather than null.
	 */
	public static String readLine(FileReader fr) throws Exception
    {
        StringBuffer sb = new StringBuffer("");
        for(;;)
        {
            int ic = fr.read();
            if(ic == -1)
                return sb.toString().equals("") ? null : sb.toString().trim();
            char c = (char)ic;
            if(c == '\n')
                return sb.toString().trim();
            sb.append(c);
        }
    }
    public static String getRelativeFilename(String str)
    {
        // Normalizing first means "dir/sub/" yields "sub" instead of "".
        str = filePathNoEnder(str);
        if(str.lastIndexOf('/') == -1)
            return str;
        else
            return str.substring(str.lastIndexOf('/') + 1);
    }
    /**
     * Overwrites newFile one byte at a time. Success means the copy exists and its length equals
     * the source's. On any exception both streams are closed, a warning is logged and false is
     * returned.
     */
    public static boolean copyFile(File oldFile, File newFile)
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try
        {
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(newFile, false);
            for(;;)
            {
                int ch = fis.read();
                if(ch == -1) break;
                fos.write((byte)ch);
            }
            fis.close();
            fos.close();
            return (newFile.exists() && oldFile.length() == newFile.length());
        }
        catch(Exception ex)
        {
            try
            {
                if(fis != null) fis.close();
                if(fos != null) fos.close();
            }
            catch(Exception e) { }
            Debug.log("Warning: Cannot copy " + getRelativeFilename(oldFile.getAbsolutePath()) + ": " + ex);
            return false;
        }
    }
    public static final void copyPropertiesFileToCache()
    {
    	try
    	{
    		// Copies the bundled raw resource to properties.dat in the save directory, replacing
    		// any earlier copy. Failure is only logged.
    		InputStream is = GameLet.instance.getResources().openRawResource(R.raw.properties);
    		String expectedPath = getLocalSaveDirectory() + "properties.dat";
    		File nativePropertiesFile = new File(expectedPath);
    		FileOutputStream fos = new FileOutputStream(nativePropertiesFile, false);
    		for(;;)
    		{
    			int c = is.read();
    			if(c == -1) break;
    			fos.write((byte)c);
    		}
    		fos.close();
    		is.close();
    	}
    	catch(Exception e)
    	{
    		Debug.log("Error: Could not copy properties file.");
    		return;
    	}
    }
    /**
     * Lines starting with '#' and lines with no '=' are skipped. The split is at the first '=', so
     * values may contain '='. A repeated key keeps its last value. Any exception, including a
     * missing file, yields null rather than an empty table.
     */
    public static Hashtable<String, String> getNativeProperties()
    {
    	try
    	{
    		Hashtable<String, String> props = new Hashtable<String, String>();
    		String nativePath = getLocalSaveDirectory() + "properties.dat";
    		FileReader fr = new FileReader(new File(nativePath));
    		for(;;)
    		{
    			String line = readLine(fr);
    			if(line == null) break;
    			if(line.startsWith("#")) continue;
    			int index = line.indexOf("=");
    			if(index == -1) continue;
    			String key = line.substring(0, index).trim();
    			String value = line.substring(index + 1).trim();
    			props.put(key, value);
    		}
    		fr.close();
    		return props;
    	}
    	catch(Exception ex)
    	{
    		Debug.log("Failed to get native properties: " + ex);
    		return null;
    	}
    }
    public static String getOldLocalSaveDirectory()
    {
    	return filePathWithEnder(GameLet.instance.getCacheDir().getAbsolutePath());
    }
    public static String getLocalSaveDirectory()
    {
    	// Mode 0 of getDir is Context.MODE_PRIVATE. filePathWithEnder adds the trailing slash that
    	// callers rely on when they append file names.
    	return filePathWithEnder(GameLet.instance.getDir("save", 0).getAbsolutePath());
    }
    public static long getExpectedChecksum()
    {
    	// getExpectedFilesize branches on the same flag, so the size and checksum always come from
    	// the same resource variant.
    	if(GameLet.supportsAtitcCompression)
    		return Checksum.RESOURCE_FILE_CHECKSUM_ATITC;
    	else
    		return Checksum.RESOURCE_FILE_CHECKSUM_NONE;
    }
    public static long getExpectedFilesize()
    {
    	if(GameLet.supportsAtitcCompression)
    		return Checksum.RESOURCE_FILE_SIZE_ATITC;
    	else
    		return Checksum.RESOURCE_FILE_SIZE_NONE;
    }
    public static String performChecksum(File f)
    {
    	// A missing file or a directory is a caller error and throws. Otherwise the method returns
    	// null on success or a localized failure message.
    	if(!f.exists() || f.isDirectory())
    	{
    		Debug.log("performChecksum() to engineer: Stop passing me bad files!!");
    		Debug.log(f.getAbsolutePath());
    		throw new RuntimeException();
    	}
    	long res;
    	try
    	{
    		long filesize = f.length();
    		// The size check runs before the native pass, so a wrong-sized file never reaches
    		// nativeChecksumJ.
    		if(filesize != getExpectedFilesize())
			{
				return String.format(getString(R.string.IDS_CHECKSUM_FAILED_SIZE), filesize, getExpectedFilesize());
			}
    		res = GluJNI.nativeChecksumJ(f.getAbsolutePath(), (int)filesize, 1024, 131072);
    		Debug.log("Checksum result: "+res+"   expected: "+getExpectedChecksum());
    		if(res != getExpectedChecksum())
    		{
    			return String.format(getString(R.string.IDS_CHECKSUM_FAILED_CHECKSUM), res);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return getString(R.string.IDS_DOWNLOAD_FAILED_GENERIC) + ex.toString();
    	}
    	Debug.log("Checksum passed.");
    	return null;    	
    }
    public static String performChecksumV1(File f)
    {
    	if(!f.exists() || f.isDirectory())
    	{
    		Debug.log("performChecksum() to engineer: Stop passing me bad files!!");
    		Debug.log(f.getAbsolutePath());
    		throw new RuntimeException();
    	}
    	long res;
    	try
    	{
    		long filesize = f.length();
    		// Unlike performChecksum, this compares against the fixed V1 size and checksum
    		// whatever the compression flag is.
    		if(filesize != Checksum.RESOURCE_FILE_SIZE_V1)
    		{
    			return String.format(getString(R.string.IDS_CHECKSUM_FAILED_SIZE), filesize, Checksum.RESOURCE_FILE_SIZE_V1);
    		}
    		res = GluJNI.nativeChecksumJ(f.getAbsolutePath(), (int)filesize, 1024, 131072);
    		Debug.log("Checksum result: "+res+"   expected: "+Checksum.RESOURCE_FILE_CHECKSUM_V1);
    		if(res != Checksum.RESOURCE_FILE_CHECKSUM_V1)
    		{
    			return String.format(getString(R.string.IDS_CHECKSUM_FAILED_CHECKSUM), res);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		return getString(R.string.IDS_DOWNLOAD_FAILED_GENERIC) + ex.toString();
    	}
    	Debug.log("Checksum passed.");
    	return null;    	
    }
    public static boolean prepareSDCard()
    {
    	File gluDir = new File("/sdcard/glu/");
    	File skob2Dir = new File("/sdcard/glu/skob2/");
    	// Creates the directories one level at a time with mkdir. A directory that already exists
    	// counts as success.
    	if(!gluDir.exists() && !gluDir.mkdir()) return false;
    	if(!skob2Dir.exists() && !skob2Dir.mkdir()) return false;
    	return true;
    }
    public static String downloadResourceFile()
    {
    	String url = GameLet.instance.m_nativeProperties.get("Glu-Res-File-URL") + ResFileDownloadView.getResFileName();
    	File fileTemp = new File(ResFileDownloadView.instance.m_tempFilename);
    	Debug.log("Downloading res file from URL: " + url);
    	String res = null;
    	HttpURLConnection huc = null;
    	File file = null;
		InputStream is = null;
		FileOutputStream fos = null;
		int responseCode = -1;
		// Append only when an earlier attempt already stored bytes.
		boolean append = !(ResFileDownloadView.instance.m_bytesDownloaded == 0);
		boolean downloadInterrupted = false;
		final int BUFFER_SIZE = 4092;
		try
		{
			byte[] buffer = new byte[BUFFER_SIZE];
			// fill a temp file to make sure there is room for the rest of the download
			fos = new FileOutputStream(fileTemp, false); //"touch" the file
			int count = 0;
			fileTemp.delete();
			fileTemp.createNewFile();
			// Room is reserved only for the remaining bytes, in whole buffers: with 10000 expected
			// and 2000 already downloaded, two 4092-byte writes reserve 8184 bytes.
			long spaceNeeded = getExpectedFilesize() - ResFileDownloadView.instance.m_bytesDownloaded;
			// The loop also stops early if the user cancels.
			while(count < spaceNeeded && !ResFileDownloadView.instance.m_downloadCancelled)
			{
				try
				{
					fos.write(buffer, 0, BUFFER_SIZE);
					count += BUFFER_SIZE;
				}
				catch(IOException e)
				{
					// A write failure here is taken to mean no free storage. Setting res skips the
					// network step below.
					Debug.log("Could not create temp file. Insufficient storage. bailing...");
					res = String.format(getString(R.string.IDS_DOWNLOAD_FAILED_INSUFFICIENT_STORAGE), getBytesStringNice(getExpectedFilesize()));
					break;
				}
			}
			try
			{
				fos.close();
				fos = null;
			}
			catch(Exception ex) { }
			try
			{
				// The filler is deleted to free the reserved space for the real download.
				if(fileTemp.exists()) fileTemp.delete();
			}
			catch(Exception ex) { }
			if(res == null)
			{
				try
				{
					huc = createURLConnection(url, ResFileDownloadView.instance.m_bytesDownloaded);
					responseCode = huc.getResponseCode();
					// 206 means the server honored the Range header. 200 means the whole file is
					// coming, so the resume offset is reset and the file is overwritten rather
					// than appended. Any other code fails.
					if(responseCode == 206)
					{
						Debug.log("Resume successful.");
					}
					else if(responseCode == 200)
					{
						if(ResFileDownloadView.instance.m_bytesDownloaded != 0)
						{
							Debug.log("Resume not supported.");
							ResFileDownloadView.instance.m_bytesDownloaded = 0;
							append = false;
						}
					}
					else throw new IOException("Response code: " + responseCode);
					is = huc.getInputStream();
				}
				catch(IOException ex)
				{
					Debug.log(ex.getMessage());
					// Rethrown as ProtocolException so the outer catch, which tests
					// ProtocolException before its superclass IOException, reports a failed
					// connection rather than a dropped one.
					throw new ProtocolException(ex.getMessage());
				}
				if(!ResFileDownloadView.instance.m_downloadInterrupted)
				{
					// Earlier resource files are removed only when this is not the resumption of
					// an interrupted download.
					ResFileDownloadView.instance.deletePreviousResFiles();
				}
				String filename = ResFileDownloadView.instance.m_downloadFilename;
				file = new File(filename);
				fos = new FileOutputStream(file, append);
				for(;;)
				{
					count = is.read(buffer);
					// Cancellation is checked after each read, so the chunk just read is not
					// written.
					if(count == -1 || ResFileDownloadView.instance.m_downloadCancelled) break;
					try
					{
						fos.write(buffer, 0, count);
						// The running count is the resume offset for the next attempt and the
						// progress value held by the download view.
						ResFileDownloadView.instance.m_bytesDownloaded += count;
					}
					catch(IOException e)
					{
						res = String.format(getString(R.string.IDS_DOWNLOAD_FAILED_INSUFFICIENT_STORAGE), getBytesStringNice(getExpectedFilesize()));
						break;
					}
				}
				if(res != null)
				{
					// out of storage: keep what was written so far
					try
					{
						fos.close();
						fos = null;
						if(file.exists())
						{
							// After a storage failure, the counter is reset to the file's real
							// length so a later resume starts where the disk data ends.
							ResFileDownloadView.instance.m_bytesDownloaded = (int)file.length();
						}
					}
					catch(Exception ex) { }
				}
				else
				{
					fos.close();
					fos = null;
					if(ResFileDownloadView.instance.m_downloadCancelled)
					{
						// A cancelled download keeps its partial file and reports the cancellation
						// as the result.
						res = getString(R.string.IDS_DOWNLOAD_CANCELLED_BY_USER);
					}
				}
			}
		}
		catch(ProtocolException ex)
		{
			Debug.log("Connection failed, error: " + responseCode + "  " + ex);
			res = getString(R.string.IDS_DOWNLOAD_FAILED_CONNECTION_FAILED);
		}
		catch(IOException ex)
		{
			// Any other I/O failure, such as the 60-second read timeout set in
			// createURLConnection, is reported as a dropped connection.
			res = getString(R.string.IDS_DOWNLOAD_FAILED_CONNECTION_DROPPED);
		}
		catch(Exception ex)
		{
			// An earlier error message such as insufficient storage wins over the generic one.
			if(res == null)
			{
				res = getString(R.string.IDS_DOWNLOAD_FAILED_UNKNOWN_REASON) + " (" + ex.toString() + ")";
			}
		}
		finally
		{
			try
			{
				if(fos != null) fos.close();
			}
			catch(Exception ex)
			{
			}
			try
			{
				if(is != null) is.close();
			}
			catch(Exception ex)
			{
			}
			try
			{
				if(huc != null) huc.disconnect();
			}
			catch(Exception ex)
			{
			}
		}
		if(file != null)
		{
			if(file.exists())
			{
				// An empty file is removed, and a non-empty one marks the download as resumable.
				if(file.length() == 0)
				{
					file.delete();
				}
				else
				{
					downloadInterrupted = true;
				}
			}
			// With nothing counted as downloaded there is nothing to resume, so the file is
			// removed as well.
			if(ResFileDownloadView.instance.m_bytesDownloaded == 0)
			{
				downloadInterrupted = false;
				if(file.exists()) file.delete();
			}
			// Reaching this point with no file and no error means the data never landed on disk.
			if(!file.exists() && res == null)
			{
				res = getString(R.string.IDS_DOWNLOAD_FAILED_COULD_NOT_SAVE);
			}
		}
		if(res == null)
		{
			// Only a full success clears the flag and writes it to disk. On failure the flag is
			// ORed in, so once set it stays set until a download succeeds.
			ResFileDownloadView.instance.m_downloadInterrupted = false;
			saveDownloadResumeStatus();
		}
		else
		{
			ResFileDownloadView.instance.m_downloadInterrupted = ResFileDownloadView.instance.m_downloadInterrupted || downloadInterrupted;
		}
		return res;
    }
    public static void saveDownloadResumeStatus()
    {
    	if(ResFileDownloadView.instance == null)
    	{
    		Debug.log("warning: saving download resume status with null download view instance");
    		return;
    	}
    	String filename = getLocalSaveDirectory() + "dlstatus.dat";
    	try
    	{
    		FileOutputStream fos = new FileOutputStream(new File(filename), false);
    		// Stored as a single byte, 1 or 0, in a file that is overwritten each time.
    		fos.write((byte)(ResFileDownloadView.instance.m_downloadInterrupted ? 1 : 0));
    		fos.close();
    	}
    	catch(Exception ex)
    	{
	    	Debug.log("Error saving DL status: " + ex);
    	}
    }
    public static void loadDownloadResumeStatus()
    {
    	if(ResFileDownloadView.instance == null)
    	{
    		Debug.log("warning: loading download resume status with null download view instance");
    		return;
    	}
    	String filename = getLocalSaveDirectory() + "dlstatus.dat";
    	File f = new File(filename);
    	if(f.exists())
    	{
			try
			{
	    		FileInputStream fis = new FileInputStream(f);
	    		int result = fis.read();
	    		fis.close();
	    		// A missing file leaves the flag unchanged. Any other value, including -1 from an
	    		// empty file, is logged and also leaves it unchanged.
	    		if(result == 1)
	    		{
	    			ResFileDownloadView.instance.m_downloadInterrupted = true;
	    		}
	    		else if(result == 0)
	    		{
	    			ResFileDownloadView.instance.m_downloadInterrupted = false;
	    		}
	    		else
	    		{
	    			Debug.log("Unexpected data in dlstatus.dat: " + result);
	    		}
			}
			catch(Exception ex)
			{
    	    	Debug.log("Error loading DL status: " + ex);
			}
    	}
    }
    public static void saveUpgradeStatus()
    {
    	String filename = getLocalSaveDirectory() + "upgradeStatus.dat";
    	try
    	{
    		FileOutputStream fos = new FileOutputStream(new File(filename), false);
    		// Each value is stored as one byte, so only its low 8 bits survive.
    		fos.write((byte)GameLet.lastUpgradeChoice);
    		fos.write((byte)GameLet.numTimesAskedForUpgrade);
    		fos.close();
    	}
    	catch(Exception ex)
    	{
	    	Debug.log("Error saving upgrade status: " + ex);
    	}
    }
    public static boolean loadUpgradeStatus()
    {
    	String filename = getLocalSaveDirectory() + "upgradeStatus.dat";
    	File f = new File(filename);
    	// Returns true whenever the file exists, even when reading fails and both values are reset
    	// to 0. A one-byte file leaves buffer[1] at 0.
    	if(!f.exists()) return false;
		try
		{
    		FileInputStream fis = new FileInputStream(f);
    		byte[] buffer = new byte[2];
    		fis.read(buffer);
    		fis.close();
    		GameLet.lastUpgradeChoice = buffer[0];
    		GameLet.numTimesAskedForUpgrade = buffer[1];
		}
		catch(Exception ex)
		{
			GameLet.lastUpgradeChoice = 0;
			GameLet.numTimesAskedForUpgrade = 0;
			Debug.log("Error loading upgrade status: " + ex);
		}
    	return true;
    }
    public static void deleteUpgradeStatus()
    {
    	String filename = getLocalSaveDirectory() + "upgradeStatus.dat";
    	File f = new File(filename);
    	try
    	{
			if(f.exists())
			{
				f.delete();
			}
    	}
    	catch(Exception e) {}
    }
    public static HttpURLConnection createURLConnection(String url, int resumeAt) throws Exception
    {
    	HttpURLConnection huc;
		huc = (HttpURLConnection) new URL(url).openConnection();
		if(resumeAt > 0)
		{
			// "bytes=N-" asks for everything from offset N to the end. No header is sent when
			// starting from 0.
			huc.addRequestProperty("Range", "bytes=" + resumeAt + "-");
		}
		huc.setReadTimeout(60 * 1000);
		return huc;
    }
    public static String getString(int id)
    {
    	Resources res = GameLet.instance.getResources();
    	return res.getString(id);
    }
    public static Drawable getDrawable(int id)
    {
    	Resources res = GameLet.instance.getResources();
    	return res.getDrawable(id);
    }
    public static float getStringWidth(String text, Paint p)
    {
    	return p.measureText(text);
    }
    /**
     * Splits on newlines, then on single spaces, into one token list with a LINE_BREAK marker
     * between source lines, then fills lines greedily. Each word after the first is measured with
     * a space, so at width 100 "aa" (40) and "bb " (50) fit, and a further "cc " (50) reaching 140
     * starts a new line. A word wider than the limit still goes alone on its own line, so every
     * pass consumes at least one token.
     */
    public static Vector<String> dumbTextWrap(String text, int width, Paint p)
    {
    	Vector<String> lineTokens = simpleTokenizer(text, LINE_BREAK);
    	Vector<String> tokens = new Vector<String>();
    	for(int i = 0; i < lineTokens.size(); i++)
    	{
	    	simpleTokenizer(lineTokens.elementAt(i), " ", tokens);
	    	if(i + 1 != lineTokens.size())
	    		tokens.addElement(LINE_BREAK);
    	}
    	Vector<String> lines = new Vector<String>();
    	for(int tokensProcessed = 0; tokensProcessed < tokens.size();)
    	{
    		String line = "";
    		float widthSoFar = 0.0f;
    		int lineTokensProcessed = 0;
    		for(; tokensProcessed < tokens.size(); tokensProcessed++)
    		{
    			if(tokens.elementAt(tokensProcessed).equals(LINE_BREAK))
    			{
    				// The break marker is consumed here so the next line starts after it.
    				tokensProcessed++;
    				break;
    			}
    			float curWidth = getStringWidth(tokens.elementAt(tokensProcessed) + (lineTokensProcessed == 0 ? "" : " "), p);
    			if(widthSoFar + curWidth > width && lineTokensProcessed > 0)
    				break;
    			widthSoFar += curWidth;
    			line = line + (lineTokensProcessed == 0 ? "" : " ") + tokens.elementAt(tokensProcessed);
    			lineTokensProcessed++;
    		}
    		lines.addElement(line);
    	}
    	return lines;
    }
    public static void createRandomizer()
    {
    	// Seeded from the clock, so sequences differ between runs.
    	randomizer = new Random(System.currentTimeMillis());
    }
    public static int getRandomInt(int endExclusive)
    { // 0 to (endExclusive - 1)
    	// Random.nextInt needs a positive bound, so endExclusive must be at least 1.
    	return getRandomInt(0, endExclusive - 1);
    }
    public static int getRandomInt(int begin, int endInclusive)
    {
    	// The bound counts the values in the inclusive range: begin 3 and endInclusive 5 call
    	// nextInt(3), giving 0 to 2, and adding 3 yields 3 to 5.
    	return randomizer.nextInt(endInclusive - begin + 1) + begin;
    }
}
