/*
 * Holds x, y and z draw coordinates, an index set to 8 at construction, and a flag that starts
 * false.
 */
package com.belvevik.android.zombietakedown;

public class Explosion {

	public int mAniIndex;
	public int mDrawY;
	public int mDrawX;
	public int mDrawZ;
	public boolean mExploding;
	
	public Explosion(int xIn, int yIn, int zIn) {
		mDrawX = xIn;
		mDrawY = yIn;
		mDrawZ = zIn;
		mAniIndex = 8;
	}
	
}
