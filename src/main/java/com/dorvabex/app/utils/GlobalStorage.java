/*
 * Keeps values by string key in a static in-memory map and, by default, also as Gson JSON in the
 * app's shared preferences. save fills the map first, then writes the JSON string through the
 * shared editor of HuatiApp's preference helper. get returns the map entry when one exists;
 * otherwise it parses the stored JSON with the caller's Type. A value parsed from preferences is
 * not put back in the map, so after a process restart each get for that key parses again until
 * save is called for it.
 */
package com.dorvabex.app.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.network.model.HomeItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class GlobalStorage {
    private static GlobalStorage sInstance;
    private Gson gson = new Gson();
    /**
     * Static, so every GlobalStorage object sees the same entries, not just the singleton.
     */
    private static final HashMap<String, Object> sCACHE = new HashMap<>();
    private ArrayList<HomeItem> mItemList;

    public static GlobalStorage getInstance() {
        // Created on the first call and reused for every later call.
        if (sInstance == null) {
            sInstance = new GlobalStorage();
        }
        return sInstance;
    }

    public static class Key {
        public final static String HOME_ITEMS = "HOME_ITEMS";
        public final static String CURRENT_ARTICLE_SECTION = "CURRENT_ARTICLE_SECTION";
    }

    public <T> String toJson(T data) {
        return gson.toJson(data);
    }

    public <T> void save(String key, T data) {
        // Defaults to permanent, so the value reaches preferences as well as the map.
        this.save(key, data, true);
    }

    /**
     * With permanent false the value lives only in memory and is gone when the process ends; apply()
     * writes to disk asynchronously.
     */
    public <T> void save(String key, T data, boolean permanent) {
        // Filled even for permanent saves, so a later get returns this same object without a JSON
        // round trip.
        sCACHE.put(key, data);
        if (permanent) {
            String json = toJson(data);

            SharedPreferences.Editor editor = HuatiApp.getSharePrefUtil().getEditor();
            editor.putString(key, json);
            editor.apply();
        }
    }

    /**
     * A map hit is cast to T unchecked; a miss with no stored string gives null.
     */
    public <T> T get(String key, Type type) {
        Object cached = sCACHE.get(key);
        if (cached == null) {
            String json = HuatiApp.getSharePrefUtil().getSharedPreferences().getString(key, null);
            if (json != null) {
                // The parsed object is returned without caching, so each miss builds a new object.
                return gson.fromJson(json, type);
            }
        }
        return cached == null ? null : (T) cached;
    }

    public <T> T get(String key, Class<T> type) {
        return get(key, (Type) type);
    }
}
