/*
 * Generic list adapter whose item views are inflated from a layout id and bound through a view
 * holder that subclasses create. Reads of the count and items take the read lock, and writes that
 * replace or append the list take the write lock; notifyDataSetChanged is called after the lock is
 * released. getView inflates getLayoutId() only for new rows, stores the holder from initHolder as
 * the view tag, and calls initItem on both new and recycled rows.
 */
package com.meldedor.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

/**
 * 功能: list的通用adapter,注意,T为一个model,而不是一个list<br/>
 */
public abstract class Baby56BaseCommonAdapter<T> extends BaseAdapter {

    protected Context										context;
    protected List<T>										dataList;
    /**
     * Stays 0 with the two-argument constructor, so subclasses then have to call setLayoutId or
     * override getLayoutId before rows are drawn.
     */
    protected int											layoutId;
    protected ReentrantReadWriteLock						rwLock	= new ReentrantReadWriteLock();

    public Baby56BaseCommonAdapter(Context context, List<T> datas, int resource) {
        this.context = context;
        this.dataList = datas;
        this.layoutId = resource;
    }
    public Baby56BaseCommonAdapter(Context context, List<T> datas) {
        this.context = context;
        this.dataList = datas;
    }

    @Override
    public int getCount() {
        ReadLock rl = rwLock.readLock();
        try {
            rl.lock();
            // A null list counts as empty instead of throwing.
            return dataList==null ? 0: dataList.size();
        } finally {
            rl.unlock();
        }
    }

    @Override
    public T getItem(int position) {
        ReadLock rl = rwLock.readLock();
        try {
            rl.lock();
            return dataList != null ? dataList.get(position) : null;
        } finally {
            rl.unlock();
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position; Baby56BaseListDataLoader turns a clicked row's id back into
        // a data index through this.
        return position;
    }

    /**
     * With no current list, the caller's list object is adopted, so later appends add into that
     * same object; otherwise data must be non-null because addAll is called on it.
     */
    public void appendData(List<T> data) {
        WriteLock wl = rwLock.writeLock();
        try {
            wl.lock();
            if (dataList == null) {
                dataList = data;
            } else {
                dataList.addAll(data);
            }
        } finally {
            wl.unlock();
        }
        notifyDataSetChanged();
    }

    public void appendDataWithoutRefresh(List<T> data) {
        WriteLock wl = rwLock.writeLock();
        try {
            wl.lock();
            if (dataList == null) {
                dataList = data;
            } else {
                dataList.addAll(data);
            }
        } finally {
            wl.unlock();
        }

    }


    public void refreshData(List<T> data) {

        refreshDataWithoutNotify(data);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference outright, so the adapter then shares and shows the caller's
     * list; null makes the adapter empty.
     */
    public void refreshDataWithoutNotify(List<T> data) {
        WriteLock wl = rwLock.writeLock();
        try {
            wl.lock();
            dataList = data;
        } finally {
            wl.unlock();
        }

    }

    public static class Baby56ViewHolder {

    }

    public void clearUnSystemData() {
        WriteLock wl = rwLock.writeLock();
        try {
            wl.lock();
        } finally {
            wl.unlock();
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        Baby56ViewHolder holder = null;
        if (convertView == null) {
            try {
                // Inflated with no parent; a failure is rethrown with the layout id in the
                // message.
                v = LayoutInflater.from(context).inflate(getLayoutId(), null);
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException("Unable to inflate layout " + getLayoutId(), e);
            }
            holder = initHolder(v);
            v.setTag(holder);
        } else {
            v = convertView;
            // Recycled rows carry the holder created for them in the convertView == null branch.
            holder = (Baby56ViewHolder) v.getTag();
        }
        initItem(v, holder, position);
        return v;
    }

    public abstract Baby56ViewHolder initHolder(View convertView);

    public abstract void initItem(View v, Baby56ViewHolder holder, int position);

    /**
     * getData and setData bypass the lock, and setData does not notify the list view.
     */
    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> list) {
        this.dataList = list;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
}
