/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.belvevik.android.zombietakedown;

public class GameEvent {
	
}
