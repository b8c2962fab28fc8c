package com.nordanix.android;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Hashtable;

/**
 * The game's activity: reads the native properties, shows the resource screen once the GL surface
 * exists, then the game view.
 */
public class GameLet extends Activity
{
	public static GameLet instance = null;

	public static boolean supportsAtitcCompression = false;
	public static boolean buildV1 = false;
	public static int lastUpgradeChoice = 0;
	public static int numTimesAskedForUpgrade = 0;

	public Hashtable<String, String> m_nativeProperties = null;
	// the GL view on screen, paused and resumed with the activity; null while the resource view shows
	public GLSurfaceView m_glView = null;
	// set by GameRenderer once the engine has been started
	public boolean m_nativeReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;

		GluUtil.copyPropertiesFileToCache();
		m_nativeProperties = GluUtil.getNativeProperties();
		GluUtil.createRandomizer();
		new DeviceSound();

		// ClearRenderer shows the resource view once the GL surface exists
		m_glView = new GLSurfaceView(this);
		m_glView.setRenderer(new ClearRenderer());
		setContentView(m_glView);
	}

	// Called on the GL thread, so the view is switched on the UI thread.
	public void showResView()
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				buildV1 = ResFileDownloadView.resourceFileV1Exists();
				m_glView = null;
				setContentView(R.layout.resourceview);
				ResFileDownloadView view = (ResFileDownloadView) findViewById(R.id.resview);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				view.init(metrics.widthPixels, metrics.heightPixels);
				view.requestFocus();
			}
		});
	}

	public void startGame()
	{
		setContentView(R.layout.gameview);
		GluView view = (GluView) findViewById(R.id.gameview);
		view.init();
		view.requestFocus();
		m_glView = view;
	}

	public void finishApp()
	{
		finish();
	}

	public boolean nativeNotReady()
	{
		return !m_nativeReady;
	}

	public static boolean isXperia()
	{
		// the Xperia PLAY's models are named R800...
		return Build.MODEL != null && Build.MODEL.startsWith("R800");
	}

	public static void incrementTimesAskedForUpgrade()
	{
		numTimesAskedForUpgrade++;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		GluUtil.saveDownloadResumeStatus();
		if (m_glView != null)
		{
			m_glView.onPause();
		}
		if (DeviceSound.instance != null)
		{
			DeviceSound.instance.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (m_glView != null)
		{
			m_glView.onResume();
		}
		if (DeviceSound.instance != null)
		{
			DeviceSound.instance.resume();
		}
	}
}
