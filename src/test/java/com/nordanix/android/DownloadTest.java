/*
 * Drives GameLet's resource-download screen under Robolectric against a file server on this
 * machine. Tests put files in the app's save folder, launch the activity pointed at the server,
 * press buttons through Host and draw frames until ResFileDownloadView reaches a state.
 * Host.ranges holds the Range header of each request, so the resume tests can tell a ranged
 * request from a full one. The server is stopped after each test.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Download, resume and upgrade, against the resource server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	/**
	 * Host.resourceFile builds a sparse file whose 32-bit words sum to the checksum, so these two
	 * numbers are enough to serve a file that passes the check.
	 */
	static final long ATITC_SIZE = 53228726L;
	static final long ATITC_CHECKSUM = 224662848479L;

	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	@After
	public void stop() throws Exception
	{
		Host.stopServer();
	}

	/**
	 * With acceptRanges false the server ignores Range headers and sends the whole file.
	 */
	String serve(boolean acceptRanges) throws Exception
	{
		Host.resourceFile(new File(served.getRoot(), "skob2_atitc.big"), ATITC_SIZE, ATITC_CHECKSUM);
		return Host.startServer(served.getRoot(), acceptRanges);
	}

	GameLet launchTo(String url, int state)
	{
		GameLet game = Host.freshLaunch(Host.ATITC);
		// Points the download at the local server in place of the URL from the properties file.
		game.m_nativeProperties.put("Glu-Res-File-URL", url);
		Host.until(state);
		return game;
	}

	static File save(String name)
	{
		// Mode 0 is MODE_PRIVATE; the game keeps its resource and status files in this folder.
		return new File(RuntimeEnvironment.getApplication().getDir("save", 0), name);
	}

	static void write(String name, int... bytes) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(save(name));
		for (int b : bytes)
		{
			fos.write(b);
		}
		fos.close();
	}

	static int[] read(String name) throws IOException
	{
		FileInputStream fis = new FileInputStream(save(name));
		// Only the first two bytes are read, which is all the status checks below look at.
		int[] bytes = { fis.read(), fis.read() };
		fis.close();
		return bytes;
	}

	@Test
	public void downloadToPhoneMemoryThenPlay() throws Exception
	{
		GameLet game = launchTo(serve(true), ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		Host.click("Phone memory");
		// The count starts at 0 and is shown with thousands separators.
		assertEquals("[SKOB2] Downloading the game data...\n0 of 53,228,726 bytes", Host.screen());
		Host.until(ResFileDownloadView.ST_PLAY);
		assertEquals(ATITC_SIZE, save("skob2_atitc.big").length());
		assertNull(ResFileDownloadView.m_checksumError);
		assertTrue(game.findViewById(R.id.gameview) instanceof GluView);
		// The first request carried no Range header, so a fresh download asks for the whole file.
		assertEquals(null, Host.ranges.get(0));
	}

	@Test
	public void downloadFailures() throws Exception
	{
		// no SD card on this machine
		launchTo(serve(true), ResFileDownloadView.ST_DOWNLOAD_PROMPT);
		Host.click("SD card");
		assertEquals("[SKOB2] No SD card was found. (Retry) (Exit)", Host.screen());
		Host.click("Retry");
		assertEquals(ResFileDownloadView.ST_DOWNLOAD_PROMPT, Host.view().m_state);

		// back cancels
		Host.click("Phone memory");
		// Back is sent while the transfer runs; the cancel appears once a later frame is drawn.
		Host.view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Host.until(ResFileDownloadView.ST_DOWNLOAD_ERROR);
		assertEquals("[SKOB2] The download was cancelled. (Retry) (Exit)", Host.screen());
		// A cancelled download leaves no partial file behind.
		assertFalse(save("skob2_atitc.big").exists());

		// the server is down
		Host.stopServer();
		Host.click("Retry");
		Host.click("Phone memory");
		Host.until(ResFileDownloadView.ST_DOWNLOAD_ERROR);
		// Only the start of the message is fixed, so the check uses startsWith.
		assertTrue(Host.screen(), Host.screen().startsWith("[SKOB2] Could not connect to the download server."));
		Host.click("Exit");
		assertTrue(GameLet.instance.isFinishing());
	}

	void interrupted() throws Exception
	{
		// A part of 1,000,000 bytes sits in phone memory, so a resume has to ask for the rest.
		Host.resourceFile(save("skob2_atitc.big"), 1000000, ATITC_CHECKSUM);
		write("upgradeStatus.dat", 0, 0);
		// a transfer cut off halfway leaves the flag set; leaving the app keeps it for the next start
		Host.freshLaunch(Host.ATITC);
		Host.view().m_downloadInterrupted = true;
		Host.controller.pause();
	}

	@Test
	public void resumeAppendsWhatTheServerSendsFromTheRange() throws Exception
	{
		interrupted();
		launchTo(serve(true), ResFileDownloadView.ST_DOWNLOAD_RESUME);
		assertEquals("[SKOB2] An earlier download to Phone memory was interrupted. Resume it or start again? (Resume) (Restart)", Host.screen());
		Host.click("Resume");
		assertEquals("[SKOB2] Downloading the game data...\n1,000,000 of 53,228,726 bytes", Host.screen());
		Host.until(ResFileDownloadView.ST_PLAY);
		// The resume asks from byte 1,000,000, the length of the part already on disk.
		assertEquals("bytes=1000000-", Host.ranges.get(0));
		assertEquals(ATITC_SIZE, save("skob2_atitc.big").length());
		// Once the file is complete, the flag kept on pause is back to 0.
		assertEquals(0, read("dlstatus.dat")[0]);
	}

	@Test
	public void resumeStartsOverWhenTheServerSendsTheWholeFile() throws Exception
	{
		interrupted();
		// The server sends the whole file, and the final length of ATITC_SIZE, not ATITC_SIZE plus
		// 1,000,000, shows the part was overwritten rather than appended to.
		launchTo(serve(false), ResFileDownloadView.ST_DOWNLOAD_RESUME);
		Host.click("Resume");
		Host.until(ResFileDownloadView.ST_PLAY);
		assertEquals(ATITC_SIZE, save("skob2_atitc.big").length());
	}

	@Test
	public void restartDeletesThePartAfterConfirming() throws Exception
	{
		interrupted();
		launchTo(serve(true), ResFileDownloadView.ST_DOWNLOAD_RESUME);
		Host.click("Restart");
		assertEquals("[SKOB2] Start the download again? The part already downloaded will be deleted. (Yes) (No)", Host.screen());
		// No returns to the resume prompt, so Restart can be pressed again.
		Host.click("No");
		Host.click("Restart");
		Host.click("Yes");
		assertEquals(ResFileDownloadView.ST_DOWNLOAD_PROMPT, Host.view().m_state);
		assertFalse(save("skob2_atitc.big").exists());
		assertEquals(0, read("dlstatus.dat")[0]);
	}

	@Test
	public void upgradeFromV1() throws Exception
	{
		// A first-build data file of this size and checksum in the save folder is what makes
		// showResView set GameLet.buildV1.
		Host.resourceFile(save("skob2.big"), 86678536L, 350674507630L);
		launchTo(serve(true), ResFileDownloadView.ST_UPGRADE);
		assertTrue(GameLet.buildV1);
		// 51,981KB is ATITC_SIZE over 1024 rounded down: 53,228,726 / 1024 = 51,981.18.
		assertEquals("[SKOB2] New game data is available (51,981KB). Download it now? (Yes) (Not now)", Host.screen());
		Host.click("Not now");
		assertEquals(ResFileDownloadView.ST_PLAY, Host.view().m_state);
		assertEquals(0, read("upgradeStatus.dat")[0]);

		// with a saved choice, Never is offered too, in the third column
		launchTo(Host.server.getURI().toString(), ResFileDownloadView.ST_UPGRADE);
		assertTrue(Host.screen().endsWith("(Yes) (Not now) (Never)"));
		// Never is the last widget added to the screen.
		ResFileDownloadView.GluWidget never = Host.view().m_widgets.lastElement();
		int third = Host.view().m_screenWidth / 3;
		// The buttons sit in thirds of the screen width, each offset by MARGIN; at a width of 480
		// the third starts at MARGIN + 320.
		assertEquals(ResFileDownloadView.MARGIN + 2 * third, never.m_x);
		// m_dx is the right edge, not a width, as the midpoint (m_x + m_dx) / 2 in Host.click
		// shows; it stays inside the right margin.
		assertTrue(never.m_dx < Host.view().m_screenWidth - ResFileDownloadView.MARGIN);
		Host.click("Not now");
		assertEquals(1, read("upgradeStatus.dat")[1]);
		launchTo(Host.server.getURI().toString(), ResFileDownloadView.ST_UPGRADE);
		Host.click("Never");
		assertEquals(ResFileDownloadView.ST_PLAY, Host.view().m_state);
		assertEquals(1, read("upgradeStatus.dat")[0]);

		launchTo(Host.server.getURI().toString(), ResFileDownloadView.ST_UPGRADE);
		Host.click("Yes");
		// Yes goes straight to downloading, with no phone memory or SD card prompt.
		assertEquals(ResFileDownloadView.ST_DOWNLOADING, Host.view().m_state);
		// The first byte keeps the last choice: 0 after Not now, 1 after Never, 2 after Yes.
		assertEquals(2, read("upgradeStatus.dat")[0]);
	}
}
