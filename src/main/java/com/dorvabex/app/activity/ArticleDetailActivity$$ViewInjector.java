/*
 * Attaches the article detail screen's views to fields of ArticleDetailActivity and connects four
 * buttons to its click handlers; reset later clears the stored views. inject finds each id through
 * the ButterKnife Finder, casts the view, stores it in the target's field and, for buttons,
 * attaches a DebouncingOnClickListener that forwards the click to the matching handler. The
 * description string names the field or method for the error ButterKnife raises when a required
 * view is missing. reset nulls only the six fields and leaves the listeners on the views.
 */
package com.dorvabex.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class ArticleDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.activity.ArticleDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.topBar, "field 'mTopBar'");
    target.mTopBar = view;
    view = finder.findRequiredView(source, R.id.inputComment, "field 'mEditTextInputComment'");
    target.mEditTextInputComment = (EditText) view;
    view = finder.findRequiredView(source, R.id.topBarTitle, "field 'mTextViewTopBarTitle'");
    target.mTextViewTopBarTitle = (TextView) view;
    // The follow button is both stored and listened to, and the click casts the view back to
    // ImageButton because onBtnFollowClick takes that type.
    view = finder.findRequiredView(source, R.id.btnFollow, "field 'mBtnFollow' and method 'onBtnFollowClick'");
    target.mBtnFollow = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnFollowClick(
            (ImageButton) p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.backgroundMask, "field 'mBackgroundMask'");
    target.mBackgroundMask = view;
    // Back, send-comment and share are looked up only to attach listeners, so no field holds them
    // and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btnBack, "method 'onBtnBackClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnBackClick(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnSendComment, "method 'onBtnSendComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnSendComment(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btnShare, "method 'onBtnShareClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onBtnShareClick(
            p0
          );
        }
      });
  }

  public static void reset(com.dorvabex.app.activity.ArticleDetailActivity target) {
    target.mListView = null;
    target.mTopBar = null;
    target.mEditTextInputComment = null;
    target.mTextViewTopBarTitle = null;
    target.mBtnFollow = null;
    target.mBackgroundMask = null;
  }
}
