/*
 * Streams PCM audio and drives the vibrator. The constructor publishes itself as the static
 * instance and fetches the vibrator through GameLet.instance. initAudioPlayback must run before
 * writeAudioData, pause or resume have any effect. Its periodic callback asks native code for more
 * samples through GluJNI once native is ready.
 */
package com.nordanix.android;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.AudioTrack.OnPlaybackPositionUpdateListener;
import android.os.Vibrator;

public class DeviceSound
{
	public static DeviceSound	instance = null;

	private AudioTrack			m_audioTrack = null;
	public Vibrator				vibrator = null;

	private int					bytesWritten = 0;	// assume it starts at 0
	public byte[]				m_audioData = null;
	
	public DeviceSound()
	{
		instance = this;

		if (vibrator == null)
		{
			vibrator = (Vibrator) GameLet.instance.getSystemService(Context.VIBRATOR_SERVICE);
		}
	}

	/**
	 * Allocates the shared buffer only on the first call; later calls return that same array
	 * whatever dataSize they pass.
	 */
	public byte[] getAudioDataArray(int dataSize)
	{
		if (m_audioData == null)
		{
			m_audioData = new byte[dataSize];
		}
		return m_audioData;
	}

	public void vibrationEvent(boolean onOff, int elapseMS)
	{
		if (onOff)
		{
			vibrator.vibrate(elapseMS);
		}
		else
		{
			vibrator.cancel();
		}
	}

	public int getPos()
	{
		return bytesWritten;
	}

	public void initAudioPlayback(int bitRate, int numChannels, int sampleRate)
	{
		if (m_audioTrack == null)
		{
			int channelConfig = (numChannels == 2) ? AudioFormat.CHANNEL_CONFIGURATION_STEREO : AudioFormat.CHANNEL_CONFIGURATION_MONO;
			int audioFormat = (bitRate == 16) ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
			// Doubles the platform minimum, so a minimum of 4096 bytes gives an 8192-byte stream
			// buffer.
			int bufferSize = 2 * AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			
			m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
			
			m_audioTrack.play();

			m_audioTrack.setPlaybackPositionUpdateListener(new OnPlaybackPositionUpdateListener()
			{
				public void onMarkerReached(AudioTrack track)
				{
				}
				
				public void onPeriodicNotification(AudioTrack track)
				{
					if(!GameLet.instance.nativeNotReady())
					{
						GluJNI.requestAudioData();
					}
				}
			});

			// Fires onPeriodicNotification every 2048 frames of playback, which keeps the native
			// side refilling the stream.
			m_audioTrack.setPositionNotificationPeriod(2048);
		}
	}

	public void writeAudioData(byte[] data, int len)
	{
		if (m_audioData == null)
		{
			m_audioData = data;
		}

		if (m_audioTrack != null)
		{
			// Adds up what AudioTrack.write returns, so getPos gives the running total handed to
			// the track, not the playback position.
			bytesWritten += m_audioTrack.write(data, 0, len);
		}
	}

	public void pause()
	{
		if (m_audioTrack != null)
		{
			m_audioTrack.pause();
		}
	}

	public void resume()
	{
		if (m_audioTrack != null)
		{
			m_audioTrack.play();
		}
	}
}
