package com.belvevik.android.zombietakedown;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game under Robolectric on a 533 x 320 landscape screen and replays the taps given in
 * the system property taps: "x,y" taps the screen there, a bare number waits that many ms. After
 * the start and after each step it prints the screen now shown and saves it as
 * target/screen-N.png. A tap while the scoreboard is open closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SurfaceViewShadow.class, SurfaceViewShadow.BitmapDrawableShadow.class }, qualifiers = "w533dp-h320dp-land")
public class Play {

	private static final String[] GAME_STATES = { "", "title", "play", "game over", "play again", "stopped", "countdown",
			"instructions" };

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Play.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<ZombieTakedown> controller = Robolectric.buildActivity(ZombieTakedown.class).setup();
		ZombieTakedown game = controller.get();
		show(game, 0, "start");
		String[] steps = System.getProperty("taps", "").trim().split("\\s+");
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].isEmpty()) {
				continue;
			}
			String[] xy = steps[i].split(",");
			if (xy.length == 1) {
				Thread.sleep(Long.parseLong(xy[0]));
			} else {
				tap(game, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			show(game, i + 1, steps[i]);
		}
		controller.pause().stop().destroy();
	}

	/** Taps the screen where the player would, or closes the scoreboard when it is open. */
	static void tap(ZombieTakedown game, float x, float y) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		} else {
			// the whole touch goes to the screen it starts on, as the view that is replaced gets the rest
			SurfaceView screen = screen(game);
			long now = SystemClock.uptimeMillis();
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SurfaceView screen(ZombieTakedown game) {
		return (SurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void show(ZombieTakedown game, int n, String step) throws Exception {
		SurfaceView screen = screen(game);
		Bitmap shown;
		// give the screen's thread time to post its first frames
		Thread.sleep(300);
		while ((shown = SurfaceViewShadow.shown(screen)) == null) {
			Thread.sleep(50);
		}
		String name = screen.getClass().getSimpleName();
		if (screen instanceof GameScreenView) {
			name += " (" + GAME_STATES[((GameScreenView) screen).gameThread.mState] + ")";
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			name += " with the scoreboard: " + shadowOf(dialog).getMessage();
		}
		File file = new File("target/screen-" + n + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shown.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(step + " -> " + name + ", " + file);
	}
}
