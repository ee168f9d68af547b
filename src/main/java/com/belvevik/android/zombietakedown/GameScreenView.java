package com.belvevik.android.zombietakedown;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * SurfaceView subclass that displays rendered game state. This class mainly handles setup and passing of events between
 * the class and its Activity.
 */
public class GameScreenView extends SurfaceView implements SurfaceHolder.Callback {

	public GameScreenViewThread gameThread;
	private Context context;
	// Handle back to Activity
	ZombieTakedown zombieTakedown;

	// States stored as int in GameScreenViewThread

	/**
	 * Creates the view for the given activity and sets up its game thread.
	 * 
	 * @param context the owning activity
	 */
	public GameScreenView(ZombieTakedown context) {
		super(context);

		// Register our interest in watching events on surface
		SurfaceHolder holder = getHolder();
		// The callbacks below start and stop the game thread as the surface comes and goes.
		holder.addCallback(this);

		// Reference back to main activity
		zombieTakedown = context;
		this.context = context;

		// Uses following to set up thread initially
		mWidth = context.width;
		// The size is kept so that a replacement thread in surfaceCreated gets the same
		// dimensions.
		mHeight = context.height;

		// Create the GameScreenViewThread
		gameThread = new GameScreenViewThread(holder, context, context.width,
				context.height, new Handler() {
				});
	}

	private int mWidth;
	private int mHeight;

	public boolean onTouchEvent(MotionEvent event) {
		// On the instructions screen any touch readies the game thread
		if (gameThread.mState == GameScreenViewThread.STATE_INSTRUCTIONS) {
			gameThread.setReady(true);
		} else {
			// In the play again state the bottom corners act as replay and back-to-menu buttons
			if (gameThread.mState == GameScreenViewThread.STATE_PLAYAGAIN) {
				// This corner check runs for every action, not only down. A touch outside both 100
				// px corners falls through to shooting.
				if (event.getX() > mWidth - 100
						&& event.getY() > mHeight - 100
						&& event.getY() < mHeight) {
					gameThread.replay();
					return true;
				} else if (event.getX() < 100 && event.getY() > mHeight - 100
						&& event.getY() < mHeight) {
					zombieTakedown.backToMain();
					gameThread.setReady(false);
					return true;
				}
			}
			// Only ACTION_DOWN shoots, so one drag fires once.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// In case all else false, try shooting characters
				gameThread.shoot(event.getX(), event.getY());
			}
		}
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		gameThread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		Log.v("ZT", "Surface Created");
		// A Thread cannot be started twice, so a terminated one is replaced by a fresh thread of
		// the same size.
		if (gameThread.getState() == Thread.State.TERMINATED) {
			gameThread = new GameScreenViewThread(holder, context, mWidth,
					mHeight, new Handler() {
					});
			gameThread.setRunning(true);
			gameThread.start();
		} else {
			gameThread.setRunning(true);
			gameThread.start();
		}
	}

	/*
	 * Callback invoked when the Surface has been destroyed and must no longer be touched. WARNING: after this method returns,
	 * the Surface/Canvas must never be touched again!
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("ZT", "GAME SCREEN Surface DEstroyed");
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode;
		// Unless all resources allocated are freed, Thread doesn't finish
		boolean retry = true;
		gameThread.setRunning(false);
		while (retry) {
			try {
				// Interrupts are ignored. The loop ends only when join returns normally.
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
