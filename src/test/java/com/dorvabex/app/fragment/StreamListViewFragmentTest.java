/*
 * Robolectric tests for the stream list's row adapter and its fragment, observed through the
 * default event bus. setUp registers the test object on the bus, and its two onEvent methods
 * record like/hate events and the throwables carried by subscriber exception events in mPosted. A
 * single empty check therefore covers both "nothing was posted" and "no subscriber threw".
 * tearDown unregisters the object so it does not receive events from later tests.
 */
package com.dorvabex.app.fragment;

import android.app.Activity;
import android.database.MatrixCursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dorvabex.app.AppTestSupport;
import com.dorvabex.app.R;
import com.dorvabex.app.adapter.StreamAdapter;
import com.dorvabex.app.events.StreamMsgLikeHateEvent;
import com.dorvabex.app.events.WechatShareEvent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamListViewFragmentTest {

    /** What the stream list's parts posted: like / hate changes, and errors a subscriber threw. */
    private final List<Object> mPosted = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.freshProcess();
        // Registration must come before the test body so the bus delivers to both onEvent methods.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(StreamMsgLikeHateEvent event) {
        mPosted.add(event);
    }

    public void onEvent(SubscriberExceptionEvent event) {
        // Storing the throwable puts a subscriber error in the same list, so any empty check fails
        // on it.
        mPosted.add(event.throwable);
    }

    @Test
    public void aRowTakesEachBoundItemsLikeStateSilentlyAndATapPostsTheChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cursor supplies the columns the adapter reads, including the _id column that a
        // cursor adapter needs.
        MatrixCursor streams = new MatrixCursor(new String[]{"_id", "content_id", "title", "pic_list", "like_num",
                "hate_num", "share_num", "share_info_dict", "is_like", "is_hate"});
        String pictures = "[{\"wifi_img_url\":\"picture.png\",\"wifi_img_width\":10,\"wifi_img_height\":10}]";
        // Row 1 (content 11) is liked, and row 2 (content 12) is hated.
        streams.addRow(new Object[]{1, 11, "liked", pictures, 3, 0, 0, null, 1, 0});
        streams.addRow(new Object[]{2, 12, "hated", pictures, 0, 2, 0, null, 0, 1});
        StreamAdapter adapter = new StreamAdapter(activity);
        adapter.changeCursor(streams);
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list); // the row, recycled
        assertTrue(mPosted.isEmpty());

        // The row now shows content 12, so a tap on like posts one event for 12.
        row.findViewById(R.id.likeLayout).performClick();
        assertEquals(1, mPosted.size());
        StreamMsgLikeHateEvent liked = (StreamMsgLikeHateEvent) mPosted.get(0);
        assertEquals(12, liked.getContentId());
        assertEquals(1, liked.getIsLike());
        // The item was hated before and stays hated, so is_hate stays 1 and the hate delta is 0,
        // while the like delta is 1.
        assertEquals(1, liked.getIsHate());
        assertEquals(1, liked.getDeltaLike());
        assertEquals(0, liked.getDeltaHate());
    }

    @Test
    public void aShareBeforeTheListHasItsViewIsLeftAlone() {
        // the host only created: the list is registered on the bus but has no view yet
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        // commitNow adds the fragment before the post below, so its bus registration is already in
        // place.
        host.get().getSupportFragmentManager().beginTransaction().add(new StreamListViewFragment(), "stream").commitNow();
        // If the fragment's subscriber threw here, the exception event would land in mPosted and
        // the next check would fail.
        EventBus.getDefault().post(new WechatShareEvent(new View(host.get()), 0, null));
        assertTrue(mPosted.isEmpty());
        host.destroy();
    }
}
