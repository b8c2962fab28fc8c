/*
 * Drives the resource view through its prompts after a fresh launch. A stored file of the wrong
 * size or checksum leads to the download prompt, with the reason shown first. A file that passes
 * leads to the play-or-delete prompt, and back on a prompt finishes the activity. Each test seeds
 * or alters the file at the view's disk path before waiting with Host.until, so the check finds
 * it.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stored file's check, play or delete, and exit with back. */
@RunWith(RobolectricTestRunner.class)
public class ResourceScreenTest
{
	@Test
	public void fileOfTheWrongSizeLeadsToThePromptWithTheReason() throws Exception
	{
		Host.freshLaunch(Host.NO_ATITC);
		// Creating or cutting the file to 1000 bytes makes the size check fail, and the message
		// reports 1000 against the expected 85253765.
		new RandomAccessFile(Host.view().getDiskFilename(), "rw").setLength(1000);
		Host.until(ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		assertEquals("[SKOB2] The game data file is 1000 bytes but should be 85253765 bytes.\n"
			+ "The game needs to download 83,255KB of game data. Where should it be stored? (Phone memory) (SD card)", Host.screen());
	}

	@Test
	public void fileWithTheWrongChecksumIsNamedToo() throws Exception
	{
		Host.freshLaunch(Host.ATITC);
		// The file gets the expected size but a checksum of 12345, so only the checksum check
		// fails and its value is named in the message.
		Host.resourceFile(new File(Host.view().getDiskFilename()), GluUtil.getExpectedFilesize(), 12345L);
		Host.until(ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		assertTrue(Host.screen(), Host.screen().startsWith("[SKOB2] The game data file is damaged (checksum 12345).\nThe game needs"));
	}

	@Test
	public void downloadPromptCanBeBuiltWithAChecksumError()
	{
		Host.freshLaunch(Host.ATITC);
		Host.frame();
		// Keeps only the first widget, the [SKOB2] line in the asserted text, so the prompt built
		// next replaces the rest; 51,981KB is 53228726 / 1024 with the fraction dropped.
		Host.view().m_widgets.setSize(1);
		Host.view().createDownloadPrompt("Why.");
		assertEquals("[SKOB2] Why.\nThe game needs to download 51,981KB of game data. Where should it be stored? (Phone memory) (SD card)", Host.screen());
	}

	@Test
	public void fileThatPassesIsPlayedOrDeleted() throws Exception
	{
		GameLet game = Host.freshLaunch(Host.ATITC);
		File file = Host.storedResourceFile();
		Host.until(ResFileDownloadView.ST_PLAY_DELETE_PROMPT);
		assertEquals("[SKOB2] The game data is stored in phone memory. Play now, or delete it to free the space? (Play) (Delete)", Host.screen());

		Host.click("Delete");
		assertEquals("[SKOB2] Delete the game data (51,981KB) from phone memory? (Yes) (No)", Host.screen());
		// No returns to the play-or-delete prompt instead of exiting.
		Host.click("No");
		assertEquals(ResFileDownloadView.ST_PLAY_DELETE_PROMPT, Host.view().m_state);
		Host.click("Delete");
		Host.click("Yes");
		assertEquals("[SKOB2] The game data was deleted. Touch the screen to exit.", Host.screen());
		assertFalse(file.exists());

		// The exit follows the touch only once a frame has run, which the isFinishing check relies
		// on.
		Host.touch(Host.view(), MotionEvent.ACTION_DOWN, 10, 200);
		Host.frame();
		assertTrue(game.isFinishing());
	}

	@Test
	public void backOnAPromptExits()
	{
		GameLet game = Host.freshLaunch(Host.NO_ATITC);
		Host.until(ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		Host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.frame();
		assertTrue(game.isFinishing());
		// the first exit saves the upgrade status
		assertTrue(new File(GluUtil.getLocalSaveDirectory() + "upgradeStatus.dat").exists());
	}
}
