/*
 * Base for list adapters that keep their rows in an internal list filled by addData; getCount,
 * getItem and getItemId all read that list by position, so a position outside 0 to size-1 makes
 * getItem throw. getView reuses the recycled row when one is passed and inflates the layout
 * otherwise, so subclasses always receive a non-null row in getViewNew.
 */
package com.lannera.trainee.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用Adapter：按布局id生成每行，子类在getViewNew中填充
 */
public abstract class CLAdapter<T> extends BaseAdapter {
    protected Context context;
    private int layoutId;
    private List<T> data = new ArrayList<>();

    public CLAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    protected abstract View getViewNew(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attach set to false keeps the layout root's LayoutParams while
            // leaving the adding of the row to the list view.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        return getViewNew(position, convertView, parent);
    }

    public void addData(List<T> list) {
        data.addAll(list);
    }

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

    public static class ViewHolder {
        /**
         * 每行的子View只查找一次，缓存在该行的tag中
         */
        @SuppressWarnings("unchecked")
        public static View get(View row, int id) {
            // The row's tag must hold nothing else, since it is cast to a SparseArray here.
            SparseArray<View> views = (SparseArray<View>) row.getTag();
            if (views == null) {
                views = new SparseArray<>();
                row.setTag(views);
            }
            View child = views.get(id);
            if (child == null) {
                child = row.findViewById(id);
                views.put(id, child);
            }
            return child;
        }
    }
}
