/*
 * Simpler list adapter whose rows come straight from generateItemView with no view holder, and are
 * bound by initItem on every getView call. The backing list is guarded by a read-write lock the
 * same way as in Baby56BaseCommonAdapter, but a refresh copies the new items into the existing
 * list instead of adopting the caller's list.
 */
package com.meldedor.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public abstract class Baby56BaseSimpleAdapter<T> extends BaseAdapter {

    protected Context										context;
    protected List<T>										dataList;
    protected ReentrantReadWriteLock						rwLock	= new ReentrantReadWriteLock();

    public Baby56BaseSimpleAdapter(Context context, List<T> datas) {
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
        return position;
    }

    /**
     * Adopts the caller's list when none is held; otherwise data must be non-null because addAll
     * is called on it.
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


    public void refreshData(List<T> data) {

        refreshDataWithoutNotify(data);
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list object when one exists: for example, a held [a, b] refreshed with [c]
     * becomes [c], and null or empty data leaves it empty. Only when no list is held yet is the
     * caller's list, possibly null, adopted.
     */
    public void refreshDataWithoutNotify(List<T> data) {
        WriteLock wl = rwLock.writeLock();
        try {
            wl.lock();
            if (dataList == null) {
                dataList = data;
            } else {
                dataList.clear();
                if (data != null && !data.isEmpty()) {
                    dataList.addAll(data);
                }
            }
        } finally {
            wl.unlock();
        }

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
        if (convertView == null) {
            try {
                // A failure creating the row is wrapped in a RuntimeException.
                v = generateItemView();
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        } else {
            v = convertView;
        }
        initItem(v, position);
        return v;
    }
    protected abstract View generateItemView();

    public abstract void initItem(View v, int position);

    public List<T> getData() {
        return dataList;
    }

    /**
     * Replaces the reference without taking the lock and without notifying the list view.
     */
    public void setData(List<T> list) {
        this.dataList = list;
    }
}
