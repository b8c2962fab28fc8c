package com.nordanix.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, doing the host's part and no more: launches SKOB2, hands the GL
 * surface to ClearRenderer (with the ATITC extension when -Datitc=true), draws frames as the device
 * would, and prints each screen as it comes. Not part of the test run; the README's start command
 * runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		boolean atitc = Boolean.getBoolean("atitc");
		System.out.println("Starting SKOB2; GL extensions: " + (atitc ? Host.ATITC : Host.NO_ATITC));
		GameLet game = Host.launch(atitc ? Host.ATITC : Host.NO_ATITC);
		System.out.println("Properties: " + game.m_nativeProperties);
		String shown = "";
		for (int frames = 0; frames < 500 && !game.isFinishing() && Host.view().m_state != ResFileDownloadView.ST_PLAY; frames++)
		{
			Host.frame();
			if (!Host.screen().equals(shown))
			{
				shown = Host.screen();
				System.out.println("--- screen ---\n" + shown);
			}
		}
	}
}
