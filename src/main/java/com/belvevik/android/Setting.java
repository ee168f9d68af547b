/*
 * Contract for a boolean setting that can be set, read or flipped.
 */
package com.belvevik.android;

public interface Setting {
	public void set(boolean value);
	public boolean get();
	public boolean toggle();
}
