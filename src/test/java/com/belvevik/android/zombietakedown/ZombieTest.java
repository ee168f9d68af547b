/*
 * Drives Zombie and ShotEvent one frame at a time by hand, against a game thread whose limit and
 * ratios each test sets, so every frame count is exact. tickUntil is the common loop, and standing
 * builds on it.
 */
package com.belvevik.android.zombietakedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the zombies and the shots, on the game's own thread as the game view builds it,
 * driven one frame at a time.
 */
public class ZombieTest extends GameRun {

	/**
	 * 675, the time at the start of a game, which adds 675 / 15 = 45 frames to each wait and
	 * stand.
	 */
	static final int START_TIME = 45 * 15;

	GameScreenViewThread thread;

	@Before
	public void gameThread() {
		thread = new GameScreenView(game).gameThread;
		thread.activeZombieLimit = 1;
		thread.superRatio = 0;
		thread.goodRatio = 0;
	}

	/** Ticks the zombies together until the condition holds, and gives the number of frames. */
	static int tickUntil(int time, BooleanSupplier condition, Zombie... zombies) {
		int frames = 0;
		while (!condition.getAsBoolean()) {
			assertTrue("too long", frames++ < 1000);
			for (Zombie zombie : zombies) {
				zombie.tick(time);
				assertTrue(zombie.mAniIndex >= 0 && zombie.mAniIndex <= 11);
			}
		}
		return frames;
	}

	Zombie standing(int time) {
		Zombie zombie = new Zombie(200, 250, 80, 0, thread);
		tickUntil(time, () -> zombie.mState == Zombie.STANDING, zombie);
		return zombie;
	}

	@Test
	public void aZombieRisesOnlyWhileThereIsRoomAndGivesItBackInTheGround() {
		// Both wait the same; ticked first, the first rises after 56 frames and takes the one
		// place, so the second stays hidden.
		Zombie first = new Zombie(100, 200, 50, 0, thread);
		Zombie second = new Zombie(300, 200, 50, 0, thread);
		assertFalse(first.visible() || first.shootable());
		int ground = first.y;

		tickUntil(START_TIME, first::visible, first, second);
		assertEquals(1, thread.activeZombies);
		tickUntil(START_TIME, () -> first.mAniIndex == 11, first, second);
		assertTrue(first.shootable());
		// With z 50 on ground 200, frame 11 puts the top at 100, the head at 112 and the torso at
		// 150, against a head at 204 in the ground.
		assertTrue(first.y < ground && first.y < first.torsoY && first.yTop < first.y);
		assertFalse(second.visible());

		tickUntil(START_TIME, () -> !first.visible(), first, second);
		assertEquals(ground, first.y);
		// The second counted on while held back, so it rises as soon as the first gives its place
		// back.
		second.tick(START_TIME);
		assertTrue(second.visible());
		assertEquals(1, thread.activeZombies);
	}

	@Test
	public void theWaitShrinksWithTheTimeAndStillWorksAtZeroAndBelow() {
		int[] frames = new int[3];
		// Below 0 the time counts as 0, so -300 waits as long as 0.
		int[] times = { START_TIME, 0, -300 };
		for (int i = 0; i < 3; i++) {
			Zombie zombie = new Zombie(200, 250, 80, 0, thread);
			frames[i] = tickUntil(times[i], zombie::visible, zombie);
			frames[i] += tickUntil(times[i], () -> !zombie.visible(), zombie);
		}
		assertTrue(frames[1] < frames[0]);
		assertEquals(frames[1], frames[2]);
	}

