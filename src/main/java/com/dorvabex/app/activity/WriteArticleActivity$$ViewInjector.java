/*
 * Binds WriteArticleActivity's seven view fields and four click handlers by view id, and reset
 * clears the fields. Each lookup throws if the id is missing from the layout, and each cast throws
 * ClassCastException if the layout holds a different view type there.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class WriteArticleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WriteArticleActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editTextContent, "field 'mEditTextMainText'");
    target.mEditTextMainText = (EditText) view;
    view = finder.findRequiredView(source, R.id.editTextTitle, "field 'mEditTextTitle'");
    target.mEditTextTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.textViewTagName, "field 'mTextViewTagName'");
    target.mTextViewTagName = (TextView) view;
    view = finder.findRequiredView(source, R.id.rootContainer, "field 'mRootContainer'");
    target.mRootContainer = (LinearLayout) view;
    // The preview-bar container is bound to mAddImgContainer, whose visibility the activity
    // toggles against the image grid.
    view = finder.findRequiredView(source, R.id.containerPreviewBar, "field 'mAddImgContainer'");
    target.mAddImgContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.gridViewImage, "field 'mGridViewImage'");
    target.mGridViewImage = (GridView) view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    // Each handler is wrapped in a DebouncingOnClickListener, which drops a click that follows
    // another too quickly, so a double tap does not run the handler twice.
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // The back and add-image handlers take no argument, so the clicked view p0 is dropped
          // here; the tag and send handlers receive it.
          target.onBtnBackClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnAddImg, "method 'onBtnAddImgClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnAddImgClick();
        }
      });
    view = finder.findRequiredView(source, R.id.btnChooseTag, "method 'onBtnChooseTag'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnChooseTag(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSend, "method 'onBtnSendClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onBtnSendClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the listeners set in inject stay attached to their views.
   */
  public static void reset(WriteArticleActivity target) {
    target.mEditTextMainText = null;
    target.mEditTextTitle = null;
    target.mTextViewTagName = null;
    target.mRootContainer = null;
    target.mAddImgContainer = null;
    target.mGridViewImage = null;
    target.mProgressBar = null;
  }
}
