/*
 * Keeps a list adapter's rows in one list: addDatas appends, updateDatas replaces the whole list,
 * and removeData drops one item. Each change calls notifyDataSetChanged so the list redraws.
 * Subclasses supply getView and read the rows and the context from the shared fields.
 */
package com.ralravio.news.listview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器基类，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> datas = new ArrayList<>();
    protected Context mContext;

    /**
     * 追加数据
     */
    public void addDatas(List<T> list, Context context) {
        // Only the two bulk setters store the context, so it stays null until one of them has run.
        mContext = context;
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据
     */
    public void updateDatas(List<T> list, Context context) {
        mContext = context;
        datas.clear();
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void removeData(T item) {
        datas.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
