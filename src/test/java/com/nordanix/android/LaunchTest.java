/*
 * Checks start-up under Robolectric. Host.freshLaunch starts GameLet with a chosen GL extension
 * list. The tests then read back the parsed properties, the ATITC flag handed to the engine, the
 * resource file name with its expected size and checksum, and the first screen the resource view
 * reaches.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	@Test
	public void launchReadsPropertiesAndShowsTheResourceScreen()
	{
		GameLet game = Host.freshLaunch(Host.NO_ATITC);
		assertEquals("http://localhost:8080/", game.m_nativeProperties.get("Glu-Res-File-URL"));
		assertFalse(GameLet.supportsAtitcCompression);
		assertTrue(Host.engineLog().contains("GluJNI.setAtitcCompressionSupported(0)"));
		assertEquals("skob2_none.big", ResFileDownloadView.getResFileName());
		// The 83,255KB on the prompt below is this size over 1024 with the fraction dropped
		// (85253765 / 1024 = 83255.6).
		assertEquals(85253765L, GluUtil.getExpectedFilesize());

		ResFileDownloadView view = (ResFileDownloadView) game.findViewById(R.id.resview);
		// It must be the same instance Host drives, and it must be focused so it receives key
		// events.
		assertTrue(view == Host.view() && view.hasFocus());
		// no resource file: checksum, then the download prompt
		Host.until(ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		assertEquals("[SKOB2] The game needs to download 83,255KB of game data. Where should it be stored? (Phone memory) (SD card)", Host.screen());
	}

	@Test
	public void atitcExtensionChoosesTheAtitcFile()
	{
		Host.freshLaunch(Host.ATITC);
		assertTrue(GameLet.supportsAtitcCompression);
		assertTrue(Host.engineLog().contains("GluJNI.setAtitcCompressionSupported(1)"));
		assertEquals("skob2_atitc.big", ResFileDownloadView.getResFileName());
		assertEquals(53228726L, GluUtil.getExpectedFilesize());
		assertEquals(224662848479L, GluUtil.getExpectedChecksum());
	}
}
