/*
 * Keeps the context and intent it is built with, and starts that intent from that context each
 * time the span is clicked.
 */
package com.dorvabex.app.view;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link in text that starts its Intent when tapped.
 */
public class MyClickableSpan extends ClickableSpan {

    private Context mContext;
    private Intent mIntent;

    /**
     * The same intent object is started on every click, so later changes to it show in later
     * clicks.
     */
    public MyClickableSpan(Context context, Intent intent) {
        mContext = context;
        mIntent = intent;
    }

    @Override
    public void onClick(View widget) {
        mContext.startActivity(mIntent);
    }
}
