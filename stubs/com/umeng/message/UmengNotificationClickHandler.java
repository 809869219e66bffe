/* Stand-in for the Umeng push SDK, which no registry serves: what runs when the user taps a
   delivered message; the app overrides dealWithCustomAction. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
