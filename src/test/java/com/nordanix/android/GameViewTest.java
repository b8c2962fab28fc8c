/*
 * Checks GluView and GameRenderer under Robolectric. Each GluJNI call shows up as a log line under
 * Debug.TAG, and Host.engineLog collects those lines in order. play() gets past the resource
 * screen with a valid stored file and returns the focused game view with an empty log. The tests
 * cover the one-time engine start, input held back until the engine is ready, the key handling on
 * Xperia, the ad space in measure, and GluConfigChooser run against a hand-written EGL10.
 */
package com.nordanix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The game view, the engine start, frames and input. */
@RunWith(RobolectricTestRunner.class)
public class GameViewTest
{
	GluView play() throws Exception
	{
		GameLet game = Host.freshLaunch(Host.ATITC);
		Host.storedResourceFile();
		// A stored file that passes the check leads to the Play or Delete prompt instead of a
		// download.
		Host.until(ResFileDownloadView.ST_PLAY_DELETE_PROMPT);
		Host.click("Play");
		GluView view = (GluView) game.findViewById(R.id.gameview);
		assertSame(GluView.instance, view);
		assertTrue(view.hasFocus());
		// The log is cleared so each test sees only the engine calls it causes.
		ShadowLog.reset();
		return view;
	}

	static boolean key(View view, int action, int keyCode)
	{
		return view.dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	@Test
	public void playStartsTheEngineThroughTheGameRenderer() throws Exception
	{
		GluView view = play();
		// The game view is on screen, but no surface change has come yet, so the engine is not
		// started.
		assertTrue(GameLet.instance.nativeNotReady());
		view.m_renderer.onSurfaceChanged(Host.gl(Host.ATITC), 320, 480);
		assertFalse(GameLet.instance.nativeNotReady());
		view.m_renderer.onDrawFrame(Host.gl(Host.ATITC));
		// The second change with other sizes does not call init again because m_nativeReady is
		// already true, so the log shows a single init with the first sizes.
		view.m_renderer.onSurfaceChanged(Host.gl(Host.ATITC), 480, 320);
		assertEquals("GluJNI.init(320, 480)\nGluJNI.render()\n", Host.engineLog());
	}

	@Test
	public void inputReachesTheEngineOnlyOnceItIsReady() throws Exception
	{
		GluView view = play();
		// Before the engine is ready, keys are still consumed (true), but nothing reaches GluJNI.
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.touch(view, MotionEvent.ACTION_DOWN, 10, 20);
		view.onWindowVisibilityChanged(View.GONE);
		assertEquals("", Host.engineLog());

		view.m_renderer.onSurfaceChanged(Host.gl(Host.ATITC), 320, 480);
		ShadowLog.reset();
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A repeated DOWN with no UP between is dropped, so the engine sees one press per hold.
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // held: dropped
		assertTrue(key(view, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Off Xperia the directional keys are not handled, so dispatch returns false and the
		// system may use them.
		assertFalse(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)); // not on Xperia
		Host.touch(view, MotionEvent.ACTION_DOWN, 10, 20);
		Host.touch(view, MotionEvent.ACTION_MOVE, 11, 22);
		Host.touch(view, MotionEvent.ACTION_UP, 12, 24);
		view.onWindowVisibilityChanged(View.GONE);
		// Android's own key codes are passed on unchanged: BACK is 4 and MENU is 82.
		assertEquals("GluJNI.keyPressed(4)\nGluJNI.keyReleased(4)\nGluJNI.keyPressed(82)\n"
			+ "GluJNI.pointerPressed(10, 20)\nGluJNI.pointerDragged(11, 22)\nGluJNI.pointerReleased(12, 24)\n"
			+ "GluJNI.systemEvent(4)\n", Host.engineLog());

		// A model starting with R800 makes GameLet.isXperia true for the rest of this test.
		ShadowBuild.setModel("R800i");
		ShadowLog.reset();
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(key(view, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_X));
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_7));
		assertTrue(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Z));
		assertFalse(key(view, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// On Xperia more keys are passed on with Android's codes (DPAD_DOWN 20, BUTTON_X 99, 7 as
		// 14, Z as 54), while VOLUME_UP is still left to the system.
		assertEquals("GluJNI.keyPressed(20)\nGluJNI.keyReleased(99)\nGluJNI.keyPressed(14)\nGluJNI.keyPressed(54)\n", Host.engineLog());
	}

	@Test
	public void measureLeavesRoomForTheAdAndReportsIt() throws Exception
	{
		GluView view = play();
		GluAds.m_adHeight = 50;
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		// 480 - 50 = 430: the ad height is taken off the measured height and passed to the engine
		// as the last of the four offsets.
		assertEquals(430, view.getMeasuredHeight());
		assertEquals("GluJNI.setAdOffsets(0, 0, 0, 50)\n", Host.engineLog());
	}

	/**
	 * An EGL stand-in offering the configs, each with its red, green, blue, alpha, depth and stencil
	 * sizes. A class, not a proxy, so that EGL10's native set-up is never run.
	 */
	static class Egl implements EGL10
	{
		/**
		 * Same order as each int[] in sizes, so a name's index picks its value.
		 */
		static final int[] NAMES = { EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE };
		final EGLConfig[] configs;
		final Map<EGLConfig, int[]> sizes;
		int[] asked;

		Egl(EGLConfig[] configs, Map<EGLConfig, int[]> sizes)
		{
			this.configs = configs;
			this.sizes = sizes;
		}

		public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] out, int size, int[] num)
		{
			// Keeps the attribute list so a test can read what the chooser asked for.
			asked = attribs;
			if (out != null)
			{
				// Every config is handed back whatever attribs asked, so only the chooser's own
				// checks decide the result; a null out marks the count query.
				System.arraycopy(configs, 0, out, 0, size);
			}
			num[0] = configs.length;
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value)
		{
			for (int i = 0; i < NAMES.length; i++)
			{
				if (NAMES[i] == attribute)
				{
					// An attribute outside NAMES leaves value as it was, yet the call still
					// reports success.
					value[0] = sizes.get(config)[i];
				}
			}
			return true;
		}

