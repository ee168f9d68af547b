package com.belvevik.android.zombietakedown;

/**
 * One of the six zombies in their graves. It waits hidden in the ground, rises through
 * animation frames 0 to 11, stands, and sinks back, unless a shot takes it down first.
 */
public class Zombie {

	// the states of a zombie; the thread scores by HIT_STANDING and shakes the screen in EXPLODING
	static final int HIDDEN = 0;
	static final int RISING = 1;
	static final int STANDING = 2;
	static final int SINKING = 3;
	static final int HIT_STANDING = 4;
	static final int GOING_DOWN = 5;
	static final int EXPLODING = 7;

	/** A super zombie stands through this many hits and explodes on the next one */
	private static final int SUPER_HITS = 2;

	// x and the head and torso points that shots are tested against
	public int x;
	public int y;
	public int torsoY;
	// the ground line the zombie stands on, and the top of its box, where the score label shows
	public int yOrig;
	public int yTop;
	// the size, the zombie is drawn 2z wide and 2z tall
	public int z;

	/** 0 regular, 1 super, 2 good */
	public int mType;
	public int mState;
	public int mAniIndex;
	public int mAniExplodingIndex;
	/** the score label the thread shows after a hit */
	public int scoreType;
	/** counts down from 10 after a hit, while the score label shows */
	public Integer fade;

	private GameScreenViewThread thread;

	/** frames spent waiting or standing */
	private int counter;
	private int hits;

	public Zombie(int xIn, int yIn, int zIn, int start, GameScreenViewThread threadIn) {
		x = xIn;
		yOrig = yIn;
		z = zIn;
		yTop = yOrig - z * 2;
		thread = threadIn;
		reset(start);
	}

	/**
	 * Back into the ground for a new game. start, 0 to 7, delays the first rise so that the
	 * zombies don't move in step.
	 */
	public void reset(int start) {
		mType = 0;
		mState = HIDDEN;
		mAniIndex = 0;
		mAniExplodingIndex = 0;
		scoreType = 0;
		fade = 0;
		counter = -4 * start;
		hits = 0;
		place();
	}

	public boolean visible() {
		return mState != HIDDEN;
	}

	public boolean shootable() {
		return mState == RISING || mState == STANDING || mState == SINKING || mState == HIT_STANDING;
	}

	public void hit() {
		fade = 10;
		if (mType == 1 && hits < SUPER_HITS) {
			hits++;
			mState = HIT_STANDING;
		} else if (mType == 1) {
			mState = EXPLODING;
			mAniExplodingIndex = 14;
		} else {
			mState = GOING_DOWN;
		}
	}

	/**
	 * Moves the zombie on by one frame.
	 * 
	 * @param time the time left to wait and to stand, 675 at the start of a game and shrinking
	 *            below 0 as it goes on
	 */
	public void tick(int time) {
		int frames = Math.max(time, 0) / 15;
		if (mState == HIDDEN) {
			counter++;
			if (counter > 10 + frames && thread.activeZombies < thread.activeZombieLimit) {
				rise();
			}
		} else if (mState == RISING) {
			if (mAniIndex < 11) {
				mAniIndex++;
			} else {
				mState = STANDING;
			}
		} else if (mState == STANDING || mState == HIT_STANDING) {
			counter++;
			if (counter > 15 + frames) {
				mState = SINKING;
			}
		} else if (mState == SINKING || mState == GOING_DOWN) {
			if (mAniIndex > 0) {
				mAniIndex--;
			} else {
				backInGround();
			}
		} else if (mState == EXPLODING) {
			mAniExplodingIndex--;
			if (mAniExplodingIndex == 0) {
				thread.explosions.offer(new Explosion(x, torsoY, z / 10));
				mAniIndex = 0;
				backInGround();
			}
		}
		if (fade > 0) {
			fade--;
		}
		place();
	}

	/**
	 * Comes out as a regular, super or good zombie, weighted by the thread's ratios.
	 */
	private void rise() {
		thread.activeZombies++;
		int pick = GameScreenViewThread.randomGenerator.nextInt(thread.regularRatio + thread.superRatio + thread.goodRatio);
		if (pick < thread.regularRatio) {
			mType = 0;
		} else if (pick < thread.regularRatio + thread.superRatio) {
			mType = 1;
		} else {
			mType = 2;
		}
		hits = 0;
		counter = 0;
		mState = RISING;
	}

	private void backInGround() {
		thread.activeZombies--;
		counter = 0;
		mState = HIDDEN;
	}

	/**
	 * The head and torso follow the top of the zombie as it rises and sinks.
	 */
	private void place() {
		int top = yOrig - z * 2 * (mAniIndex + 1) / 12;
		y = top + z / 4;
		torsoY = top + z;
	}
}
