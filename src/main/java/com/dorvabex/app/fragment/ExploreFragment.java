/*
 * Explore tab that shows the tag lists as two pages and sends follow changes to the server. It is
 * registered on the default EventBus from onCreate to onDestroy, so FollowTagEvents reach onEvent
 * only during that span. onEvent sends the user id, tag id and follow flag as form fields. Any
 * parsed reply posts UpdateFollowTagListEvent so the followed list can reload.
 */
package com.dorvabex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.orhanobut.logger.Logger;
import com.dorvabex.app.HuatiApp;
import com.dorvabex.app.R;
import com.dorvabex.app.etc.API;
import com.dorvabex.app.events.FollowTagEvent;
import com.dorvabex.app.events.UpdateFollowTagListEvent;
import com.dorvabex.app.network.GsonRequest;
import com.dorvabex.app.network.model.BaseRequestModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Explore tab: all tags and the followed tags as two pages. A follow tapped in the all-tags list
 * arrives here as a FollowTagEvent and is sent to the server.
 */
public class ExploreFragment extends BaseFragment {
    /**
     * Page indexes: 0 is the all-tags list and 1 the followed list.
     */
    private static final int PAGE_ALL_TAGS = 0;
    private static final int PAGE_FOLLOWED_TAGS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Delivery stops first; the base onDestroy then cancels the requests tagged with this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // Child fragments, so the lists live and die with this tab.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment is saved for the position,
                // so a page is not rebuilt on every visit.
                return position == PAGE_ALL_TAGS ? new TagListFragment() : new FollowedTagListFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Page 1 gets the followed title and every other position the all title.
                return position == PAGE_FOLLOWED_TAGS ? "已关注" : "全部";
            }
        });
        return view;
    }

    /**
     * Sends the follow state the event asks for. On success the followed-tags list reloads through
     * UpdateFollowTagListEvent; a failure shows a toast and is logged.
     */
    public void onEvent(final FollowTagEvent event) {
        // Tagged with this fragment, with five retries instead of the default count: a timed-out
        // attempt is sent again up to five times.
        executeRequest(new GsonRequest<BaseRequestModel>(Request.Method.POST, API.getFollowTagUrl(), BaseRequestModel.class, null,
                new Response.Listener<BaseRequestModel>() {
                    @Override
                    public void onResponse(BaseRequestModel response) {
                        Logger.d(response.toString());
                        // The reply is only logged, so any reply that parses starts the reload.
                        EventBus.getDefault().post(new UpdateFollowTagListEvent());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley does not deliver to cancelled requests, and onDestroy cancels this
                // fragment's requests, so the fragment is still attached when this runs.
                Toast.makeText(getActivity(), getResources().getString(R.string.network_error_tips), Toast.LENGTH_LONG).show();
                Logger.e(error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these when it writes the body, so the user id is the one stored at
                // send time; is_follow is the event's 1 or 0.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", String.valueOf(HuatiApp.getSharePrefUtil().getUserId()));
                map.put("tag_id", String.valueOf(event.getTagId()));
                map.put("is_follow", String.valueOf(event.getIsFollow()));
                return map;
            }
        }, 5);
    }
}
