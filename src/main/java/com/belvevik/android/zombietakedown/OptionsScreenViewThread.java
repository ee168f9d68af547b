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
 * Manages the run loop logic that renders the options screen.
 */
public class OptionsScreenViewThread extends Thread {

	/** The thing used for the background image; static because shared by all instances */
	private static Bitmap mBackgroundImage = null;

	BitmapDrawable settingsSound = null;
	BitmapDrawable settingsVibrate = null;
	BitmapDrawable backToMain = null;
	BitmapDrawable settingsOn = null;
	BitmapDrawable settingsOff = null;
	BitmapDrawable copyright = null;

	/** Handle to the surface manager object we interact with */
	private SurfaceHolder mSurfaceHolder;

	/** The app resources, used to look up bitmaps */
	private Resources res;

	/** Indicate whether the surface has been created and isn't destroyed */
	private volatile boolean mRun = false;

	Rect location = new Rect();

	/** Used for drawing the background */
	private Rect locationScreen = new Rect();

	// Handle back to Activity
	private ZombieTakedown zombieTakedown;

	private int canvasHeight = 320;
	private int canvasWidth = 533;

	int copyright_pos;
	int instruction_pos;
	int hills_pos;

	/**
	 * Constructor for OptionsScreenViewThread
	 * 
	 * @param surfaceHolder the SurfaceHolder object used to manage during rendering
	 * @param context context of the resources
	 * @param width the width of the screen
	 * @param height the height of the screen
	 * @param handler an unused Handler
	 */
	public OptionsScreenViewThread(SurfaceHolder surfaceHolder, Context context, int width, int height, Handler handler) {
		canvasWidth = width;
		canvasHeight = height;
		// The context must be a ZombieTakedown, or this cast throws ClassCastException.
		zombieTakedown = (ZombieTakedown) context;
		// reference to the surfaceholder to lock in run loop
		mSurfaceHolder = surfaceHolder;
		// Store the resources and look up the program bitmaps
		res = context.getResources();
		// The background is static, scaled to the first thread's size and reused by later threads
		// whatever width and height they get.
		if (mBackgroundImage == null) {
			Log.v("ZT", "mBackgroundImage was NULL");

			mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.cemetary2);
			mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, canvasWidth, canvasHeight, true);
		} else {
			Log.v("ZT", "mBackgroundImage ALREADY SET");
		}

		if (settingsSound == null) {
			settingsSound = (BitmapDrawable) context.getResources().getDrawable(R.drawable.settingssound);
		}
		if (copyright == null) {
			copyright = (BitmapDrawable) context.getResources().getDrawable(R.drawable.copyright);
		}
		if (settingsVibrate == null) {
			settingsVibrate = (BitmapDrawable) context.getResources().getDrawable(R.drawable.settingsvibrate);
		}
		if (backToMain == null) {
			backToMain = (BitmapDrawable) context.getResources().getDrawable(R.drawable.backtomain);
		}
		if (settingsOn == null) {
			settingsOn = (BitmapDrawable) context.getResources().getDrawable(R.drawable.on);
		}
		if (settingsOff == null) {
			settingsOff = (BitmapDrawable) context.getResources().getDrawable(R.drawable.off);
		}

		locationScreen.left = 0;
		locationScreen.right = canvasWidth;
		locationScreen.top = 0;
		locationScreen.bottom = canvasHeight;
	}

	@Override
	public void run() {
		Canvas c;
		// Unlike the title thread there is no sleep, so frames are drawn back to back.
		while (mRun) {
			c = null;
			try {
				// get handle to surface canvas
				c = mSurfaceHolder.lockCanvas(null);
				// get exclusive lock so no one else can modify
				synchronized (mSurfaceHolder) {
					// now safely draw to canvas, when the surface gave one
					if (c != null) doDraw(c);
				}
			} finally {
				// release lock and allow draw to safely continue
				if (c != null) {
					// finally posts a locked canvas even if doDraw throws.
					mSurfaceHolder.unlockCanvasAndPost(c);
				}
			}
		}
	}

	public void toggleSound() {
		// The flag is flipped first, so the branch below follows the new value.
		zombieTakedown.sounds.toggle();
		if (zombieTakedown.sounds.get()) {
			// The player is prepared again before each start, because the off branch calls stop().
			// A failed prepare is printed and start() still runs.
			try {
				ZombieTakedown.music.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
			ZombieTakedown.music.start();
			ZombieTakedown.music.setLooping(true);
		} else {
			ZombieTakedown.music.stop();
		}
	}

	public void toggleVibrator() {
		// This only flips the stored flag. doDraw reads it on the next frame.
		zombieTakedown.vibrator.toggle();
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
	 * Draw the options screen to the canvas
	 * 
	 * @param canvas the Canvas object to do all the drawing to
	 */
	private void doDraw(Canvas canvas) {
		// The background fills the constructor's size, while everything below is laid out from the
		// canvas's own width and height.
		canvas.drawBitmap(mBackgroundImage, null, locationScreen, null);

		// Each row, label plus switch, is centred horizontally using the Off image width. Both
		// rows plus a 10 px gap are centred vertically. With a 320 px canvas and 60 px images, the
		// sound row's top is 160 - (60 + 60 + 10) / 2 = 95.
		location.left = canvas.getWidth() / 2 - (settingsSound.getMinimumWidth() + settingsOff.getMinimumWidth()) / 2;
		location.right = location.left + settingsSound.getMinimumWidth();
		location.top = canvas.getHeight() / 2 - (settingsSound.getMinimumHeight() + settingsVibrate.getMinimumHeight() + 10)
				/ 2;
		location.bottom = location.top + settingsSound.getMinimumHeight();
		settingsSound.setBounds(location);
		settingsSound.draw(canvas);
		if (zombieTakedown.sounds.get()) {
			location.bottom = location.top + settingsOn.getMinimumHeight();
			// The switch sits 10 px right of the label and shares its top.
			location.left = location.right + 10;
			location.right = location.left + settingsOn.getMinimumWidth();
			settingsOn.setBounds(location);
			settingsOn.draw(canvas);
		} else {
			location.bottom = location.top + settingsOff.getMinimumHeight();
			location.left = location.right + 10;
			location.right = location.left + settingsOff.getMinimumWidth();
			settingsOff.setBounds(location);
			settingsOff.draw(canvas);
		}

		location.left = canvas.getWidth() / 2 - (settingsVibrate.getMinimumWidth() + settingsOff.getMinimumWidth()) / 2;
		location.right = location.left + settingsVibrate.getMinimumWidth();
		// This relies on location.top still holding the sound row's top, since the switch drawing
		// changed only left, right and bottom.
		location.top = location.top + settingsSound.getMinimumHeight() + 10;
		location.bottom = location.top + settingsVibrate.getMinimumHeight();
		settingsVibrate.setBounds(location);
		settingsVibrate.draw(canvas);
		if (zombieTakedown.vibrator.get()) {
			location.bottom = location.top + settingsOn.getMinimumHeight();
			location.left = location.right + 10;
			location.right = location.left + settingsOn.getMinimumWidth();
			settingsOn.setBounds(location);
			settingsOn.draw(canvas);
		} else {
			location.bottom = location.top + settingsOff.getMinimumHeight();
			location.left = location.right + 10;
			location.right = location.left + settingsOff.getMinimumWidth();
			settingsOff.setBounds(location);
			settingsOff.draw(canvas);
		}

		// The back button sits 10 px from the left and bottom edges, inside the 100 px corner that
		// OptionsScreenView treats as back.
		location.left = 10;
		location.right = location.left + backToMain.getMinimumWidth();
		location.bottom = canvas.getHeight() - 10;
		location.top = location.bottom - backToMain.getMinimumHeight();
		backToMain.setBounds(location);
		backToMain.draw(canvas);

		location.right = canvas.getWidth();
		location.left = location.right - copyright.getMinimumWidth();
		location.bottom = canvas.getHeight() - 10;
		location.top = location.bottom - copyright.getMinimumHeight();
		copyright.setBounds(location);
		copyright.draw(canvas);
	}

}
