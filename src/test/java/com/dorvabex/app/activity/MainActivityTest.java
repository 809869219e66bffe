package com.dorvabex.app.activity;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.R;

import it.neokree.materialtabs.MaterialTabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @Test
    public void startsWithTabHostAndWriteButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((MaterialTabHost) activity.findViewById(R.id.tabHost));
        assertNotNull(activity.findViewById(R.id.btnWriteArticle));
    }
}
