/*
 * Wires PersonalArticleDetailActivity's views and buttons to a layout. inject() looks up each id
 * through the Finder, casts and stores the five field views on the target, and attaches debouncing
 * click listeners that forward to the follow, back, share and write handlers. reset() nulls those
 * fields again. Every lookup is required, so a layout missing any of these ids fails at inject
 * time.
 */
package com.dorvabex.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvabex.app.R;

public class PersonalArticleDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.PersonalArticleDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (android.widget.ListView) view;
    view = finder.findRequiredView(source, R.id.topBar, "field 'mTopBar'");
    target.mTopBar = view;
    view = finder.findRequiredView(source, R.id.topBarTitle, "field 'mTextViewTopBarTitle'");
    target.mTextViewTopBarTitle = (android.widget.TextView) view;
    // This view is both stored in a field and given a listener; the click passes the view back
    // cast to ImageButton, the type that onBtnFollowClick declares.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'mBtnFollow' and method 'onBtnFollowClick'");
    target.mBtnFollow = (android.widget.ImageButton) view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // which limits duplicate follow requests from a double tap.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnFollowClick((android.widget.ImageButton) p0);
      }
    });
    view = finder.findRequiredView(source, R.id.backgroundMask, "field 'mBackgroundMask'");
    target.mBackgroundMask = view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onBtnShareClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnShareClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnWriteArticle, "method 'onBtnWriteArticleClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnWriteArticleClick(p0);
      }
    });
  }

  /**
   * Only fields are cleared; the click listeners stay on the views and still refer to target.
   */
  public static void reset(com.dorvabex.app.activity.PersonalArticleDetailActivity target) {
    target.mListView = null;
    target.mTopBar = null;
    target.mTextViewTopBarTitle = null;
    target.mBtnFollow = null;
    target.mBackgroundMask = null;
  }
}
