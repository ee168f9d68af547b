/*
 * Stand-in for the AdPush ad SDK, which no registry serves. It shows no ads: the call prints one
 * line with its arguments.
 */
package net.crazymedia.iad;

import android.content.Context;

public class AdPushManager {

	public static void init(Context context, String appId, String appKey, boolean testMode) {
		System.out.println("AdPushManager.init " + appId + " " + appKey + " " + testMode);
	}
}
