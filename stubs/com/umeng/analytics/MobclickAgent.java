/*
 * Stand-in for the Umeng analytics SDK, which no registry serves. It sends nothing: each call
 * prints one line with its arguments. There is no online configuration here, so getConfigParams
 * answers the Java system property named by its key, or "" when none is set.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
		System.out.println("MobclickAgent.updateOnlineConfig");
	}

	public static void onEvent(Context context, String event) {
		System.out.println("MobclickAgent.onEvent " + event);
	}

	public static String getConfigParams(Context context, String key) {
		String value = System.getProperty(key, "");
		System.out.println("MobclickAgent.getConfigParams " + key + " = \"" + value + "\"");
		return value;
	}
}
