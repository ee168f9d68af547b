package com.belvevik.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * The sound setting, and the short effects that play while it is on.
 */
public class Sounds implements Setting {

	private boolean on = true;

	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

	/** The SoundPool id of each loaded effect, by its resource id */
	private SparseIntArray loaded = new SparseIntArray();

	/**
	 * Loads the given effects so that they can be played without delay.
	 * 
	 * @param context context of the resources
	 * @param resIds the raw resources of the effects
	 */
	public Sounds(Context context, int... resIds) {
		for (int resId : resIds) {
			loaded.put(resId, soundPool.load(context, resId, 1));
		}
	}

	public void play(int resId) {
		if (on) {
			soundPool.play(loaded.get(resId), 1, 1, 1, 0, 1);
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
