/*
 * Puts an on/off setting in front of the device vibrator: vibrate passes the duration on only
 * while the setting is on, which set and toggle change and get reads.
 */
package com.belvevik.android;

import android.content.Context;

/**
 * The vibrate setting, in front of the device's vibrator.
 */
public class Vibrator implements Setting {

	private boolean on = true;

	private android.os.Vibrator device;

	public Vibrator(Context context) {
		device = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate(long milliseconds) {
		if (on) {
			device.vibrate(milliseconds);
		}
	}

	public void set(boolean value) {
		on = value;
	}

	public boolean get() {
		return on;
	}

	public boolean toggle() {
		on = !on;
		return on;
	}
}
