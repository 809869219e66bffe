package com.dorvabex.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app the way it runs here, for a person to look at: the stand-in server, then one
 * activity (MainActivity unless -Dapp.activity names another, e.g. ViewPagerTabArticleListViewActivity)
 * in Robolectric, its host; the main looper runs until the screen has loaded, then the texts it
 * shows are printed. Started by the README's command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        System.out.println("server: " + AppTestSupport.server().baseUrl());
        String name = System.getProperty("app.activity", "MainActivity");
        Class<? extends Activity> type = Class.forName("com.dorvabex.app.activity." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            AppTestSupport.waitFor("the looper", () -> true);
        }
        System.out.println("user id: " + HuatiApp.getSharePrefUtil().getUserId());
        print(activity.getWindow().getDecorView(), "", true);
    }

    /** Prints the visible texts; a list's rows are printed whole, the closed side menu's too. */
    private static void print(View view, String indent, boolean shown) {
        shown &= view.getVisibility() == View.VISIBLE;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && shown) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            System.out.println(indent + "[list of " + (adapter == null ? 0 : adapter.getCount()) + " rows]");
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                print(adapter.getView(i, null, (ViewGroup) view), indent + " " + i + ":", true);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ", shown);
            }
        }
    }
}
