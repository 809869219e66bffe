/*
 * Binds the base fragment's views first, then looks up the required background mask by id and
 * assigns it to the fragment; reset clears both in the same order.
 */
package com.dorvabex.app.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.dorvabex.app.R;

public class StreamListViewFragment$$ViewInjector {
  public static void inject(Finder finder, StreamListViewFragment target, Object source) {
    BasePageListFragment$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.background_mask, "field 'mBackgroundMask'");
    target.mBackgroundMask = view;
  }

  public static void reset(StreamListViewFragment target) {
    BasePageListFragment$$ViewInjector.reset(target);

    target.mBackgroundMask = null;
  }
}
