/*
 * Binds WebViewActivity's views and click handlers from its inflated layout, and clears the field
 * bindings again; inject has to run after the layout is set and before the fields are used.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class WebViewActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WebViewActivity target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the description string names the field or
    // method in that error message.
    view = finder.findRequiredView(source, R.id.backgroundMask, "field 'mBackgroundMask'");
    target.mBackgroundMask = view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnBackClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onBtnShareClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnShareClick(p0);
        }
      });
  }

  /**
   * Only the two view fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(WebViewActivity target) {
    target.mBackgroundMask = null;
    target.mWebView = null;
  }
}
