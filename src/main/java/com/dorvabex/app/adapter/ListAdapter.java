/*
 * Base class for the app's list and grid adapters. It keeps the backing ArrayList, the Activity as
 * context and its LayoutInflater, and it answers getCount and getItem from the list, leaving
 * getItemId and getView to subclasses. Each method that changes the list then calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.dorvabex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListAdapter<T> extends BaseAdapter {
    protected LayoutInflater mLayoutInflater;
    /**
     * This is the caller's list itself, not a copy, and getData and getItems return the same
     * object. Changes made through those references are not announced to the view until
     * notifyDataSetChanged runs.
     */
    protected ArrayList<T> mItems;
    protected Context mContext;

    public ListAdapter(@NonNull Activity activity, @NonNull ArrayList<T> items) {
        mItems = items;
        mContext = activity;
        mLayoutInflater = activity.getLayoutInflater();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<T> items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void appendData(T data) {
        mItems.add(data);
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return mItems;
    }

    /**
     * Removes the first element equal to data and leaves the list unchanged if none matches. The
     * position overload throws IndexOutOfBoundsException when position is outside 0 to size-1.
     */
    public void removeData(T data) {
        mItems.remove(data);
        notifyDataSetChanged();
    }

    public void removeDataByPosition(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
}