	@Test
	public void atMostTheLimitIsOutAndTheKindsFollowTheRatios() {
		// Starts 0 to 5 hold the zombies back 0 to 20 frames more.
		thread.activeZombieLimit = 4;
		thread.regularRatio = 0;
		thread.superRatio = 0;
		thread.goodRatio = 1;
		Zombie[] zombies = new Zombie[6];
		for (int i = 0; i < 6; i++) {
			zombies[i] = new Zombie(50 + 80 * i, 250, 60, i, thread);
		}
		int most = 0;
		for (int frame = 0; frame < 600; frame++) {
			for (Zombie zombie : zombies) {
				zombie.tick(0);
			}
			int out = (int) Arrays.stream(zombies).filter(Zombie::visible).count();
			assertEquals(out, thread.activeZombies);
			most = Math.max(most, out);
		}
		assertEquals(4, most);
		assertTrue(Arrays.stream(zombies).filter(Zombie::visible).allMatch(z -> z.mType == 2));

		thread.goodRatio = 0;
		thread.superRatio = 1;
		// The four zombies still out would fill the limit; clearing the count makes room for one
		// more.
		thread.activeZombies = 0;
		Zombie zombie = standing(0);
		assertEquals(1, zombie.mType);
	}

	@Test
	public void aHitRegularZombieGoesDownAndItsLabelFades() {
		Zombie zombie = standing(START_TIME);
		zombie.hit();
		assertFalse(zombie.shootable());
		assertEquals(10, zombie.fade.intValue());
		zombie.tick(START_TIME);
		assertEquals(9, zombie.fade.intValue());
		tickUntil(START_TIME, () -> !zombie.visible(), zombie);
		assertEquals(0, thread.activeZombies);
		// The label is gone first: sinking from frame 11 takes 12 ticks, more than the 10 of the
		// fade.
		assertEquals(0, zombie.fade.intValue());
	}

	@Test
	public void aSuperZombieStandsTwoHitsThenExplodesAndGoesBack() {
		thread.regularRatio = 0;
		thread.superRatio = 1;
		Zombie zombie = standing(START_TIME);
		zombie.hit();
		zombie.hit();
		assertEquals(Zombie.HIT_STANDING, zombie.mState);
		assertTrue(zombie.shootable());
		zombie.hit();
		assertEquals(Zombie.EXPLODING, zombie.mState);
		assertFalse(zombie.shootable());
		// Each tick lowers the index by one, 14 down to 1 over 13 ticks; the tick that reaches 0
		// fires the explosion, with a size of 80 / 10 = 8.
		for (int index = 14; index > 1; index--) {
			assertEquals(index, zombie.mAniExplodingIndex);
			zombie.tick(START_TIME);
		}
		assertEquals(Zombie.EXPLODING, zombie.mState);
		assertTrue(thread.explosions.isEmpty());
		zombie.tick(START_TIME);
		Explosion explosion = thread.explosions.peek();
		assertEquals(zombie.x, explosion.mDrawX);
		assertEquals(8, explosion.mDrawZ);
		assertFalse(zombie.visible());
		assertEquals(0, zombie.mAniExplodingIndex);
		assertEquals(0, thread.activeZombies);

		// risen again as a super zombie it takes its hits anew
		Zombie again = zombie;
		// Rising sets hits back to 0, and with only super in the ratios it comes back super.
		tickUntil(START_TIME, () -> again.mState == Zombie.STANDING, zombie);
		zombie.hit();
		assertEquals(Zombie.HIT_STANDING, zombie.mState);
	}

	@Test
	public void resetPutsAZombieBackAsBuiltWithItsStartDelay() {
		Zombie zombie = standing(START_TIME);
		zombie.hit();
		thread.activeZombies = 0;
		// Start 3 sets the counter to -12, so this zombie waits 12 frames more than a fresh one.
		zombie.reset(3);
		assertFalse(zombie.visible());
		assertEquals(0, zombie.fade.intValue());
		int delayed = tickUntil(0, zombie::visible, zombie);
		Zombie fresh = new Zombie(200, 250, 80, 0, thread);
		thread.activeZombies = 0;
		assertEquals(delayed - 12, tickUntil(0, fresh::visible, fresh));
	}

	@Test
	public void aShotHitsWithinItsRadiusOnItsOneFrame() {
		ShotEvent shot = new ShotEvent(100, 100);
		assertTrue(shot.inside(100, 140));
		// At 72, 72 the distance squared is 28 * 28 + 28 * 28 = 1568, within 40 * 40 = 1600; at
		// 100, 141 it is 1681, outside.
		assertTrue(shot.inside(72, 72));
		assertFalse(shot.inside(100, 141));
		shot.fade--;
		assertFalse(shot.inside(100, 100));
	}
}
