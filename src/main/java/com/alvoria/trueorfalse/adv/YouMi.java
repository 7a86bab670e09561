/*
 * Wraps the setup and display calls of an ad SDK behind one shared instance that holds the current
 * Context. getInstance builds the instance once and then passes each caller's Context to
 * setContext, so later SDK calls use the newest non-null Context. register sets up the SDK
 * managers and then calls TApplication.getOnlineYouMiConfig. Each show method calls the SDK only
 * while TApplication.showYouMiAD is true. clear ends the offers session and drops the shared
 * instance.
 */
package com.alvoria.trueorfalse.adv;

import android.content.Context;
import android.text.TextUtils;

import com.alvoria.trueorfalse.activity.TApplication;
import com.ygsuiyi.AdManager;
import com.ygsuiyi.diy.DiyManager;
import com.ygsuiyi.offers.OffersManager;
import com.ygsuiyi.smart.SmartBannerManager;
import com.ygsuiyi.spot.SpotManager;

/**
 *
 * 有米的广告，初始化
 *
 */
public class YouMi {

	private static YouMi mInstance;

	/**
	 * Only the first call builds the instance; later calls just swap in ctx. A null ctx on a later
	 * call keeps the old Context.
	 */
	public static synchronized  YouMi getInstance(Context ctx)
	{
		if( null == mInstance )
		{
			mInstance = new YouMi(ctx);
		}

		mInstance.setContext(ctx);

		return mInstance;
	}

	private Context mCtx;

	private YouMi(Context ctx){

		mCtx = ctx;

	}

	/**
	 * The ad manager is set up first, and TApplication.getOnlineYouMiConfig runs last, after every
	 * SDK manager has been set up.
	 */
	public void  register()
	{
		// 初始化广告，传入参数上下文、应用ID、应用密码和是否为测试模式
		AdManager.getInstance(mCtx).init("YOUMI_APP_ID", "YOUMI_APP_SECRET", false);
		// 初始化积分墙，传入参数上下文
		OffersManager.getInstance(mCtx).onAppLaunch();
		// 开始预加载全屏广告
		SpotManager.getInstance(mCtx).loadSpotAds();
		// 初始化推荐广告
		SmartBannerManager.init( mCtx );
		// 初始化推荐墙
		DiyManager.initAdObjects(mCtx);

		TApplication.getOnlineYouMiConfig();
	}


	/**
	 * 每次调用各接口前需要非空判断设置Context值。
	 */
	public void setContext(Context ctx)
	{
		if( null != ctx )
		{
			if( mCtx != ctx )
			{
				mCtx = ctx;
			}
		}
	}


	/**
	 * 设置用户唯一标识，如果该标识为空则用10000000作为默认标识。（积分墙功能专用）
	 */
	public void setUserUnique(String uid)
	{
		// TextUtils.isEmpty covers both null and "".
		if (TextUtils.isEmpty(uid)) 
		{
			uid = "10000000";
		}
		OffersManager.getInstance(mCtx).setCustomUserId(uid);
	}

	/**
	 * 积分墙广告
	 */
	public void show()
	{
		// While the flag is false, this method and the other show methods do nothing.
		if (TApplication.showYouMiAD == true) {
			// 显示积分墙广告
			OffersManager.getInstance(mCtx).showOffersWall();
		}
	}
	
	
	/**
	 * 推荐墙广告
	 */
	public void showDiy()
	{
		if (TApplication.showYouMiAD == true) {
			DiyManager.showRecommendWall(mCtx);
		}
	}
	
	
	/**
	 * 推荐条
	 */
	public void smartBannerShow()
	{
		if (TApplication.showYouMiAD == true) {
		    SmartBannerManager.show( mCtx );
		}
	}
	
	
	
	
	
	/**
	 * 全屏广告
	 */
	public void spotManagerShow()
	{
		if (TApplication.showYouMiAD == true) {
			SpotManager.getInstance(mCtx).showSpotAds(mCtx);
		}
	}






	/**
	 * 积分系统回收。
	 */
	public void clear()
	{
		OffersManager.getInstance(mCtx).onAppExit();
		// The next getInstance call builds a new instance.
		mInstance = null;
	}


}
