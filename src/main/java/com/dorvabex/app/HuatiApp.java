/*
 * Application subclass that prepares app-wide services once per process, in onCreate, before any
 * activity runs. It sets up crash reporting, then stores static references to the context and
 * instance, then starts the request manager and image loader. It then registers with WeChat and
 * installs a push-notification click handler that opens articles in a web view. The static getters
 * and getSharePrefUtil read state filled in by onCreate, so they return null or fail if called
 * earlier.
 */
package com.dorvabex.app;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dorvabex.app.activity.WebViewActivity;
import com.dorvabex.app.core.Config;
import com.dorvabex.app.dao.model.Article;
import com.dorvabex.app.network.RequestManager;
import com.dorvabex.app.utils.SharePreferenceUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Map;

public class HuatiApp extends Application {

    public static final String PREFERENCE_NAME ="_sharedinfo";
    private static Context sContext;
    private static HuatiApp sInstance;

    private IWXAPI mWechatAPI;
    SharePreferenceUtil mSpUtil;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // setup static APP Context
        sContext = getApplicationContext();
        // The static getters below return these two fields, and getSharePrefUtil dereferences
        // sInstance, so both must be set before any of that runs.
        sInstance = this;

        RequestManager.init(this);

        initImageLoader();


        // The registered API object is kept so other code can reach it through getWechatAPI
        // instead of creating its own.
        mWechatAPI = WXAPIFactory.createWXAPI(getApplicationContext(), Config.WECHAT_APPKEY, true);
        mWechatAPI.registerApp(Config.WECHAT_APPKEY);


        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Map<String, String> extra = msg.extra;
                // Only pushes with type "article" and a non-empty tab open anything; all other
                // custom actions are ignored. A missing or non-numeric content_id makes
                // Long.parseLong throw NumberFormatException here.
                if ("article".equals(extra.get("type"))
                        && (extra.get("tab") != null && extra.get("tab").length() != 0)) {
                    Article article = new Article(Long.parseLong(extra.get("content_id")),
                            extra.get("url"),
                            extra.get("title"),
                            null, 0L, null, 0, null, null,
                            extra.get("tab")
                            );
                    WebViewActivity.launch(context, article, true, true);
                }
            }
        };

        PushAgent.getInstance(this)
                .setNotificationClickHandler(notificationClickHandler);

    }

    public IWXAPI getWechatAPI() {
        return mWechatAPI;
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).build();

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "com.dorvabex.app/Cache");

        // LIFO makes the most recently queued image load first. The memory cache is 2 * 1024 *
        // 1024 = 2,097,152 bytes, and the disk cache limit is 24 MB.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .memoryCacheSize(2 * 1024 * 1024).threadPoolSize(5)
                .threadPriority(Thread.MIN_PRIORITY + 2)
                .diskCache(new UnlimitedDiscCache(cacheDir)).diskCacheSize(24 * 1024 * 1024);

        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        return sContext;
    }

    public static HuatiApp getInstance() {
        return sInstance;
    }

    public int getUserId() {
        return getSharePrefUtil().getUserId();
    }

    /**
     * Goes through the singleton, so calling this before onCreate has set sInstance throws
     * NullPointerException.
     */
    public static SharePreferenceUtil getSharePrefUtil() {
        return getInstance()._getSharePrefUtil();
    }

    /**
     * Synchronized so threads racing on the first call create a single instance. The user id is
     * fixed, so the preference file is always "0_sharedinfo".
     */
    synchronized public SharePreferenceUtil _getSharePrefUtil() {
        if(mSpUtil == null) {

            String userid = "0";

            String sharedName  = userid+PREFERENCE_NAME;
            mSpUtil = new SharePreferenceUtil(this, sharedName);
        }
        return mSpUtil;
    }
}