		/**
		 * The chooser calls none of the methods below, so they just return null, false or 0.
		 */
		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int size, int[] num) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int readdraw) { return null; }
		public EGLDisplay eglGetDisplay(Object n) { return null; }
		public int eglGetError() { return 0; }
		public boolean eglInitialize(EGLDisplay d, int[] version) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface draw, EGLSurface read, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int name) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int engine, Object target) { return false; }
	}

	@Test
	public void configChooserTakesExactColoursAndEnoughDepth()
	{
		// Anonymous subclasses give three distinct objects that work as map keys by identity.
		EGLConfig[] configs = { new EGLConfig() {}, new EGLConfig() {}, new EGLConfig() {} };
		Egl egl = new Egl(configs, Map.of(configs[0], new int[] { 8, 8, 8, 8, 16, 0 }, configs[1], new int[] { 5, 6, 5, 0, 0, 0 },
			configs[2], new int[] { 5, 6, 5, 0, 24, 8 }));
		// configs[0] has 8-bit colour and configs[1] has depth 0, below 16. configs[2] is 5-6-5
		// with depth 24, which is at least 16, so it is picked.
		assertSame(configs[2], new GluConfigChooser(5, 6, 5, 0, 16, 0, 1, 1).chooseConfig(egl, null));
		// Six size pairs fill indices 0 to 11, EGL_RENDERABLE_TYPE sits at 12, and its value at
		// 13.
		assertEquals(1, egl.asked[13]); // ES 1 renderable
		// nothing matches exactly: the first config EGL gave
		assertSame(configs[0], new GluConfigChooser(4, 4, 4, 4, 0, 0, 2, 0).chooseConfig(egl, null));
		// A glMajor of 2 asks for the ES 2 bit, which is 4.
		assertEquals(4, egl.asked[13]); // ES 2 renderable
	}
}
