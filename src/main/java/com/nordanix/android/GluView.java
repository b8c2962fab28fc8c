package com.nordanix.android;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Game surface that forwards keys and touches to native code through GluJNI and swallows all input
 * until native code is ready.
 */
public class GluView extends GLSurfaceView {
	public static GluView instance = null;

	/**
	 * Read in init(), so set both version fields before init() is called.
	 */
	public static int m_glVersionMinor = 1; // GL ES 1.1 default
	public static int m_glVersionMajor = 1; // GL ES 1.1 default

	public GameRenderer m_renderer = null;

	// tracks which keys are held so repeated down events for the same keyCode
	// are ignored
	public boolean keyStates[] = new boolean[255];

	public GluView(Context context) {
		super(context);
	}

	public GluView(Context context, AttributeSet attrs) {
		super(context);

		// set the ID so it can be found programatically
		setId(R.id.gameview);
	}

	/**
	 * Call once per view, after the version fields are set. GLSurfaceView requires the config
	 * chooser before setRenderer(), and setRenderer() may only be called once.
	 */
	public void init() {
		// stash an instance of ourselves for app use
		GluView.instance = this;

		// create the renderer for OpenGL
		m_renderer = new GameRenderer();

		// pick our OpenGL config (not for older API versions), request RGB565 as
		// minimum if possible
		if (!Build.VERSION.SDK.equals("4") && !Build.VERSION.SDK.equals("3") && !Build.VERSION.SDK.equals("2") && !Build.VERSION.SDK.equals("1")) {
			setEGLConfigChooser(new GluConfigChooser(5, 6, 5, 0, 0, 0, m_glVersionMajor, m_glVersionMinor));
		}

		// use the renderer to render our GL display
		setRenderer(m_renderer);

		// make sure we can get the key events
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		Debug.log("Calling setMeasuredDimension(" + getMeasuredWidth() + ", " + (getMeasuredHeight() - GluAds.m_adHeight) + ") in game");
		// The ad strip is carved off the bottom, e.g. 800 measured with a 50 ad height leaves 750.
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - GluAds.m_adHeight);
		// Native code gets the ad height as its last offset so it can lay out around the strip.
		GluJNI.setAdOffsets(0, 0, 0, GluAds.m_adHeight);
	}

	// if we have a key map, usually need to reset the keyStates on certain
	// events
	public void resetKeyStates() {
		// Without this, a key still held when events stop arriving stays true and its next press
		// is dropped as a repeat.
		for (int i = 0; i < keyStates.length; ++i) {
			keyStates[i] = false;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		Debug.log("~~ onWindowFocusChanged(" + hasWindowFocus + ")");
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void onStartTemporaryDetach() {
		Debug.log("~~ onStartTemporaryDetach()");
		super.onStartTemporaryDetach();
	}

	@Override
	public void onFinishTemporaryDetach() {
		Debug.log("~~ onFinishTemporaryDetach()");
		super.onFinishTemporaryDetach();
	}

	@Override
	public void onDetachedFromWindow() {
		Debug.log("~~ onDetachedFromWindow()");
		super.onDetachedFromWindow();
	}

	@Override
	public void onAttachedToWindow() {
		Debug.log("~~ onAttachedToWindow()");
		super.onAttachedToWindow();
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		Debug.log("~~ onWindowVisibilityChanged(" + visibility + ")");
		super.onWindowVisibilityChanged(visibility);

		// if gone, then our GL textures are toast
		if (!GameLet.instance.nativeNotReady() && visibility == View.GONE) {
			Debug.log("The system destroyed your GL textures. You will have to bring them back upon resuming from this.");
			GluJNI.systemEvent(4);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Input is consumed, not passed on, while native code is not ready.
		if (GameLet.instance.nativeNotReady()) {
			return true;
		}

		// bounds check the index
		if ((keyCode >= 0) && (keyCode < 255)) {
			// update key states
			keyStates[keyCode] = false;
		}

		// Off Xperia only BACK and MENU go to native; other keys return false for the system.
		if (!GameLet.isXperia()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
					GluJNI.keyReleased(keyCode);
					return true;

				default:
					break;
			}
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_Y:
				case KeyEvent.KEYCODE_BUTTON_START:
					GluJNI.keyReleased(keyCode);
					return true;

				default:
					break;
			}

			// numeric keys 7 to 16
			if (((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) ||
			// A to Z are 29 thru 54
				((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z))) {
				GluJNI.keyReleased(keyCode);
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns before keyStates is touched, so keys pressed before ready are not tracked.
		if (GameLet.instance.nativeNotReady()) {
			return true;
		}

		// bounds check the index
		if ((keyCode >= 0) && (keyCode < 255)) {
			// ignore repeated down events while the key is still held
			if (keyStates[keyCode])
				return true;

			// update key states
			keyStates[keyCode] = true;
		}

		// Key codes of 255 and above have no slot, so their repeats are forwarded.
		if (!GameLet.isXperia()) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_MENU:
					GluJNI.keyPressed(keyCode);
					return true;

				default:
					break;
			}
		} else {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
				case KeyEvent.KEYCODE_DPAD_UP:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BUTTON_X:
				case KeyEvent.KEYCODE_BUTTON_Y:
				case KeyEvent.KEYCODE_BUTTON_START:
					GluJNI.keyPressed(keyCode);
					return true;

				default:
					break;
			}

			// numeric keys 7 to 16
			if (((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) ||
			// A to Z are 29 thru 54
				((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z))) {
				GluJNI.keyPressed(keyCode);
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// True is always returned so later MOVE and UP events keep arriving. Positions are
		// truncated to int.
		if (GameLet.instance.nativeNotReady()) {
			return true;
		}

		// forward the touch position on to the game

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				GluJNI.pointerPressed((int) event.getX(), (int) event.getY());
				break;

			case MotionEvent.ACTION_MOVE:
				GluJNI.pointerDragged((int) event.getX(), (int) event.getY());
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				GluJNI.pointerReleased((int) event.getX(), (int) event.getY());
				break;
		}

		return true;
	}

}
