/*
 * Checks the activity's start and its title, options and scoreboard screens by tapping where their
 * buttons are and reading the colours, music state, settings and dialogs that result.
 */
package com.belvevik.android.zombietakedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class ZombieTakedownTest extends GameRun {

	/**
	 * Colours of the start button, and of a setting shown on or off, at the points the tests read.
	 */
	static final int START_RED = 0xffc81e1e;
	static final int ON_GREEN = 0xff14a028;
	static final int OFF_RED = 0xffaa1414;

	/** Starts the game again, with the ad settings given, and answers what it printed. */
	String restart(String spriteSetting) {
		// The activity from startGame is stopped first so that only one runs; output is captured
		// only while the new one starts.
		stopGame();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setProperty("gfan_rec", spriteSetting);
		try {
			startGame();
		} finally {
			System.setOut(out);
			System.clearProperty("gfan_rec");
		}
		return printed.toString();
	}

	@Test
	public void startShowsTheTitleWithMusicAfterTheAds() throws Exception {
		String printed = restart("");
		// the channel comes from the manifest and the ads date has passed
		assertTrue(printed.contains("MobclickAgent.getConfigParams gfan_ad"));
		assertTrue(printed.contains("KuguoAdsManager.setCooId"));
		// An empty sprite setting prints no sprite call.
		assertFalse(printed.contains("showKuguoSprite"));
		assertTrue(screen() instanceof MainScreenView);
		waitFor("start button", () -> pixel(175, 258) == START_RED);
		assertEquals(State.STARTED, shadowOf(ZombieTakedown.music).getState());
		assertTrue(ZombieTakedown.music.isLooping());
	}

	@Test
	public void theSpriteSettingIsReadWithoutItsSpacesAndLeftOffWhenItIsNoNumber() {
		// " 3 " is trimmed to 3, while "three" is not a number and leaves the sprite call out.
		assertTrue(restart(" 3 ").contains("KuguoAdsManager.showKuguoSprite 3"));
		assertFalse(restart("three").contains("showKuguoSprite"));
		assertTrue(screen() instanceof MainScreenView);
	}

	@Test
	public void optionsToggleSoundAndVibrateThenBackToTheTitle() throws Exception {
		// The options button at the bottom left of the title.
		tap(60, 290);
		assertTrue(screen() instanceof OptionsScreenView);
		waitFor("sound on", () -> pixel(350, 100) == ON_GREEN);

		// The sound row, at y 130; turning sound off also stops the music.
		tap(230, 130);
		assertFalse(game.sounds.get());
		assertEquals(State.STOPPED, shadowOf(ZombieTakedown.music).getState());
		// Played while off, the beep is not counted at all.
		game.sounds.play(R.raw.beep);
		assertEquals(0, played(R.raw.beep));
		waitFor("sound off", () -> pixel(350, 100) == OFF_RED);

		tap(230, 130);
		assertTrue(game.sounds.get());
		assertEquals(State.STARTED, shadowOf(ZombieTakedown.music).getState());
		game.sounds.play(R.raw.beep);
		assertEquals(1, played(R.raw.beep));
		waitFor("sound on again", () -> pixel(350, 100) == ON_GREEN);

		// The vibrate row, at y 210, turned off; the vibrator then stays still.
		tap(230, 210);
		assertFalse(game.vibrator.get());
		game.vibrator.vibrate(40);
		assertFalse(vibrator().isVibrating());
		waitFor("vibrate off", () -> pixel(350, 170) == OFF_RED);
		// the rows are taken where they are drawn, centred on the screen
		tap(230, 170);
		assertTrue(game.vibrator.get());

		tap(50, 290);
		assertTrue(screen() instanceof MainScreenView);
		waitFor("title", () -> pixel(175, 258) == START_RED);
		tap(266, 280);
		assertTrue(screen() instanceof GameScreenView);
	}

	@Test
	public void scoresShowTheBestScoreAndCloseToTheTitle() throws Exception {
		MainScreenView title = (MainScreenView) screen();
		tap(470, 280);
		AlertDialog scoreboard = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(scoreboard.isShowing());
		assertEquals("Best score: 0", shadowOf(scoreboard).getMessage().toString());
		// With the dialog showing, tap presses its OK button whatever the point.
		tap(0, 0);
		assertFalse(scoreboard.isShowing());
		assertTrue(screen() instanceof MainScreenView);
		// Closing the scoreboard builds a new title view rather than keeping the old one.
		assertNotSame(title, screen());
		waitFor("title", () -> pixel(175, 258) == START_RED);

		// commit writes at once, so the next scoreboard reads 1225.
		PreferenceManager.getDefaultSharedPreferences(game).edit().putInt("highscore", 1225).commit();
		tap(470, 280);
		assertEquals("Best score: 1225", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
