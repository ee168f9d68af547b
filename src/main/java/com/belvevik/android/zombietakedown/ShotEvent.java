package com.belvevik.android.zombietakedown;

/**
 * A tap on the game screen. It hits what lies within RADIUS of its point, and only while its fade
 * is above 0: the thread counts the fade down after the frame that takes the shot in, so each tap
 * is tested on one frame alone.
 */
public class ShotEvent extends GameEvent {

	/** Reaches the head or torso point of zombies from size 50 to 120 */
	private static final float RADIUS = 40;

	public float cx;
	public float cy;
	public int fade;

	public ShotEvent(float x, float y) {
		cx = x;
		cy = y;
		fade = 1;
	}

	public boolean inside(int x, int y) {
		return fade > 0 && (x - cx) * (x - cx) + (y - cy) * (y - cy) <= RADIUS * RADIUS;
	}
}
