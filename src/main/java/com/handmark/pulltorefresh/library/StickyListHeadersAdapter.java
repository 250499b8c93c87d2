/*
 * Extends ListAdapter so each item position also yields a header id and a header view.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	public long getHeaderId(int position);

	public View getHeaderView(int position, View convertView, ViewGroup parent);

}
