/*
 * Feeds a list view whose rows each show two images, a time image and a photo, taken from two
 * parallel arrays of drawable resource ids. Rows are recycled through a ViewHolder stored as the
 * view's tag. Each time image gets a zoom-out animation that starts at once on even rows and is
 * delayed on odd ones.
 */
package com.meldedor.module.login.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.meldedor.R;

public class ScrollListViewAdapter extends BaseAdapter {

	int timeList[];
	int photoList[];
	private Context context;

	/**
	 * The row count follows photoList, so timeList must be at least as long or getView throws for
	 * the extra rows.
	 */
	@Override
	public int getCount() {
		return photoList.length;
	}

	@Override
	public Object getItem(int position) {
		return photoList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ScrollListViewAdapter(Context context, int[] timeList, int[] photoList) {
		this.context = context;
		this.timeList = timeList;
		this.photoList = photoList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.login_show_scroll_item, null);
			holder.time = (ImageView) convertView.findViewById(R.id.img_item_scroll_listview_time);
			holder.photo = (ImageView) convertView.findViewById(R.id.img_item_scroll_listview_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setBackgroundResource(timeList[position]);
		holder.photo.setBackgroundResource(photoList[position]);
		// Positions 0, 2 and 4 get the immediate zoom and 1, 3 and 5 the delayed one, so
		// neighbouring rows alternate. clearAnimation runs first to drop whatever a recycled row
		// was still running, and setFillAfter keeps the zoomed end state.
		if (position % 2 == 0) {//双数
			holder.time.clearAnimation();
			Animation zoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_nodely);
			zoomOut.setFillAfter(true);
			holder.time.setAnimation(zoomOut);
		} else {//单数
			holder.time.clearAnimation();
			Animation delyZoomOut = AnimationUtils.loadAnimation(context, R.anim.zoom_out_dely);
			delyZoomOut.setFillAfter(true);
			holder.time.setAnimation(delyZoomOut);
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView time, photo;
	}

}
