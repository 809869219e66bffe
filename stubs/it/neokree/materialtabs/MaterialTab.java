/* Stand-in for the material tabs library, which no registry serves: one tab of a MaterialTabHost,
   an icon over an indicator line. The icon is tinted with the icon colour (faded when the tab is
   not the selected one) and the line shows the accent colour on the selected tab. */
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MaterialTab {

    private final LinearLayout mView;
    private final ImageView mIcon;
    private final View mIndicator;
    private MaterialTabListener mListener;
    private int mPosition;
    private int mAccentColor = Color.WHITE;
    private boolean mActive;

    MaterialTab(Context context) {
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.CENTER_HORIZONTAL);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mView.addView(mIcon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        mIndicator = new View(context);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        mView.addView(mIndicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        setActive(false);
    }

    public MaterialTab setIcon(Drawable icon) {
        mIcon.setImageDrawable(icon);
        return this;
    }

    public MaterialTab setTabListener(MaterialTabListener listener) {
        mListener = listener;
        return this;
    }

    public void setAccentColor(int color) {
        mAccentColor = color;
        setActive(mActive);
    }

    public void setIconColor(int color) {
        mIcon.setColorFilter(color);
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    MaterialTabListener getTabListener() {
        return mListener;
    }

    View getView() {
        return mView;
    }

    void setActive(boolean active) {
        mActive = active;
        mIcon.setImageAlpha(active ? 255 : 120);
        mIndicator.setBackgroundColor(active ? mAccentColor : Color.TRANSPARENT);
    }
}
