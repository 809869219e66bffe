/*
 * Binds ChooseTagActivity's views from a source. inject looks up the tag grid and stores it in
 * mGridViewTags, then wires the back button to onBtnBackClick through a debouncing listener. reset
 * clears only the grid field.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class ChooseTagActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseTagActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridViewTags, "field 'mGridViewTags'");
    target.mGridViewTags = (GridView) view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnBackClick(p0);
        }
      });
  }

  public static void reset(ChooseTagActivity target) {
    target.mGridViewTags = null;
  }
}
