package com.dorvabex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvabex.app.BuildConfig;
import com.dorvabex.app.HuatiApp;

import java.util.UUID;

public class Misc {

    private static final String PREFERENCE_NAME = "device_info";
    private static final String KEY_UUID = "uuid";

    public static String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * The build flavor names the channel the app was built for.
     */
    public static String getChannelId() {
        return BuildConfig.FLAVOR;
    }

    /**
     * An id for this install: made once at random and kept in the app's preferences, so every
     * later call gives the same value.
     */
    public static String getMyUUID() {
        SharedPreferences preferences = HuatiApp.getContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        String uuid = preferences.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
