package com.dorvabex.app.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Forwards debounced clicks to onActionClick, which closes the activity.
 */
final class MyCollectActivity$$ViewInjector$1 extends DebouncingOnClickListener {
  final MyCollectActivity activity;

  MyCollectActivity$$ViewInjector$1(MyCollectActivity activity) {
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    this.activity.onActionClick(view);
  }
}
