/*
 * Carries the view that started a share, an int share type and the ShareInfo to share, all fixed
 * at construction. The event holds the view by reference, so the view stays reachable for as long
 * as the event does.
 */
package com.dorvabex.app.events;

import android.view.View;

import com.dorvabex.app.dao.model.ShareInfo;

public class WechatShareEvent {

    private View triggerView;
    private int mShareType;
    private ShareInfo mShareInfo;

    public WechatShareEvent(View triggerView, int shareType, ShareInfo shareInfo) {
        this.triggerView = triggerView;
        this.mShareType = shareType;
        this.mShareInfo = shareInfo;
    }

    public ShareInfo getShareInfo() {
        return mShareInfo;
    }

    public int getShareType() {
        return mShareType;
    }

    public View getTriggerView() {
        return triggerView;
    }
}
