/*
 * Binds the two views MainArticleListFragment marks with @InjectView, after first running the
 * BasePageListFragment injector so inherited fields are bound too; reset clears the same fields in
 * the same parent-first order.
 */
package com.dorvabex.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.balysv.materialmenu.MaterialMenuView;
import com.dorvabex.app.R;

public class MainArticleListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dorvabex.app.fragment.MainArticleListFragment target, Object source) {
    com.dorvabex.app.fragment.BasePageListFragment$$ViewInjector.inject(finder, target, source);
    View view;
    // The description string names the target field and is only used to label the failure when the
    // view id is absent from source.
    view = finder.findRequiredView(source, R.id.textViewTagName, "field 'mTextViewTagName'");
    target.mTextViewTagName = (TextView) view;
    view = finder.findRequiredView(source, R.id.action_bar_menu, "field 'mMaterialMenuView'");
    target.mMaterialMenuView = (MaterialMenuView) view;
  }

  public static void reset(com.dorvabex.app.fragment.MainArticleListFragment target) {
    // The parent reset runs first, matching the order in inject.
    com.dorvabex.app.fragment.BasePageListFragment$$ViewInjector.reset(target);
    target.mTextViewTagName = null;
    target.mMaterialMenuView = null;
  }
}
