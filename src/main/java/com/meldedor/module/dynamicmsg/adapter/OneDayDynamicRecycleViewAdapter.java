/*
 * Shows the media of one dynamic entry as a grid of thumbnails, one cell per URL, with a play icon
 * on cells whose content type is video. The parent must be a RecyclerView with a
 * GridLayoutManager, because each new cell reads the span count and the parent's width to set its
 * thumbnail height. Tapping a cell opens the media detail screen at that index with the entry's
 * content ids and album id.
 */
package com.meldedor.module.dynamicmsg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfoEx;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;

import java.util.ArrayList;

public class OneDayDynamicRecycleViewAdapter extends RecyclerView.Adapter<OneDayDynamicRecycleViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Thumbnail URLs and content types are parallel lists indexed by adapter position; the
     * constructor replaces both with the entry's own lists.
     */
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<Integer> types = new ArrayList<>();
    private Baby56DynamicInfoEx dynamicInfo;

    public OneDayDynamicRecycleViewAdapter(Baby56DynamicInfoEx dynamicInfo, Context context){
        this.dynamicInfo = dynamicInfo;
        this.context = context;
        urls = dynamicInfo.getUrls();
        types = dynamicInfo.getContentTypes();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_oneday_media_grid_item, parent, false);
        // Both casts assume a RecyclerView laid out by a GridLayoutManager, and the parent must
        // already be measured, since the holder sizes its cell from the parent's width.
        ViewHolder holder = new ViewHolder(v,(RecyclerView)parent,getSpanCount((RecyclerView)parent));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        if(urls.size()>=1) {
            // Requests the small-image form of the URL for the thumbnail.
            holder.imgCover.setImageUrl(Baby56App.getInstance().getSmallImageUrl(urls.get(position), 0));
            if (types.get(position) == Baby56FeedType.Baby56FeedType_Video.getValue()) {
                holder.imgPlay.setVisibility(View.VISIBLE);
            } else {
                holder.imgPlay.setVisibility(View.GONE);
            }
            // The position is kept as a tag so the listener reads the index of the latest bind.
            holder.imgCover.setTag(position);
            holder.imgCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到相册大图
                    int pos = (int) v.getTag();
                    Intent intent = new Intent(context, Baby56MediaDetailActivity.class);
                    intent.putIntegerArrayListExtra("content_ids", dynamicInfo.getContentIds());
                    intent.putExtra("album_id", dynamicInfo.getAlbumId());
                    intent.putExtra("detail_current_feedflow_index", pos);
                    intent.putExtra("is_from_feed", false);
                    intent.putExtra("enter_from_type", "from_oneday_dynamic");
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.feed_zoom_in, 0);
                }
            });
        }
    }

    private int getSpanCount(RecyclerView parent) {
        GridLayoutManager layoutManager = null;
        layoutManager = (GridLayoutManager) parent.getLayoutManager();
        return layoutManager.getSpanCount();
    }

    @Override
    public int getItemCount() {
        // urls drives the count, so types needs at least as many entries.
        return urls.size();
    }

    public static class ViewHolder  extends RecyclerView.ViewHolder{
        public Baby56DraweeView imgCover;
        public ImageView imgPlay;

        public ViewHolder(View view, RecyclerView parent, int spanCount) {
            super(view);
            imgCover = (Baby56DraweeView) view.findViewById(R.id.touch_img);
            imgPlay = (ImageView) view.findViewById(R.id.btn_play);
            // Splits the width left after spanCount + 1 margins evenly. For example, width 1080,
            // margin 12 and 3 spans give (1080 - 48) / 3 = 344. Only the height is set to that
            // value.
            int img_cover_width = (parent.getWidth()
                    - Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.dynamic_item_margin) * (spanCount + 1))
                    / spanCount;
            ViewGroup.LayoutParams lp = imgCover.getLayoutParams();
            lp.height = img_cover_width;
            imgCover.setLayoutParams(lp);
        }
    }
}
