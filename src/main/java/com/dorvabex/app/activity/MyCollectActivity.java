/*
 * Shows the collection list screen. start launches it. onCreate inflates activity_collect, binds
 * the back click, hides the action bar and hosts a CollectListViewFragment. The back action only
 * finishes the activity.
 */
package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;

import com.dorvabex.app.R;
import com.dorvabex.app.fragment.CollectListViewFragment;

public class MyCollectActivity extends MySwipeBackBaseActivity {
    // 点击事件由 MyCollectActivity$$ViewInjector 绑定
    public void onActionClick(View v) {
        // Closing the activity returns to whatever screen launched it.
        finish();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCollectActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // This must follow setContentView so that the injector can find action_back in the
        // inflated layout.
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        FragmentManager fm = getSupportFragmentManager();
        // The fragment goes into mFragmentContainer from activity_collect. After recreation the
        // fragment manager restores it, so it is added only once.
        if (savedInstanceState == null) {
            FragmentTransaction ft = fm.beginTransaction();
            CollectListViewFragment fragment = new CollectListViewFragment();
            ft.add(R.id.mFragmentContainer, fragment);
            ft.commit();
        }
    }
}
