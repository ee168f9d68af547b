package com.belvevik.android.zombietakedown;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game under Robolectric on a 533 x 320 landscape screen and replays the taps given in
 * the system property taps: "x,y" taps the screen there, a bare number waits that many ms. After
 * the start and after each step it prints the screen now shown and saves it as
 * target/screen-N.png. A tap while the scoreboard is open closes it.
 */
public class Play extends GameRun {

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
		show(0, "start");
		String[] steps = System.getProperty("taps", "").trim().split("\\s+");
		for (int i = 0; i < steps.length; i++) {
			if (steps[i].isEmpty()) {
				continue;
			}
			String[] xy = steps[i].split(",");
			if (xy.length == 1) {
				Thread.sleep(Long.parseLong(xy[0]));
			} else {
				tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			show(i + 1, steps[i]);
		}
	}

	private void show(int n, String step) throws Exception {
		SurfaceView screen = screen();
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
