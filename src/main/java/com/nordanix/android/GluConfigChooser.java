/*
 * Supplies GLSurfaceView with an EGL framebuffer config. The sizes given to the constructor become
 * an attribute list, EGL is asked twice (first for the count, then for the configs), and each
 * candidate is read back attribute by attribute before one is picked.
 */
package com.nordanix.android;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first config whose colour sizes match exactly and whose depth and stencil are at least
 * those asked for, else the first config EGL offers.
 */
public class GluConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	/**
	 * Renderable-type bits for OpenGL ES 1 and ES 2, which EGL10 does not declare.
	 */
	private static final int EGL_OPENGL_ES_BIT = 1;
	private static final int EGL_OPENGL_ES2_BIT = 4;

	protected int m_red, m_green, m_blue, m_alpha, m_depth, m_stencil, m_glMajor;

	public GluConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil, int glMajor, int glMinor)
	{
		m_red = red;
		m_green = green;
		m_blue = blue;
		m_alpha = alpha;
		m_depth = depth;
		m_stencil = stencil;
		m_glMajor = glMajor;
	}

	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
	{
		// A glMajor of 2 or more asks for ES 2 rendering; anything lower asks for ES 1.
		int[] attribs = {
			EGL10.EGL_RED_SIZE, m_red,
			EGL10.EGL_GREEN_SIZE, m_green,
			EGL10.EGL_BLUE_SIZE, m_blue,
			EGL10.EGL_ALPHA_SIZE, m_alpha,
			EGL10.EGL_DEPTH_SIZE, m_depth,
			EGL10.EGL_STENCIL_SIZE, m_stencil,
			EGL10.EGL_RENDERABLE_TYPE, (m_glMajor >= 2) ? EGL_OPENGL_ES2_BIT : EGL_OPENGL_ES_BIT,
			EGL10.EGL_NONE
		};
		int[] numConfigs = new int[1];
		// With a null array this call only fills numConfigs with the number of matches, which
		// sizes the array for the second call.
		egl.eglChooseConfig(display, attribs, null, 0, numConfigs);
		EGLConfig[] configs = new EGLConfig[numConfigs[0]];
		egl.eglChooseConfig(display, attribs, configs, configs.length, numConfigs);

		for (int i = 0; i < configs.length; i++)
		{
			// EGL treats colour sizes as minimums and may list deeper configs first, so colour is
			// checked for equality here, while depth and stencil only need to be large enough.
			if (getAttrib(egl, display, configs[i], EGL10.EGL_RED_SIZE) == m_red
				&& getAttrib(egl, display, configs[i], EGL10.EGL_GREEN_SIZE) == m_green
				&& getAttrib(egl, display, configs[i], EGL10.EGL_BLUE_SIZE) == m_blue
				&& getAttrib(egl, display, configs[i], EGL10.EGL_ALPHA_SIZE) == m_alpha
				&& getAttrib(egl, display, configs[i], EGL10.EGL_DEPTH_SIZE) >= m_depth
				&& getAttrib(egl, display, configs[i], EGL10.EGL_STENCIL_SIZE) >= m_stencil)
			{
				return configs[i];
			}
		}
		return configs[0];
	}

	private int getAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute)
	{
		int[] value = new int[1];
		// A failed query reads as 0, which fails an exact colour match unless 0 was asked for, and
		// passes a depth or stencil minimum of 0.
		return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
	}
}
