package com.nordanix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renders the game: starts the engine on the first surface change, then asks it for each frame
class GameRenderer implements GLSurfaceView.Renderer
{
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
		if (GameLet.instance.nativeNotReady())
		{
			GluJNI.init(width, height);
			GameLet.instance.m_nativeReady = true;
		}
	}

	public void onDrawFrame(GL10 gl)
	{
		GluJNI.render();
	}
}
