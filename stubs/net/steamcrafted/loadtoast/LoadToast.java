/* Stand-in for the LoadToast library, which no registry serves: a small bar (spinner and text)
   placed at the top of the activity's content on show(). success() and error() stop the spinner,
   colour the text green or red and take the bar away after a short while. */
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadToast {

    private static final long HIDE_DELAY_MS = 1500;

    private final Activity mActivity;
    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mText;

    public LoadToast(Context context) {
        mActivity = (Activity) context;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        mView.setPadding(padding, padding, 2 * padding, padding);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        int size = (int) (24 * density);
        mView.addView(mProgress, new LinearLayout.LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setPadding(padding, 0, 0, 0);
        mView.addView(mText);
    }

    public LoadToast setTranslationY(int pixels) {
        mView.setTranslationY(pixels);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        mView.setBackgroundColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
        return this;
    }

    public LoadToast setText(String message) {
        mText.setText(message);
        return this;
    }

    public void show() {
        mProgress.setVisibility(View.VISIBLE);
        if (mView.getParent() == null) {
            ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    /**
     * The LoadToast library turns its spinner into a check mark or a cross on success() and
     * error(); this stub only hides the spinner and recolours the text.
     */
    public void success() {
        finish(Color.rgb(0x8b, 0xc3, 0x4a));
    }

    public void error() {
        finish(Color.rgb(0xef, 0x53, 0x50));
    }

    private void finish(int textColor) {
        mProgress.setVisibility(View.GONE);
        mText.setTextColor(textColor);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.removeView(mView);
                }
            }
        }, HIDE_DELAY_MS);
    }
}
