/*
 * show() sets fade to 25 and size to 100; each tick() lowers both while fade is positive.
 */
package com.belvevik.android.zombietakedown;

public class Countdown {

	public Integer fade;
	
	public Integer size;

	public Countdown() {
		fade = 0;
		size = 0;
	}

	public void tick() {
		if (fade > 0) {
			fade--;
			size--;
		}
	}

	public void show() {
		fade = 25;
		size = 100;
	}
	
}
