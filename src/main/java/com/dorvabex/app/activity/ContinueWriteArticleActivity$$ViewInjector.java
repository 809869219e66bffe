/*
 * Binds ContinueWriteArticleActivity's views. inject looks up the text editor, root container,
 * add-image bar, image grid and progress bar by id and stores each in its field. It then wires the
 * back, add-image and send buttons to their handlers through debouncing listeners. reset nulls the
 * five view fields but leaves the listeners on the views.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class ContinueWriteArticleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContinueWriteArticleActivity target, Object source) {
    View view;
    // The string names the field bound here and is used in the error raised when the layout lacks
    // this id.
    view = finder.findRequiredView(source, R.id.editTextContent, "field 'mEditTextMainText'");
    target.mEditTextMainText = (EditText) view;
    view = finder.findRequiredView(source, R.id.rootContainer, "field 'mRootContainer'");
    target.mRootContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.containerPreviewBar, "field 'mAddImgContainer'");
    target.mAddImgContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gridViewImage, "field 'mGridViewImage'");
    target.mGridViewImage = (GridView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // onBtnBackClick and onBtnAddImgClick take no arguments, so the clicked view is dropped;
          // only onBtnSendClick receives it.
          target.onBtnBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAddImg, "method 'onBtnAddImgClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnAddImgClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnSend, "method 'onBtnSendClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnSendClick(p0);
        }
      });
  }

  public static void reset(ContinueWriteArticleActivity target) {
    target.mEditTextMainText = null;
    target.mRootContainer = null;
    target.mAddImgContainer = null;
    target.mGridViewImage = null;
    target.mProgressBar = null;
  }
}
