/*
 * Abstract ViewGroup declaring the operations a floating action menu must provide: expand,
 * collapse, toggle and query its state. Its listener interface reports collapse and expand events.
 * Constructors only forward to ViewGroup.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class FloatingActionsMenuBase extends ViewGroup {

    public interface OnFloatingActionsMenuUpdateListener {

        void onMenuCollapsed();

        void onMenuExpanded();
    }

    public FloatingActionsMenuBase(Context context) {
        super(context);
    }

    public FloatingActionsMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenuBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses decide how switching between expanded and collapsed works.
     */
    public abstract void toggle();

    public abstract void collapse();

    public abstract void expand();

    public abstract boolean isExpanded();

    public abstract void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener);

}
