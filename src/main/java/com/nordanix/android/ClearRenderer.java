package com.nordanix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// A Default View when native has not been Initialized
class ClearRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Runs once the GL surface exists, before any native rendering has been set up.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		String ext = gl.glGetString(GL10.GL_EXTENSIONS);
		Debug.log("Extensions=======" + ext);
		//check for compressed texture support
		if (ext.contains("GL_ATI_texture_compression_atitc") == true)
		{
			// The Java flag is only ever set here, never cleared, while the native side is told on
			// every surface creation.
			GameLet.supportsAtitcCompression = true;
			GluJNI.setAtitcCompressionSupported(1);
			Debug.log("This phone supports ATITC texture compression");
		}
		else
		{
			GluJNI.setAtitcCompressionSupported(0);
		}
		
		// Ready to Initialize Native calls
		GameLet.instance.showResView();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Set Viewport
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		// Clear Color & Depth
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}
}
