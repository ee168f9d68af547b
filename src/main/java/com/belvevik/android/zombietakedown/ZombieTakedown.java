package com.belvevik.android.zombietakedown;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.belvevik.android.Sounds;
import com.belvevik.android.Vibrator;
import com.zenvomex.AdsHelper;

/**
 * The game's activity. It holds the screen size, the settings and the music, and swaps the title,
 * options and game screens in as its content.
 */
public class ZombieTakedown extends Activity {

	/** The looping background music, started and stopped by the sound setting */
	public static MediaPlayer music;

	// the screen size each view and thread is built with
	public int width;
	public int height;

	public Sounds sounds;
	public Vibrator vibrator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		sounds = new Sounds(this, R.raw.beep, R.raw.city_destroyed, R.raw.missile_destroyed, R.raw.player_launch);
		vibrator = new Vibrator(this);
		// sound starts on, so the music plays from the start
		music = MediaPlayer.create(this, R.raw.theme);
		music.setLooping(true);
		music.start();
		AdsHelper.init(this);
		backToMain();
	}

	@Override
	protected void onDestroy() {
		AdsHelper.destroy(this);
		music.release();
		super.onDestroy();
	}

	public void backToMain() {
		setContentView(new MainScreenView(this));
	}

	public void toGame() {
		setContentView(new GameScreenView(this));
	}

	public void toOptions() {
		setContentView(new OptionsScreenView(this));
	}

	/**
	 * Shows the best score, the one the game over screen stores, and goes back to the title
	 * screen once it is closed.
	 */
	public void toScoreboard() {
		int best = PreferenceManager.getDefaultSharedPreferences(this).getInt("highscore", 0);
		AlertDialog scoreboard = new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage("Best score: " + best).setPositiveButton("OK", null).create();
		scoreboard.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				backToMain();
			}
		});
		scoreboard.show();
	}
}
