package com.nordanix.android;

/**
 * STAND-IN for the ad service. No ad is shown, so m_adHeight stays 0; setAdState logs the state
 * asked for.
 */
public class GluAds
{
	public static int m_adHeight = 0;

	public static void setAdState(int state)
	{
		Debug.log("GluAds.setAdState(" + state + ")");
	}
}
