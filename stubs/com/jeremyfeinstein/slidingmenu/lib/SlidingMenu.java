/* Stand-in for the SlidingMenu library, which no registry serves: a layout that takes the
   activity's content, keeps a menu layout behind it on the left, and opens the menu by shifting
   the content right by the menu width (toggle, or a horizontal fling while sliding is enabled).
   Open and close listeners are called on each change. Mode, touch mode, shadow and fade are
   stored only. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mMenuFrame;
    private final FrameLayout mContentFrame;
    private final GestureDetector mGestureDetector;
    private OnOpenedListener mOnOpenedListener;
    private OnCloseListener mOnCloseListener;
    private boolean mMenuShowing;
    private boolean mSlidingEnabled = true;
    private int mBehindWidth;
    private int mMode;
    private int mTouchModeAbove;
    private int mShadowWidth;
    private int mShadowDrawableRes;
    private float mFadeDegree;

    public SlidingMenu(Context context) {
        super(context);
        mMenuFrame = new FrameLayout(context);
        mMenuFrame.setVisibility(GONE);
        addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.START));
        mContentFrame = new FrameLayout(context);
        addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX > 0 && !mMenuShowing) {
                    showMenu();
                } else if (velocityX < 0 && mMenuShowing) {
                    showContent();
                }
                return true;
            }
        });
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setBehindWidthRes(int resId) {
        mBehindWidth = getResources().getDimensionPixelSize(resId);
        mMenuFrame.getLayoutParams().width = mBehindWidth;
        mMenuFrame.requestLayout();
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawableRes = resId;
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
    }

    /** Moves the views of the activity's content into this layout and puts this layout there. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and only the content views move, as with SLIDING_CONTENT. The
        // library also supports SLIDING_WINDOW, which moves the whole window decor.
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        while (contentParent.getChildCount() > 0) {
            View child = contentParent.getChildAt(0);
            contentParent.removeViewAt(0);
            mContentFrame.addView(child);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutResId) {
        mMenuFrame.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setSlidingEnabled(boolean enabled) {
        mSlidingEnabled = enabled;
    }

    /**
     * The change happens at once; the library's toggle() slides with an animation.
     */
    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * These methods are private here, while the library exposes showMenu and showContent publicly.
     */
    private void showMenu() {
        mMenuShowing = true;
        mMenuFrame.setVisibility(VISIBLE);
        mContentFrame.setTranslationX(mBehindWidth > 0 ? mBehindWidth : getWidth());
        if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    private void showContent() {
        mMenuShowing = false;
        mContentFrame.setTranslationX(0);
        mMenuFrame.setVisibility(GONE);
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlidingEnabled) {
            mGestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
