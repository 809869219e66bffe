/*
 * Keeps a horizontal row of tab views in step with a ViewPager. setViewPager inflates one tab per
 * adapter page into the inner TabStrip and registers an internal page listener. That listener
 * updates the strip's selected position and offset, scrolls the row so the tab stays centered, and
 * then forwards each callback to the caller's own listener. A tab tap notifies the optional click
 * listener and then selects the page, which comes back through that same internal listener.
 * setCustomTabView has to be called before setViewPager, because the tabs are inflated from its
 * ids.
 */
package com.dorvabex.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page titled with the page title, a tap selects
 * its page, and a bar under the selected tab follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Told about every tap on a tab, before its page is selected.
     */
    public interface CurrentItemClickListener {
        void OnItemClick(View v, int position);
    }

    /**
     * Height of the bar under the selected tab in dip; TabStrip converts it to pixels once, at
     * construction.
     */
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private final TabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    private CurrentItemClickListener mCurrentItemClickListener;
    /**
     * A single listener instance, so setViewPager can remove it from the old pager before adding
     * it to the new one.
     */
    private final InternalViewPagerListener mPageListener = new InternalViewPagerListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the row's width, so evenly distributed tabs
        // fill the row when their content is narrower than it.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab is inflated from layoutResId and titled through its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // Read only in setViewPager, so a change here affects only the tabs built by the next
        // setViewPager call.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first color is used; calling this with no colors throws
        // ArrayIndexOutOfBoundsException.
        mTabStrip.mIndicatorPaint.setColor(colors[0]);
        mTabStrip.invalidate();
    }

    /**
     * When true the tabs share the width equally.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // Like the tab view ids, this takes effect only at the next setViewPager call.
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Receives the pager's page changes after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setCurrentItemClickListener(CurrentItemClickListener listener) {
        mCurrentItemClickListener = listener;
    }

    /**
     * Builds one tab per page of the pager's adapter, dropping the tabs built before.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        // Calling setViewPager again rebuilds the row instead of appending to it.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);

        PagerAdapter adapter = viewPager.getAdapter();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The adapter's count is read only here; pages added later get no tab until setViewPager
        // runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = inflater.inflate(mTabViewLayoutId, mTabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            tabTitleView.setText(adapter.getPageTitle(i));
            if (mDistributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip. The cast
                // holds because inflate was given mTabStrip as root, so the params are
                // LinearLayout ones.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            // Each tab's listener captures its own page index through this final copy.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrentItemClickListener != null) {
                        mCurrentItemClickListener.OnItemClick(v, position);
                    }
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
        }
        // Marks the pager's current page and draws the bar under it right away, without waiting
        // for a page callback.
        mTabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.onPageScrolled(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            if (tab != null) {
                // Keeps the selected tab in the middle of the row as far as the row can scroll.
                int left = tab.getLeft() + (int) (positionOffset * tab.getWidth());
                // Example: tab left 300, tab width 100, row width 400, offset 0 gives scrollTo(300
                // - 150) = 150, which puts the tab at 150 to 250, the row's middle.
                // HorizontalScrollView clamps values outside its scroll range.
                scrollTo(left - (getWidth() - tab.getWidth()) / 2, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset to 0 so the bar settles under the selected tab, for example after
            // a tap jumps several pages.
            mTabStrip.onPageScrolled(position, 0f);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Holds the tabs and draws the bar under the selected one, moved toward the next tab by the
     * scroll offset.
     */
    private static class TabStrip extends LinearLayout {

        final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout can skip onDraw when it has nothing to draw itself; without this the
            // bar might never be drawn.
            setWillNotDraw(false);
            // Default bar color, used until setSelectedIndicatorColors replaces it.
            mIndicatorPaint.setColor(0xFF33B5E5);
            mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    INDICATOR_HEIGHT_DIPS, getResources().getDisplayMetrics());
        }

        void onPageScrolled(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            for (int i = 0; i < getChildCount(); i++) {
                // Only the tab at position is marked selected, so state-based drawables and colors
                // in the tab layouts follow the pager.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(mSelectedPosition);
            // Nothing is drawn before any tab exists or when the position is past the last tab.
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(mSelectedPosition + 1);
            // Example: tab 0 spans 0 to 100, tab 1 spans 100 to 220, offset 0.5: left = 0 + 0.5 *
            // 100 = 50 and right = 100 + 0.5 * 120 = 160, so the bar sits halfway between the two
            // tabs.
            if (next != null && mSelectionOffset > 0f) {
                left += mSelectionOffset * (next.getLeft() - left);
                right += mSelectionOffset * (next.getRight() - right);
            }
            // The bar runs along the strip's bottom edge and is mIndicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
