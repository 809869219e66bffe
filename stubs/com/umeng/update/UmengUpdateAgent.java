/* Stand-in for the Umeng update SDK, which no registry serves: there is no update service, so a
   check reports UpdateStatus.No to the set listener, or the status given to setCheckResult.
   showUpdateDialog keeps the response it was asked to show. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static UmengUpdateListener sListener;
    private static int sCheckResult = UpdateStatus.No;
    private static UpdateResponse sShownUpdate;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void setCheckResult(int updateStatus) {
        sCheckResult = updateStatus;
    }

    public static void update(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        sShownUpdate = updateInfo;
    }

    public static UpdateResponse getShownUpdate() {
        return sShownUpdate;
    }

    private static void check() {
        if (sListener != null) {
            sListener.onUpdateReturned(sCheckResult,
                    sCheckResult == UpdateStatus.Yes ? new UpdateResponse() : null);
        }
    }
}
