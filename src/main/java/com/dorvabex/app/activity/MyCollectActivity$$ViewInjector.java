package com.dorvabex.app.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MyCollectActivity$$ViewInjector {
  /**
   * Binds only a click handler and assigns no fields on the target, so reset has nothing to clear.
   */
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.MyCollectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361888, "method 'onActionClick'");
    view.setOnClickListener(new MyCollectActivity$$ViewInjector$1(target));
  }

  public static void reset(com.dorvabex.app.activity.MyCollectActivity target) {
  }
}
