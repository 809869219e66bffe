/*
 * Binds PersonalFragment's five view fields by id and wires six views to its click handlers, with
 * the user head view being both a field and a click target. Each listener is ButterKnife's
 * DebouncingOnClickListener, which drops a repeat click arriving before the previous one has been
 * handled, and forwards the clicked view to the fragment method. reset nulls only the five fields;
 * the click listeners set on the views are left attached.
 */
package com.dorvabex.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorvabex.app.R;

public class PersonalFragment$$ViewInjector {
  /**
   * target is final so the anonymous listeners can call its methods when clicked, long after
   * inject returns.
   */
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.fragment.PersonalFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textVersion, "field 'mTextVersion'");
    target.mTextVersion = (TextView) view;
    // The description names both the field and the handler, so a missing userHead view reports
    // both uses.
    view = finder.findRequiredView(source, R.id.userHead, "field 'mImageViewUserHead' and method 'onUserHeadClick'");
    target.mImageViewUserHead = (ImageView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onUserHeadClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewUserName, "field 'mTextViewUserName'");
    target.mTextViewUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewMyMsgText, "field 'mTextViewMyMsgText'");
    target.mTextViewMyMsgText = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewTempUserName, "field 'mTextViewTempUserName'");
    target.mTextViewTempUserName = (TextView) view;
    // Button views are looked up only to attach a listener; no field keeps them.
    view = finder.findRequiredView(source, R.id.btnMyArticle, "method 'onBtnMyArticleClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBtnMyArticleClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnMyFollow, "method 'onBtnMyFollowClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBtnMyFollowClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnMyMsg, "method 'onBtnMyMsgClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBtnMyMsgClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnFeedback, "method 'onBtnFeedbackClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onBtnFeedbackClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnCheckAppUpdate, "method 'onCheckAppUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View p0
      ) {
        target.onCheckAppUpdate(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; nothing here detaches the click listeners.
   */
  public static void reset(com.dorvabex.app.fragment.PersonalFragment target) {
    target.mTextVersion = null;
    target.mImageViewUserHead = null;
    target.mTextViewUserName = null;
    target.mTextViewMyMsgText = null;
    target.mTextViewTempUserName = null;
  }
}
