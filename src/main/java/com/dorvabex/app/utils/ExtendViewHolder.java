package com.dorvabex.app.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * A view holder kept as a view's tag that caches the view's children by id and also carries two
 * objects for the caller: a tag (e.g. the item bound to a row) and an extra (e.g. the url an image
 * view shows). The view's own tag is taken by the holder, so callers go through getTag/setTag here.
 */
public class ExtendViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private Object mTag;
    private Object mExtra;

    private static ExtendViewHolder holderOf(View view) {
        ExtendViewHolder holder = (ExtendViewHolder) view.getTag();
        if (holder == null) {
            holder = new ExtendViewHolder();
            view.setTag(holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        ExtendViewHolder holder = holderOf(view);
        View childView = holder.mViews.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            holder.mViews.put(id, childView);
        }
        return (T) childView;
    }

    public static Object getTag(View view) {
        return holderOf(view).mTag;
    }

    public static void setTag(View view, Object tag) {
        holderOf(view).mTag = tag;
    }

    public static Object getExtra(View view) {
        return holderOf(view).mExtra;
    }

    public static void putExtra(View view, Object extra) {
        holderOf(view).mExtra = extra;
    }
}
