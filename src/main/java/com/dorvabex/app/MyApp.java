/*
 * Sets up process-wide services when the app starts: it records itself as a static singleton,
 * initializes the request manager and image loader, registers with the WeChat SDK, opens a
 * SnappyDB database and installs a push-notification click handler. Static getters then give other
 * code the instance, the database and a lazily created preferences helper, and these return null
 * before onCreate has run.
 */
package com.dorvabex.app;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.network.RequestManager;
import com.dorvabex.app.utils.GlobalStorage;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;
import java.util.Map;

public class MyApp extends Application {

	public static final String PREFERENCE_NAME = "_sharedinfo";
	private static MyApp sInstance;
	private IWXAPI mWechatAPI;
	private static DB sSnappydb;
	SharePreferenceUtil mSpUtil;

	public void onCreate() {
		super.onCreate();

		// Assigned before the other setup steps, so getInstance returns this object from here on.
		sInstance = this;

		RequestManager.init(this);
		initImageLoader();
		
		mWechatAPI = WXAPIFactory.createWXAPI(getApplicationContext(), Config.WECHAT_APPKEY, true);
		mWechatAPI.registerApp(Config.WECHAT_APPKEY);
		
		GlobalStorage.getInstance();
		try {
			// If opening fails, the exception is only printed and sSnappydb stays null, so callers
			// of getSnappydb must handle null.
			sSnappydb = DBFactory.open(getBaseContext());
		} catch (SnappydbException e) {
			e.printStackTrace();
		}
		
	// umeng 推送代码
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context,UMessage msg) {
            	Map<String,String> extra = msg.extra;
            	if("article".equals(extra.get("type"))) {
            		if(extra.get("tab") != null && extra.get("tab").length()==0) {
            		}
            	}
            }
        };
        PushAgent.getInstance(this).setNotificationClickHandler(notificationClickHandler);
	}
	
	public static DB getSnappydb() {
		return sSnappydb;
	}

	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();

		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "com.dorvabex.app/Cache");
		
		// LIFO queueing loads the most recently requested images first; the memory cache holds 2
		// MB, images kept in memory are limited to 1200 by 1000, and five worker threads run below
		// normal priority.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				this)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheExtraOptions(1200, 1000)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheSize(24 * 1024 * 1024);

		ImageLoader.getInstance().init(config.build());
	}

	public static MyApp getInstance() {
		return sInstance;
	}

	/**
	 * Throws NullPointerException if called before onCreate, because sInstance is still null then.
	 */
	public static SharePreferenceUtil getSharePrefUtil() {
		return getInstance()._getSharePrefUtil();
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; the preferences name
	 * becomes "0" + "_sharedinfo", which is "0_sharedinfo".
	 */
	public synchronized SharePreferenceUtil _getSharePrefUtil() {
		if (mSpUtil == null) {

			String currentId = "0";

			String sharedName = currentId + PREFERENCE_NAME;

			mSpUtil = new SharePreferenceUtil(this, sharedName);
		}
		return mSpUtil;
	}

	public IWXAPI getWechatAPI() {
		return mWechatAPI;
	}
}
