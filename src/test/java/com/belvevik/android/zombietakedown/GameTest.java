/*
 * Plays the game end to end through taps on the running activity while the game thread moves on by
 * itself, so checks of its state, score or zombies wait with waitFor. toInstructions, play and
 * standing build on one another to reach a standing zombie; private thread fields are read and set
 * by reflection.
 */
package com.belvevik.android.zombietakedown;

import static com.belvevik.android.zombietakedown.GameScreenViewThread.STATE_GAMEOVER;
import static com.belvevik.android.zombietakedown.GameScreenViewThread.STATE_INSTRUCTIONS;
import static com.belvevik.android.zombietakedown.GameScreenViewThread.STATE_PLAY;
import static com.belvevik.android.zombietakedown.GameScreenViewThread.STATE_PLAYAGAIN;
import static com.belvevik.android.zombietakedown.GameScreenViewThread.STATE_PREPARE;
import static com.belvevik.android.zombietakedown.ZombieTakedownTest.ON_GREEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GameTest extends GameRun {

	/**
	 * The colour the play again screen shows at 15, 236 once its buttons are drawn.
	 */
	static final int BACK_BLUE = 0xff1e5ac8;

	GameScreenViewThread thread;

	/** Start on the title opens the game on its instructions. */
	void toInstructions() {
		tap(266, 280);
		// Read after the tap, as the tap sets a new game view as content and each view carries its
		// own thread.
		thread = ((GameScreenView) screen()).gameThread;
	}

	/** Starts a game past its countdown, with zombies of the kinds that the ratios give. */
	void play(int regularRatio, int superRatio, int goodRatio) {
		toInstructions();
		tap(266, 160);
		thread.regularRatio = regularRatio;
		thread.superRatio = superRatio;
		thread.goodRatio = goodRatio;
		// Setting the state to STATE_PLAY skips the countdown that the tap started; each later
		// rise picks its kind by these ratios.
		thread.mState = STATE_PLAY;
	}

	/** Waits for a zombie to rise and stand. */
	Zombie standing() throws InterruptedException {
		Zombie[] zombies = field(thread, "zombies");
		waitFor("zombie standing", () -> Arrays.stream(zombies).anyMatch(z -> z.mState == Zombie.STANDING));
		return Arrays.stream(zombies).filter(z -> z.mState == Zombie.STANDING).findFirst().get();
	}

	int score() {
		return GameRun.<Integer>field(thread, "number");
	}

	@Test
	public void startShowsTheInstructionsAndATapCountsDownWithBeeps() throws Exception {
		toInstructions();
		assertEquals(STATE_INSTRUCTIONS, thread.mState);
		// Taps only once the instructions screen shows its green at 458, 256.
		waitFor("OK tick", () -> pixel(458, 256) == ON_GREEN);
		tap(266, 160);
		assertEquals(STATE_PREPARE, thread.mState);
		waitFor("play", () -> thread.mState == STATE_PLAY);
		assertEquals(3, played(R.raw.beep));
	}

	@Test
	public void theCountdownGoesOnWhileTheSurfaceGivesNoCanvas() throws Exception {
		toInstructions();
		// With no canvas, lockCanvas gives null; the thread must still count down and keep running
		// once the canvas comes back.
		SurfaceViewShadow.ready(screen(), false);
		tap(266, 160);
		waitFor("play", () -> thread.mState == STATE_PLAY);
		SurfaceViewShadow.ready(screen(), true);
		Thread.sleep(100);
		assertTrue(thread.isAlive());
	}

	@Test
	public void aShotHitsARisenZombieForAHundredAndAMissScoresNothing() throws Exception {
		play(1, 0, 0);
		Zombie zombie = standing();
		// 150 pixels to the side, toward the middle of the 533 wide screen, beyond a shot's 40
		// radius.
		tap(zombie.x < 266 ? zombie.x + 150 : zombie.x - 150, zombie.y);
		waitFor("shot sound", () -> played(R.raw.player_launch) == 1);
		// Even a miss vibrates 40 ms.
		assertEquals(40, vibrator().getMilliseconds());
		Thread.sleep(100);
		assertEquals(0, score());
		assertTrue(zombie.shootable());

		tap(zombie.x, zombie.y);
		waitFor("hit", () -> score() == 100);
		assertFalse(zombie.shootable());
		assertEquals(0, zombie.scoreType);
		assertEquals(1, thread.splatters.size());
		waitFor("hit sound", () -> played(R.raw.missile_destroyed) == 1);
	}

	@Test
	public void shootingAGoodZombieCostsALifeAndFlashesTheScreen() throws Exception {
		play(0, 0, 1);
		// A score of 1000 shows the penalty: a good zombie halves it to 500 and takes one of nine
		// lives.
		setField(thread, "number", 1000);
		Zombie zombie = standing();
		tap(zombie.x, zombie.torsoY);
		waitFor("life lost", () -> thread.lives == 8);
		assertEquals(500, score());
		assertEquals(2, zombie.scoreType);
		waitFor("flash", () -> GameRun.<Countdown>field(thread, "screenShock").fade > 0);
	}

	@Test
	public void aSuperZombieTakesTwoSmallHitsThenExplodes() throws Exception {
		play(0, 1, 0);
		Zombie zombie = standing();
		tap(zombie.x, zombie.y);
		// Each of the two hits a super zombie stands scores 25; the third adds 100, so 25, 50,
		// then 150.
		waitFor("first hit", () -> score() == 25);
		// the shot stays in the queue, but scores once
		Thread.sleep(200);
		assertEquals(25, score());
		assertTrue(zombie.shootable());
		tap(zombie.x, zombie.y);
		waitFor("second hit", () -> score() == 50);
		tap(zombie.x, zombie.y);
		waitFor("last hit", () -> score() == 150);
		waitFor("shake", () -> GameRun.<Countdown>field(thread, "screenShock").fade > 0);
		waitFor("explosion", () -> thread.explosions.size() == 1);
		assertEquals(100, vibrator().getMilliseconds());
		waitFor("explosion sound", () -> played(R.raw.city_destroyed) == 1);
		waitFor("zombie back in the ground", () -> !zombie.visible());
	}

	@Test
	public void overTimeMoreZombiesComeOutAtOnceAndTheKindsShift() throws Exception {
		play(1, 1, 1);
		int most = 0;
		// Stops once the super ratio reaches 9 and four zombies have been out at once, or after
		// 500 rounds.
		for (int i = 0; i < 500 && (thread.superRatio < 9 || most < 4); i++) {
			// each frame now counts as a second of play
			setField(thread, "clocknew", 0);
			assertTrue(thread.activeZombies <= thread.activeZombieLimit);
			most = Math.max(most, thread.activeZombies);
			Thread.sleep(20);
		}
		assertEquals(4, most);
		assertEquals(4, thread.activeZombieLimit);
		assertEquals(6, thread.goodRatio);
		assertEquals(9, thread.superRatio);
	}

	@Test
	public void gameOverKeepsTheBestScoreAndOffersPlayAgainAndBack() throws Exception {
		play(0, 0, 1);
		setField(thread, "number", 1000);
		// One life and a good zombie end the game after one shot, with 1000 halved to the 500 that
		// is stored as best.
		thread.lives = 1;
		Zombie zombie = standing();
		tap(zombie.x, zombie.y);
		waitFor("game over", () -> thread.mState == STATE_GAMEOVER);
		waitFor("best score", () -> PreferenceManager.getDefaultSharedPreferences(game).getInt("highscore", 0) == 500);
		waitFor("play again", () -> thread.mState == STATE_PLAYAGAIN);
		waitFor("buttons", () -> pixel(448, 236) == ON_GREEN && pixel(15, 236) == BACK_BLUE);

		// Play again restarts on the countdown with the score cleared and nine lives.
		tap(480, 280);
		assertEquals(STATE_PREPARE, thread.mState);
		assertEquals(0, score());
		assertEquals(9, thread.lives);

		// as after one tap on two good zombies with a life left, with a lower score
		setField(thread, "number", 300);
		thread.mState = STATE_PLAY;
		// Below zero lives the game ends again; 300 is lower than the stored 500, which the
		// scoreboard still shows at the end.
		thread.lives = -1;
		waitFor("play again", () -> thread.mState == STATE_PLAYAGAIN);
		// Back at the bottom left goes to the title, where 470, 280 opens the scoreboard.
		tap(50, 280);
		assertTrue(screen() instanceof MainScreenView);
		tap(470, 280);
		assertEquals("Best score: 500", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
