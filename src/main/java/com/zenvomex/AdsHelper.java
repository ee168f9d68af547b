/*
 * Reads the app's channel name from manifest metadata and fetches per-channel online config
 * values. From those values it decides whether to start the Kuguo and AdPush ad services and the
 * Kuguo sprite. If the metadata lookup throws, the static CHANNEL_NAME keeps its default.
 * destroy() recycles the Kuguo manager.
 */
package com.zenvomex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.kuguo.ad.KuguoAdsManager;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.crazymedia.iad.AdPushManager;

public class AdsHelper {
	
	/**
	 * Formats today as yyyyMMdd so it can be compared with date as a plain integer.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	private static String date = "20120801";
	private static String CHANNEL_NAME = "gfan";

	public static void init(Context context){
		MobclickAgent.updateOnlineConfig(context);
		//获取渠道名称
		ApplicationInfo appInfo;
		try {
			appInfo = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
			CHANNEL_NAME = appInfo.metaData.getString("UMENG_CHANNEL");
			System.out.println("CHANNEL_NAME="+CHANNEL_NAME);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		MobclickAgent.onEvent(context, "start");

		// The config keys are the channel name followed by "_ad" or "_rec".
		String openAd = MobclickAgent.getConfigParams(context,CHANNEL_NAME+"_ad");
		String openRec = MobclickAgent.getConfigParams(context,CHANNEL_NAME+"_rec");
		
		// Empty and missing values both become null, so the date check below covers both.
		if(openAd==null||openAd.equals("")){
			openAd = null;
		}
		//过了日期显示广告位
		if(openAd==null&&Integer.parseInt(sdf.format(new Date()))>Integer.parseInt(date)){
			// Ads turn on by default once today's number passes date, but only when the config
			// gave no value.
			openAd = "1";
		}

		//孔果广告统计
		String kuguoId = "YOUR_KUGUO_COO_ID";
		// Only the exact string "1" starts the ad services; any other config value leaves them
		// off.
		if(openAd!=null&&openAd.equals("1")){
			KuguoAdsManager.getInstance().setCooId(context, kuguoId);
			KuguoAdsManager.getInstance().receivePushMessage(context, true);
			AdPushManager.init(context, "YOUR_ADPUSH_APP_ID", "YOUR_ADPUSH_APP_KEY", false);
		}
		if(openRec==null||openRec.equals("")){
		}else {
			// A value of 0 or more, spaces aside, is passed to showKuguoSprite. A negative value,
			// or one that is no number, leaves the sprite off.
			try {
				if(Integer.parseInt(openRec.trim())>-1){
					KuguoAdsManager.getInstance().showKuguoSprite(context, Integer.parseInt(openRec.trim()));	
				}
			} catch (NumberFormatException e) {
			}
		}
	}
	
	public static void destroy(Context context){
		KuguoAdsManager.getInstance().recycle(context);
	}
}
