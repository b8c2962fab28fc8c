/*
 * Holds three pairs of long constants, a file size and a checksum each, for the plain, V1 and
 * ATITC resource files; the class has no methods.
 */
package com.nordanix.android;

// Android Specific Checksums
public class Checksum
{
	// --- Android Default Resource ---
	public static final long RESOURCE_FILE_SIZE_NONE = 85253765L;
	public static final long RESOURCE_FILE_CHECKSUM_NONE = 345860341095L;

	// --- Android Default Resource V1 ---
	public static final long RESOURCE_FILE_SIZE_V1 = 86678536L;
	public static final long RESOURCE_FILE_CHECKSUM_V1 = 350674507630L;

	/**
	 * Unlike the other two pairs, the ATITC pair has no heading comment.
	 */
	public static final long RESOURCE_FILE_SIZE_ATITC = 53228726L;
	public static final long RESOURCE_FILE_CHECKSUM_ATITC = 224662848479L;
}
