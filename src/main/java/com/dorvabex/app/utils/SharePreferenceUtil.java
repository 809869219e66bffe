/*
 * Wraps one named, app-private SharedPreferences file with typed getters and setters for user,
 * version, icon and tab keys. One editor is created in the constructor and reused: every setter
 * puts its value and commits at once, and getters read straight from the file with a fixed
 * default. getEditor hands out that same editor, which GlobalStorage writes through with apply, so
 * any pending put on it is written by whichever commit or apply runs next.
 */
package com.dorvabex.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor is kept and committed later in the setters rather than where edit() is called, which
 * is what this lint check flags.
 */
@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {

    private SharedPreferences mSharedPreferences;
    /**
     * The editor of this instance's file, so each instance's setters write the file its getters
     * read.
     */
    private SharedPreferences.Editor editor;

    /**
     * These strings are the stored key names; renaming one makes values already on disk
     * unreachable.
     */
    private String SHARED_KEY_USER_ID = "shared_key_user_id";

    private String SHARED_KEY_USER_NICKNAME = "shared_key_user_nickname";

    private String SHARED_KEY_USER_AVATAR = "shared_key_user_avatar";

    private String SHARED_KEY_VERSION = "shared_key_version";
    private String SHARED_KEY_IS_LOGIN = "shared_key_is_login";
    private String SHARED_KEY_ICON_INSTALLED = "shared_key_icon_installed";
    private String SHARED_KEY_TABS_JSON = "shared_key_tabs_json";

    /**
     * Instances built with the same name share one file.
     */
    public SharePreferenceUtil(Context context, String name) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }


    public void setIsLogin(int is_login) {
        editor.putInt(SHARED_KEY_IS_LOGIN, is_login);
        // commit writes synchronously; its boolean result is ignored, and it also writes anything
        // else pending on the shared editor.
        editor.commit();
    }

    public int getIsLogin() {
        // Returns 0 when the key was never written.
        return mSharedPreferences.getInt(SHARED_KEY_IS_LOGIN, 0);
    }

    public void setUserAvatar(String user_avatar) {
        editor.putString(SHARED_KEY_USER_AVATAR, user_avatar);
        editor.commit();
    }

    public String getUserAvatar() {
        // Returns the empty string, not null, when no avatar is stored.
        return mSharedPreferences.getString(SHARED_KEY_USER_AVATAR, "");
    }

    public void setUserNickName(String nickname) {
        editor.putString(SHARED_KEY_USER_NICKNAME, nickname);
        editor.commit();
    }

    public String getUserNickname() {
        return mSharedPreferences.getString(SHARED_KEY_USER_NICKNAME, "");
    }

    public void setUserId(int user_id) {
        editor.putInt(SHARED_KEY_USER_ID, user_id);
        editor.commit();
    }

    public int getUserId() {
        // Returns -1 when no id was ever stored.
        return mSharedPreferences.getInt(SHARED_KEY_USER_ID, -1);
    }

    public String getAppVersion() {
        return mSharedPreferences.getString(SHARED_KEY_VERSION, "");
    }

    public void setAppVersion(String version) {
        editor.putString(SHARED_KEY_VERSION, version);
        editor.commit();
    }

    public void setIconInstalled(boolean installed) {
        editor.putBoolean(SHARED_KEY_ICON_INSTALLED, installed);
        editor.commit();
    }

    public boolean isIconInstalled() {
        return mSharedPreferences.getBoolean(SHARED_KEY_ICON_INSTALLED, false);
    }

    public void setTabsJson(String tabsJson) {
        editor.putString(SHARED_KEY_TABS_JSON, tabsJson);
        editor.commit();
    }

    public String getTabsJson() {
        // Unlike the other string getters this defaults to null, so callers must check for it.
        return mSharedPreferences.getString(SHARED_KEY_TABS_JSON, null);
    }

    /**
     * The same editor the setters use, not a fresh one.
     */
    public SharedPreferences.Editor getEditor() {
        return editor;
    }
}
