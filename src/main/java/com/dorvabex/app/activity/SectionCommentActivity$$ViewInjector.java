/*
 * Binds SectionCommentActivity's list, comment input and top bar fields to views found by id, and
 * wires its back and send buttons to the activity's click handlers; reset nulls the three fields
 * again.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvabex.app.R;

public class SectionCommentActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final SectionCommentActivity target, Object source) {
    View view;
    // findRequiredView throws when an id is absent from the inflated layout. Its message names the
    // field or method, so a layout missing any of these five ids fails here.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (PullToRefreshListView) view;
    view = finder.findRequiredView(source, R.id.inputComment, "field 'mEditTextInputComment'");
    target.mEditTextInputComment = (EditText) view;
    view = finder.findRequiredView(source, R.id.topBar, "field 'mTopBar'");
    target.mTopBar = view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    // The debouncing listener drops a click that follows another one too quickly, so a fast double
    // tap on send calls onBtnSendComment once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnBackClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSendComment, "method 'onBtnSendComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnSendComment(p0);
        }
      });
  }

  /**
   * Only the fields are cleared. The click listeners stay set on their views.
   */
  public static void reset(SectionCommentActivity target) {
    target.mListView = null;
    target.mEditTextInputComment = null;
    target.mTopBar = null;
  }
}
