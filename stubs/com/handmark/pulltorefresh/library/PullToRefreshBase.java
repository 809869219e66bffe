/* Stand-in for the pull-to-refresh library, which no registry serves: a vertical layout with a
   "refreshing" row above the wrapped view. Dragging down while the view is at its top, or
   setRefreshing(), shows the row and calls the OnRefreshListener; onRefreshComplete() hides it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY = -1;

    protected PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeader = new TextView(context);
        mHeader.setText("Refreshing...");
        mHeader.setGravity(android.view.Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mHeader.setPadding(0, padding, 0, padding);
        mHeader.setVisibility(GONE);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mRefreshableView = createRefreshableView(context);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context);

    /** True when the wrapped view shows its first row at the top, so a drag down means "pull". */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isReadyForPull() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                // A pull of at least 64dp from the top starts a refresh.
                if (mDownY >= 0 && ev.getY() - mDownY >= 64 * getResources().getDisplayMetrics().density) {
                    setRefreshing();
                }
                mDownY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
