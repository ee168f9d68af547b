package com.belvevik.android.zombietakedown;

/**
 * The splash where a shot hits a zombie. It is drawn 6 x mDrawZ wide, about as wide as the
 * zombie, through headExplodes frames 9 down to 1.
 */
public class Splatter extends Explosion {

	public Splatter(int xIn, int yIn, int zIn) {
		super(xIn, yIn, zIn / 6);
		mAniIndex = 9;
	}
}
