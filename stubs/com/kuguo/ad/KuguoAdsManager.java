/*
 * Stand-in for the Kuguo ad SDK, which no registry serves. It shows no ads: each call prints one
 * line with its arguments, so that a run shows what AdsHelper decided.
 */
package com.kuguo.ad;

import android.content.Context;

public class KuguoAdsManager {

	private static final KuguoAdsManager INSTANCE = new KuguoAdsManager();

	public static KuguoAdsManager getInstance() {
		return INSTANCE;
	}

	public void setCooId(Context context, String cooId) {
		System.out.println("KuguoAdsManager.setCooId " + cooId);
	}

	public void receivePushMessage(Context context, boolean receive) {
		System.out.println("KuguoAdsManager.receivePushMessage " + receive);
	}

	public void showKuguoSprite(Context context, int type) {
		System.out.println("KuguoAdsManager.showKuguoSprite " + type);
	}

	public void recycle(Context context) {
		System.out.println("KuguoAdsManager.recycle");
	}
}
