package com.belvevik.android.zombietakedown;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Manages the run loop logic that updates state and renders the title screen.
 */
public class MainScreenViewThread extends Thread {
	
	/** The thing used for the background image; static because shared by all instances */
	private static Bitmap mBackgroundImage = null;

	BitmapDrawable homescreenStart = null;
	BitmapDrawable homescreenOptions = null;
	BitmapDrawable homescreenScoreboard = null;

	/** Handle to the surface manager object we interact with */
	private SurfaceHolder mSurfaceHolder;

	/** Indicate whether the surface has been created and isn't destroyed */
	private volatile boolean mRun = false;

	/** Frames alloted per second */
	private static int framesPerSecond = 25;

	/** Time(ms) to update the game before another render */
	private static int skipTicks = 1000 / framesPerSecond;

	/** The app resources, used to look up bitmaps */
	Resources res;

	Rect location = new Rect();

	private int canvasHeight = 320;
	private int canvasWidth = 533;

	int copyright_pos;
	int instruction_pos;
	int hills_pos;

	private int sleepTime = 0;
	private int nextGameTick = (int) System.currentTimeMillis();

	private Rect locationScreen = new Rect();

	/** These variable keep track of start screen logo zooming in and out */
	private int startZoom;
	private int startZoomIndex;

	/**
	 * Constructor for MainScreenViewThread
	 * 
	 * @param surfaceHolder the SurfaceHolder object used to manage during rendering
	 * @param context context of the resources
	 * @param width the width of the screen
	 * @param height the height of the screen
	 * @param handler an unused Handler
	 */
	public MainScreenViewThread(SurfaceHolder surfaceHolder, Context context, int width, int height, Handler handler) {
		canvasWidth = width;
		canvasHeight = height;
		startZoom = 0;
		startZoomIndex = 0;
		// reference to the surfaceholder to lock in run loop
		mSurfaceHolder = surfaceHolder;
		// Store the resources and look up the program bitmaps
		res = context.getResources();
		// The background is static, scaled to the first thread's size and reused by later threads
		// whatever width and height they get.
		if (mBackgroundImage == null) {
			Log.v("ZT", "mBackgroundImage was NULL");
			mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.homescreen);
			mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, canvasWidth, canvasHeight, true);
		} else {
			Log.v("ZT", "mBackgroundImage ALREADY SET");
		}

		if (homescreenStart == null) {
			homescreenStart = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenstart);
		}
		if (homescreenOptions == null) {
			homescreenOptions = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenoptions);
		}
		if (homescreenScoreboard == null) {
			homescreenScoreboard = (BitmapDrawable) context.getResources().getDrawable(R.drawable.homescreenscoreboard);
		}

		locationScreen.left = 0;
		locationScreen.right = canvasWidth;
		locationScreen.top = 0;
		locationScreen.bottom = canvasHeight;
	}

	@Override
	public void run() {
		Canvas c;
		// Resetting the schedule here keeps the time between construction and start() from being
		// counted as frames owed.
		nextGameTick = (int) System.currentTimeMillis();
		while (mRun) {
			c = null;
			// have logo grow and shrink with dull animation
			if (startZoom == 0) {
				// startZoomIndex climbs from 0 to 11 and back to 0, one step per frame. That makes
				// 22 frames per cycle, about 0.9 s at 25 fps.
				startZoomIndex++;
				if (startZoomIndex > 10) {
					startZoom = 1;
				}
			} else if (startZoom == 1) {
				startZoomIndex--;
				if (startZoomIndex < 1) {
					startZoom = 0;
				}
			}
			try {
				// get handle to surface canvas
				c = mSurfaceHolder.lockCanvas(null);
				// get exclusive lock so no one else can modify
				synchronized (mSurfaceHolder) {
					// now safely draw to canvas, when the surface gave one
					if (c != null) doDraw(c);
					// Fixed-step pacing advances the schedule by 40 ms (1000 / 25) per frame. If a
					// frame overruns, sleepTime is negative and the next frame runs at once to
					// catch up.
					nextGameTick += skipTicks;
					// Both values truncate currentTimeMillis to int in the same way, so their
					// difference stays correct across wraparound.
					sleepTime = nextGameTick - (int) System.currentTimeMillis();
					if (sleepTime >= 0) {
						try {
							// The sleep happens while holding the canvas and the mSurfaceHolder
							// monitor, so setSurfaceSize can wait up to one frame.
							sleep(sleepTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} finally {
				// release lock and allow draw to safely continue
				if (c != null) {
					// finally posts a locked canvas even if doDraw throws. Only a canvas that was
					// actually locked is posted.
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	/**
	 * Used to signal the thread whether it should be running or not. Passing true allows the thread to run; passing false will
	 * shut it down.
	 */
	public void setRunning(boolean b) {
		mRun = b;
	}

	/**
	 * Called when the surface changes size. The drawing size stays the one given to the constructor.
	 */
	public void setSurfaceSize(int width, int height) {
		// Entering and leaving the monitor only waits for any frame in progress to finish.
		synchronized (mSurfaceHolder) {
		}
	}

	/**
	 * Draw the title screen to the canvas
	 * 
	 * @param canvas the Canvas object to do all the drawing to
	 */
	private void doDraw(Canvas canvas) {
		canvas.drawBitmap(mBackgroundImage, null, locationScreen, null);

		// The start image grows by startZoomIndex px on every side around its resting box. At
		// index 11, a 200 px wide image is drawn 222 px wide.
		location.top = canvasHeight - 10 - homescreenStart.getMinimumHeight() - startZoomIndex;
		location.bottom = canvasHeight - 10 + startZoomIndex;
		location.left = canvasWidth / 2 - homescreenStart.getMinimumWidth() / 2 - startZoomIndex;
		location.right = canvasWidth / 2 + homescreenStart.getMinimumWidth() / 2 + startZoomIndex;
		homescreenStart.setBounds(location);
		homescreenStart.draw(canvas);

		// Options sits 10 px in from the left and 10 px above the bottom.
		location.left = 10;
		location.right = location.left + homescreenOptions.getMinimumWidth();
		location.top = canvasHeight - 10 - homescreenOptions.getMinimumHeight();
		location.bottom = location.top + homescreenOptions.getMinimumHeight();
		homescreenOptions.setBounds(location);
		homescreenOptions.draw(canvas);

		// Scoreboard sits 10 px in from the right and 15 px above the bottom. These offsets must
		// stay in step with the hit boxes in MainScreenView.
		location.right = canvasWidth - 10;
		location.left = location.right - homescreenScoreboard.getMinimumWidth();
		location.top = canvasHeight - 15 - homescreenScoreboard.getMinimumHeight();
		location.bottom = location.top + homescreenScoreboard.getMinimumHeight();
		homescreenScoreboard.setBounds(location);
		homescreenScoreboard.draw(canvas);
	}

}
