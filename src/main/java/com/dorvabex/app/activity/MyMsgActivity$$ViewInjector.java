/*
 * Binds MyMsgActivity's input views and button handlers to a layout. inject() looks up each id
 * through the Finder, stores the two field views on the target and wraps the back and send
 * handlers in debouncing click listeners. reset() clears the stored fields again.
 */
package com.dorvabex.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dorvabex.app.R;

public class MyMsgActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.MyMsgActivity target, Object source) {
    View view;
    // The description string passed with each id names the field or method for the error the
    // Finder raises when that id is missing from the layout.
    view = finder.findRequiredView(source, R.id.inputComment, "field 'mEditTextInputComment'");
    target.mEditTextInputComment = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.inputSection, "field 'mInputSection'");
    target.mInputSection = view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnBackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnSendComment, "method 'onBtnSendComment'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onBtnSendComment(p0);
      }
    });
  }

  /**
   * Only the two fields are nulled; the click listeners set in inject() stay attached to their
   * views.
   */
  public static void reset(com.dorvabex.app.activity.MyMsgActivity target) {
    target.mEditTextInputComment = null;
    target.mInputSection = null;
  }
}
