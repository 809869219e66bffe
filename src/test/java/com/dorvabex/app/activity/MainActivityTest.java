package com.dorvabex.app.activity;

import android.widget.ListView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.ArticleListAdapter;
import com.dorvabex.app.network.model.HomeItem;

import it.neokree.materialtabs.MaterialTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void startRegistersAndShowsTheFeedsFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((MaterialTabHost) activity.findViewById(R.id.tabHost));
        assertNotNull(activity.findViewById(R.id.btnWriteArticle));

        AppTestSupport.waitFor("registration", () -> HuatiApp.getSharePrefUtil().getUserId() > 0);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                activity.findViewById(R.id.listview)).getRefreshableView();
        AppTestSupport.waitFor("the feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        ArticleListAdapter adapter = (ArticleListAdapter)
                ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        HomeItem first = adapter.getItem(0);
        System.out.println("first: " + first.getTitle() + " of " + adapter.getCount());
        assertTrue(adapter.getCount() > 0);
    }
}
