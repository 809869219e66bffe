package com.dorvabex.app.view;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    /**
     * Shows the popup as a sheet pulled up from the bottom of the anchor's window, raised by yoff
     * pixels and moved right by xoff.
     */
    public void showAsPullUp(View anchor, int xoff, int yoff) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, xoff, yoff);
    }

    /**
     * Shows the popup with its top left corner at the anchor's top left corner on screen, moved by
     * xoff and yoff pixels.
     */
    public void showAtAnchor(View anchor, int xoff, int yoff) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + xoff, location[1] + yoff);
    }
}
