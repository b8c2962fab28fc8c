/*
 * Exercises DeviceSound after a fresh launch. initAudioPlayback opens an AudioTrack that the test
 * reads by reflection, and getPos counts the bytes written. Each simulated period fires the
 * track's position event, and the engine is asked for more data only once the renderer has a
 * surface. Activity pause and resume carry through to the track.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;

import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Streamed sound and vibration, as the engine asks for them. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest
{
	// what the device does every period: AudioTrack's native side posts a new-position event
	static void period(AudioTrack track)
	{
		// Calls AudioTrack's private static event hook by reflection, with the track wrapped in a
		// WeakReference as the hook takes it and no extra payload.
		ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
			ClassParameter.from(Object.class, new WeakReference<AudioTrack>(track)), ClassParameter.from(int.class, 4),
			ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
		// Lets the posted event run so the track's listener has fired before the caller checks the
		// log.
		Host.idle();
	}

	@Test
	public void streamsPcmAndAsksTheEngineForMoreEachPeriod()
	{
		Host.freshLaunch(Host.NO_ATITC);
		DeviceSound sound = DeviceSound.instance;
		// Means 16-bit, 2-channel, 44100 Hz; the channel count is confirmed on the track below.
		sound.initAudioPlayback(16, 2, 44100);
		AudioTrack track = ReflectionHelpers.getField(sound, "m_audioTrack");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		assertEquals(2, track.getChannelCount());

		byte[] data = sound.getAudioDataArray(4096);
		sound.writeAudioData(data, 4096);
		sound.writeAudioData(data, 1000);
		// getPos counts the lengths passed in, not the buffer size: 4096 + 1000 = 5096.
		assertEquals(5096, sound.getPos());

		period(track);
		// With no surface yet, a period asks for nothing; after onSurfaceChanged the next one
		// does.
		assertFalse(Host.engineLog().contains("requestAudioData"));
		new GameRenderer().onSurfaceChanged(Host.gl(Host.ATITC), 320, 480);
		period(track);
		assertTrue(Host.engineLog().contains("GluJNI.requestAudioData()"));

		Host.controller.pause();
		assertEquals(AudioTrack.PLAYSTATE_PAUSED, track.getPlayState());
		Host.controller.resume();
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
	}

	@Test
	public void vibratesAndCancels()
	{
		Host.freshLaunch(Host.NO_ATITC);
		DeviceSound.instance.vibrationEvent(true, 200);
		assertTrue(shadowOf(DeviceSound.instance.vibrator).isVibrating());
		assertEquals(200, shadowOf(DeviceSound.instance.vibrator).getMilliseconds());
		DeviceSound.instance.vibrationEvent(false, 0);
		assertTrue(shadowOf(DeviceSound.instance.vibrator).isCancelled());
	}
}
