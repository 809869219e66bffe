/*
 * Wires the back control of MyCollectActivity: it finds the required action_back view in the
 * source and sends its debounced clicks to onActionClick on the target.
 */
package com.dorvabex.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class MyCollectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.MyCollectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.action_back, "method 'onActionClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onActionClick(view);
      }
    });
  }

  /**
   * No fields are bound, so there is nothing to clear here.
   */
  public static void reset(com.dorvabex.app.activity.MyCollectActivity target) {
  }
}
