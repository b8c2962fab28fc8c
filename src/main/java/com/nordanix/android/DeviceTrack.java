package com.nordanix.android;

import android.media.AudioTrack;

// The audio track that DeviceSound streams the engine's PCM data through
public class DeviceTrack extends AudioTrack
{
	public DeviceTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes, int mode)
	{
		super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
	}
}
