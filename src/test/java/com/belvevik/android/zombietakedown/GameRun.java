package com.belvevik.android.zombietakedown;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;

/**
 * Runs the game for the tests and the start: ZombieTakedown on a 533 x 320 landscape screen whose
 * surfaces come and go with their views, tapped where a player would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SurfaceViewShadow.class, SurfaceViewShadow.BitmapDrawableShadow.class }, qualifiers = "w533dp-h320dp-land")
public abstract class GameRun {

	ActivityController<ZombieTakedown> controller;
	ZombieTakedown game;

	@Before
	public void startGame() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(ZombieTakedown.class).setup();
		game = controller.get();
	}

	@After
	public void stopGame() {
		controller.pause().stop().destroy();
	}

	SurfaceView screen() {
		return (SurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Taps the screen where the player would, or closes the scoreboard when it is open. */
	void tap(float x, float y) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			// the whole touch goes to the screen it starts on, as the view that is replaced gets the rest
			SurfaceView screen = screen();
			long now = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits up to ten seconds for the running threads to bring the condition about. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException stillChanging) {
			}
			Thread.sleep(20);
		}
		fail("no " + what);
	}

	/** The pixel at x, y of the screen now shown, 0 before its first frame */
	int pixel(int x, int y) {
		Bitmap shown = SurfaceViewShadow.shown(screen());
		return shown == null ? 0 : shown.getPixel(x, y);
	}

	int played(int resId) {
		return shadowOf((SoundPool) field(game.sounds, "soundPool")).getResourcePlaybacks(resId).size();
	}

	ShadowVibrator vibrator() {
		return shadowOf((android.os.Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			return (T) declared(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setField(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
