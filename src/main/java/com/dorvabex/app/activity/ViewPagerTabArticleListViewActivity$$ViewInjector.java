/*
 * Binds ViewPagerTabArticleListViewActivity to its layout by looking up each required view by id,
 * storing the view in the activity's field and attaching click handlers to the header logo and the
 * toolbar menu button; reset clears those fields again.
 */
package com.dorvabex.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;
import com.dorvabex.app.widget.SlidingTabLayout;

public class ViewPagerTabArticleListViewActivity$$ViewInjector {
    /**
     * Each findRequiredView call fails with its description string when the id is absent from
     * source, so all six ids must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final ViewPagerTabArticleListViewActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header, "field 'mHeaderView'");
        target.mHeaderView = view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbarView'");
        target.mToolbarView = view;
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'");
        target.mSlidingTabLayout = (SlidingTabLayout) view;
        view = finder.findRequiredView(source, R.id.header_logo, "field 'mLogo' and method 'headerLogoOnClick'");
        target.mLogo = (ImageView) view;
        // The debouncing listener filters rapid repeated clicks before forwarding the tap to the
        // activity.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.headerLogoOnClick();
                    }
                }
        );
        // The menu button is only looked up to attach the listener; no field keeps it.
        view = finder.findRequiredView(source, R.id.toolbar_btn_menu, "method 'toolbarBtnMenuOnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.toolbarBtnMenuOnClick(p0);
                    }
                }
        );
    }

    /**
     * Only the fields are nulled; the click listeners stay attached to their views.
     */
    public static void reset(ViewPagerTabArticleListViewActivity target) {
        target.mHeaderView = null;
        target.mToolbarView = null;
        target.mPager = null;
        target.mSlidingTabLayout = null;
        target.mLogo = null;
    }
}
