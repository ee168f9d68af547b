package com.belvevik.android.zombietakedown;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Title screen. A touch on start, options or scoreboard switches screens and stops this view's
 * drawing thread.
 */
public class MainScreenView extends SurfaceView implements SurfaceHolder.Callback {

	BitmapDrawable homescreenStart;
	BitmapDrawable homescreenOptions;
	BitmapDrawable homescreenScoreboard;
	private MainScreenViewThread mTitleThread;
	// Handle back to Activity
	ZombieTakedown zombieTakedown;

	/**
	 * Creates the title screen view for the given activity and sets up its drawing thread.
	 * 
	 * @param context the owning activity
	 */
	public MainScreenView(ZombieTakedown context) {
		super(context);
		// Register our interest in watching events on surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Reference back to main activity
		zombieTakedown = context;
		this.context = context;
		mWidth = context.width;
		mHeight = context.height;
		// Extract references to bitmaps used
		homescreenStart = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenstart);
		homescreenOptions = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenoptions);
		homescreenScoreboard = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenscoreboard);
		// Create the MainScreenViewThread
		mTitleThread = new MainScreenViewThread(holder, context, context.width, context.height, new Handler() {
		});
	}

	private Context context;
	private int mWidth;
	private int mHeight;

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit boxes match the resting layout in MainScreenViewThread.doDraw. Start is
			// centred 10 px above the bottom, options is 10 px from the left, and scoreboard is 10
			// px from the right and 15 px above the bottom. The zoom margin is ignored. With width
			// 533 and a 200 px start image, x runs from 166 to 366.
			if (event.getX() > mWidth / 2 - homescreenStart.getMinimumWidth() / 2 && event.getX() < mWidth / 2 + homescreenStart.getMinimumWidth() / 2
					&& event.getY() > mHeight - 10 - homescreenStart.getMinimumHeight() && event.getY() < mHeight - 10) {
				// Touched start
				handled = true;
				zombieTakedown.toGame();
				// Clearing the flag ends the drawing loop after its current frame.
				mTitleThread.setRunning(false);
			} else if (event.getX() < 10 + homescreenOptions.getMinimumWidth() && event.getY() > mHeight - 10 - homescreenOptions.getMinimumHeight()
					&& event.getY() < mHeight - 10) {
				handled = true;
				zombieTakedown.toOptions();
				mTitleThread.setRunning(false);
			} else if (event.getX() > mWidth - 10 - homescreenScoreboard.getMinimumWidth()
					&& event.getY() > mHeight - 15 - homescreenScoreboard.getMinimumHeight() && event.getY() < mHeight - 15) {
				handled = true;
				zombieTakedown.toScoreboard();
				mTitleThread.setRunning(false);
			} else {
				// A down event anywhere else is still consumed.
				handled = true;
			}
		}
		// Any event other than ACTION_DOWN returns false.
		return handled;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mTitleThread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		if (mTitleThread.getState() == Thread.State.TERMINATED) {
			mTitleThread = new MainScreenViewThread(holder, context, mWidth, mHeight, new Handler() {
			});
			mTitleThread.setRunning(true);
			mTitleThread.start();
		} else {
			mTitleThread.setRunning(true);
			mTitleThread.start();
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
		mTitleThread.setRunning(false);
		while (retry) {
			try {
				Log.v("ZT", "Attempting to DESTROY Surface for TITLE - SUCCESS IN JOIN");
				// Interrupts are ignored. The loop exits only once join returns normally.
				mTitleThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
