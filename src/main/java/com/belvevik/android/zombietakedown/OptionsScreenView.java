package com.belvevik.android.zombietakedown;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView subclass that displays the options screen. This class mainly handles setup and passing of events between
 * the class and its Activity.
 */
public class OptionsScreenView extends SurfaceView implements SurfaceHolder.Callback {

	private OptionsScreenViewThread optionsScreenViewThread;
	private Context context;
	// Handle back to Activity
	ZombieTakedown zombieTakedown;

	private int mWidth;
	private int mHeight;

	/**
	 * Creates the options view for the given activity and sets up its drawing thread.
	 * 
	 * @param context the owning activity
	 */
	public OptionsScreenView(final ZombieTakedown context) {
		super(context);
		// Register our interest in watching events on surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Reference back to main activity
		zombieTakedown = context;
		this.context = context;
		mWidth = context.width;
		mHeight = context.height;
		// Create the OptionsScreenViewThread
		optionsScreenViewThread = new OptionsScreenViewThread(holder, context, context.width, context.height,
				new Handler() {
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The back button is the bottom-left 100 px square. The option rows are bands with
			// 100 px side margins at the heights that the thread draws them: both rows and a 10 px
			// gap centred vertically, sound above vibrate.
			int soundTop = mHeight / 2 - (optionsScreenViewThread.settingsSound.getMinimumHeight()
					+ optionsScreenViewThread.settingsVibrate.getMinimumHeight() + 10) / 2;
			int vibrateTop = soundTop + optionsScreenViewThread.settingsSound.getMinimumHeight() + 10;
			if (event.getX() < 100 && event.getY() > mHeight - 100 && event.getY() < mHeight) {
				result = true;
				zombieTakedown.backToMain();
				// Only leaving the screen stops the drawing thread. The toggles keep it running so
				// the next frame shows the new state.
				optionsScreenViewThread.setRunning(false);
			} else if (event.getX() > 100 && event.getX() < mWidth - 100 && event.getY() > soundTop && event.getY() < vibrateTop - 10) {
				result = true;
				optionsScreenViewThread.toggleSound();
			} else if (event.getX() > 100 && event.getX() < mWidth - 100 && event.getY() > vibrateTop
					&& event.getY() < vibrateTop + optionsScreenViewThread.settingsVibrate.getMinimumHeight()) {
				result = true;
				optionsScreenViewThread.toggleVibrator();
			} else {
				// A down event anywhere else is consumed. Events other than ACTION_DOWN return
				// false.
				result = true;
			}
		}
		return result;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		optionsScreenViewThread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		if (optionsScreenViewThread.getState() == Thread.State.TERMINATED) {
			optionsScreenViewThread = new OptionsScreenViewThread(holder, context, mWidth, mHeight, new Handler() {
			});
			optionsScreenViewThread.setRunning(true);
			optionsScreenViewThread.start();
		} else {
			optionsScreenViewThread.setRunning(true);
			optionsScreenViewThread.start();
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer be touched. WARNING: after this method returns,
	 * the Surface/Canvas must never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode;
		// Unless all resources allocated are freed, Thread doesn't finish
		boolean retry = true;
		optionsScreenViewThread.setRunning(false);
		while (retry) {
			try {
				Log.v("ZT", "Attempting to DESTROY Surface for TITLE - SUCCESS IN JOIN");
				// Interrupts are ignored. The loop exits only once join returns normally.
				optionsScreenViewThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
