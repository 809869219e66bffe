/* Stand-in for the material tabs library, which no registry serves: a row of equal-width tabs.
   The first tab added starts selected. A tap on another tab unselects the current one and selects
   the tapped one, calling the tabs' listeners; a tap on the selected tab calls onTabReselected.
   setSelectedNavigationItem only moves the highlight. */
package it.neokree.materialtabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class MaterialTabHost extends LinearLayout {

    private final List<MaterialTab> mTabs = new ArrayList<>();
    private int mSelected = -1;

    public MaterialTabHost(Context context) {
        this(context, null);
    }

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.setPosition(mTabs.size());
        mTabs.add(tab);
        addView(tab.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.getView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tab);
            }
        });
        if (mSelected < 0) {
            setSelectedNavigationItem(0);
        }
    }

    public void setSelectedNavigationItem(int position) {
        for (MaterialTab tab : mTabs) {
            tab.setActive(tab.getPosition() == position);
        }
        mSelected = position;
    }

    private void onTabClick(MaterialTab tab) {
        int position = tab.getPosition();
        if (position == mSelected) {
            if (tab.getTabListener() != null) {
                tab.getTabListener().onTabReselected(tab);
            }
            return;
        }
        if (mSelected >= 0) {
            MaterialTab previous = mTabs.get(mSelected);
            if (previous.getTabListener() != null) {
                previous.getTabListener().onTabUnselected(previous);
            }
        }
        setSelectedNavigationItem(position);
        if (tab.getTabListener() != null) {
            tab.getTabListener().onTabSelected(tab);
        }
    }
}
