/*
 * Binds TagDetailActivity's top bar, article list and tag name fields to views found by id, and
 * wires the back button to onBtnBackClick; reset nulls the three fields again.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvabex.app.R;

public class TagDetailActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final TagDetailActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field in its
    // message.
    view = finder.findRequiredView(source, R.id.topBar, "field 'mTopBar'");
    target.mTopBar = view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.textViewTagName, "field 'mTextViewTagName'");
    target.mTextViewTagName = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    // The debouncing listener ignores a click that follows another one too quickly, so a double
    // tap finishes the screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnBackClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared, and the back button keeps its listener.
   */
  public static void reset(TagDetailActivity target) {
    target.mTopBar = null;
    target.mListView = null;
    target.mTextViewTagName = null;
  }
}
