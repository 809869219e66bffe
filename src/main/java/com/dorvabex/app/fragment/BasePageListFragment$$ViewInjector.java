/*
 * Binds the view with id listview in the source to the fragment's mListView, and findRequiredView
 * fails if it is missing; reset clears the field again.
 */
package com.dorvabex.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dorvabex.app.R;

public class BasePageListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.fragment.BasePageListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (com.handmark.pulltorefresh.library.PullToRefreshListView) view;
  }

  public static void reset(com.dorvabex.app.fragment.BasePageListFragment target) {
    target.mListView = null;
  }
}
