/*
 * Shows the splash layout in a full dialog and dismisses it a given number of milliseconds after
 * it appears. The timer is started from the dialog's show listener on the main looper, and
 * removeSplashScreen both dismisses and clears the reference.
 */
package com.dorvabex.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.dorvabex.app.R;

public class SplashScreen {
    protected Dialog mSplashDialog;
    protected Context context;

    public SplashScreen(Context context) {
        this.context = context;
    }

    /**
     * Removes the Dialog that displays the splash screen
     */
    public void removeSplashScreen() {
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
            // Clearing the field makes a second call, or one before any show, do nothing.
            mSplashDialog = null;
        }
    }

    /**
     * Shows the splash screen dialog and removes it after the given delay in milliseconds
     */
    public void showSplashScreen(final int ms) {
        mSplashDialog = new Dialog(context, R.style.SplashScreen);

        mSplashDialog.setContentView(R.layout.activity_splash);
        // Back cannot close it; only the timer or an explicit removeSplashScreen call does.
        mSplashDialog.setCancelable(false);


        mSplashDialog.setOnShowListener(new Dialog.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                // The delay counts from when the dialog is shown, not from this call, and the
                // dismissal runs on the main thread.
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        removeSplashScreen();
                    }
                }, ms);
            }
        });

        mSplashDialog.show();


    }
}
