/*
 * Binds MainActivity's views from a given source. It stores the required tabHost view in mTabHost
 * and sends clicks on btnWriteArticle to onBtnWriteArticleClick through a debouncing listener.
 */
package com.dorvabex.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

import it.neokree.materialtabs.MaterialTabHost;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tabHost, "field 'mTabHost'");
    target.mTabHost = (MaterialTabHost) view;
    view = finder.findRequiredView(source, R.id.btnWriteArticle, "method 'onBtnWriteArticleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnWriteArticleClick(p0);
        }
      });
  }

  /**
   * Clears only mTabHost; the click listener set in inject stays on the view.
   */
  public static void reset(com.dorvabex.app.activity.MainActivity target) {
    target.mTabHost = null;
  }
}
