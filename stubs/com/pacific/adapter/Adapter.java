/*
 * Stand-in for the pacific Adapter library, which no package registry here serves: a small
 * working list adapter with only the members this app calls. Each row is inflated from the
 * layout (the first one given), or reused, and handed with its item to convert.
 */
package com.pacific.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class Adapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> data;
    private final int layoutResId;

    public Adapter(Context context, List<T> data, int layoutResId) {
        this.context = context;
        this.data = data;
        this.layoutResId = layoutResId;
    }

    public Adapter(Context context, List<T> data, int[] layoutResIds) {
        this(context, data, layoutResIds[0]);
    }

    protected abstract void convert(AdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        convert(new AdapterHelper(itemView), getItem(position));
        return itemView;
    }
}
