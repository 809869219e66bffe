package com.dorvabex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvabex.app.R;
import com.dorvabex.app.fragment.MyFollowedArticleListFragment;

/**
 * Screen listing the articles the user follows; the list itself lives in MyFollowedArticleListFragment.
 */
public class MyFollowedActivity extends MySwipeBackBaseActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyFollowedActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_followed);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the list, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new MyFollowedArticleListFragment()).commit();
        }
    }
}
