/* Stand-in for the material menu icon library, which no registry serves: an ImageView showing a
   MaterialMenuDrawable (white lines); animateState sets the icon state and getState reads it. */
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialMenuView extends ImageView {

    private final MaterialMenuDrawable mDrawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDrawable = new MaterialMenuDrawable(Color.WHITE, getResources().getDisplayMetrics().density);
        setScaleType(ScaleType.CENTER);
        setImageDrawable(mDrawable);
    }

    public void animateState(MaterialMenuDrawable.IconState state) {
        mDrawable.setIconState(state);
    }

    public MaterialMenuDrawable.IconState getState() {
        return mDrawable.getIconState();
    }
}
