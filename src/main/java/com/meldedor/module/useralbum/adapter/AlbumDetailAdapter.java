/*
 * Feeds a grid of an album's photos and videos with a header row in front: adapter position 0
 * shows the album name and media counts from mAlbumInfo, and every later position p shows
 * mDataList item p - 1. Each media cell's thumbnail height is fixed once, when its holder is
 * created, to fill one grid column. showDeleteIcon switches the cells into a selection mode where
 * taps toggle checkboxes and record selections by feed id in mSelectedItemsArray, reporting that
 * array to the AdapterListener; outside that mode a tap reports the data list and the tapped index
 * instead. hideDeleteIcon leaves the mode and clears the selection.
 */
package com.meldedor.module.useralbum.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;

import java.util.List;

/**
 * 用户自传相册详情
 */
public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; any value
     * other than ITEM_TYPE_HEADER gets a media cell.
     */
    private static final int ITEM_TYPE_HEADER = 0; //标题
    private static final int ITEM_TYPE_NOMAL = 1; //相册详细


    //---------------------------------------------------------------------------
    //UI相关
    //---------------------------------------------------------------------------
    private boolean isShowDeleteIcon = false;
    /**
     * Selection keyed by feed id rather than adapter position, so a checkbox keeps its state when
     * views are recycled and rebound; entries are only ever stored as true, and deselecting
     * removes the key.
     */
    private SparseBooleanArray mSelectedItemsArray = new SparseBooleanArray();

    //---------------------------------------------------------------------------
    //资源相关
    //---------------------------------------------------------------------------
    private List<Baby56FeedStream.Baby56FeedInfo> mDataList;
    private Baby56Family.Baby56AlbumInfo mAlbumInfo;

    //---------------------------------------------------------------------------
    //Listener相关
    //---------------------------------------------------------------------------
    private AdapterListener mAdapterListener;


    //---------------------------------------------------------------------------
    //Listener定义
    //---------------------------------------------------------------------------
    public interface AdapterListener {
        /**
         * position is the index in mDataList, already shifted past the header row.
         */
        void itemOnClick(List<Baby56FeedStream.Baby56FeedInfo> mDataList, int position);

        /**
         * Receives the adapter's own SparseBooleanArray, not a snapshot, so it changes on later
         * taps and is emptied by hideDeleteIcon.
         */
        void itemDeleteOnClick(SparseBooleanArray selectedItems);
    }

    //---------------------------------------------------------------------------
    //构造函数
    //---------------------------------------------------------------------------
    public AlbumDetailAdapter(List<Baby56FeedStream.Baby56FeedInfo> photoList, Baby56Family.Baby56AlbumInfo albumInfo) {
        super();
        mDataList = photoList;
        mAlbumInfo = albumInfo;
    }

    //---------------------------------------------------------------------------
    //Adapter生命周期相关
    //---------------------------------------------------------------------------
    @Override
    public int getItemCount() {
        // One extra row for the header, so a null list still shows the header alone; with 5 items
        // the count is 6.
        return mDataList == null ? 1 : mDataList.size() + 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderItemViewHolder) {
            HeaderItemViewHolder viewHodler = (HeaderItemViewHolder) holder;
            viewHodler.headerAlbumNameView.setText(mAlbumInfo.getAlbumName());
            // Joins the non-zero counts: 3 photos and 0 videos give "3张照片", 3 photos and 2 videos
            // give "3张照片，2个视频", and no media leaves the text empty.
            String mediaText = "";
            if (mAlbumInfo.getPhotoCount() > 0) {
                mediaText += mAlbumInfo.getPhotoCount() + "张照片";
            }
            if (mAlbumInfo.getVideoCount() > 0) {
                if (!TextUtils.isEmpty(mediaText)) {
                    mediaText += "，";
                }
                mediaText += mAlbumInfo.getVideoCount() + "个视频";
            }
            viewHodler.headerAlbumContentCountView.setText(mediaText);

        } else if (holder instanceof NomalItemViewHolder) {
            // Adapter position minus the header row; position 1 maps to list index 0. The same
            // index is captured by the click listener below.
            final int index = position - 1;
            final Baby56FeedStream.Baby56FeedInfo feedInfo = getItemData(index);

            final NomalItemViewHolder viewHolder = (NomalItemViewHolder) holder;
            if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Photo) {
                String imgCoverUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getImgUrl(), feedInfo.getImgWidth());
                ViewGroup.LayoutParams rl = viewHolder.smallImageView.getLayoutParams();
                // The height was fixed in the NomalItemViewHolder constructor, so the photo is
                // requested at that height in both dimensions.
                int size = rl.height;
                viewHolder.smallImageView.setImageUrl(imgCoverUrl, size, size);

                viewHolder.imgPlay.setVisibility(View.GONE);

            } else if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video) {
                String videoCoverUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getVideoImageUrl(), feedInfo.getImgWidth());
                viewHolder.smallImageView.setImageUrl(videoCoverUrl);

                // The play overlay is toggled on every bind because holders are reused between
                // photo and video rows.
                viewHolder.imgPlay.setVisibility(View.VISIBLE);
            }

            if (isShowDeleteIcon) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                // The checkbox state is re-read from the selection array on each bind, since a
                // recycled holder may still show another item's check.
                boolean isSelected = mSelectedItemsArray.get(feedInfo.getFeedId());
                viewHolder.checkBox.setChecked(isSelected);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // A new listener is attached on each bind so it captures this binding's feedInfo,
            // index and holder.
            viewHolder.smallImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShowDeleteIcon) {
                        // The array update follows the checkbox state from before the toggle: a
                        // previously checked item is removed, an unchecked one is added.
                        boolean isChecked = viewHolder.checkBox.isChecked();
                        viewHolder.checkBox.setChecked(!isChecked);

                        if (isChecked) {
                            mSelectedItemsArray.delete(feedInfo.getFeedId());
                        } else {
                            mSelectedItemsArray.put(feedInfo.getFeedId(), true);
                        }

                        if (mAdapterListener != null) {
                            // Called after every toggle with the full current selection, so the
                            // listener always sees the complete set.
                            mAdapterListener.itemDeleteOnClick(mSelectedItemsArray);
                        }
                    } else {
                        if (mAdapterListener != null) {
                            // Outside delete mode a tap reports the whole data list with the
                            // tapped index, not the feed itself.
                            mAdapterListener.itemOnClick(mDataList, index);
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_detail_header, parent, false);
            holder = new HeaderItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_album_detail_item, parent, false);
            // The holder sizes its thumbnail from the parent's width and column count at creation
            // time, so the RecyclerView needs its grid layout manager before the first holder is
            // made.
            holder = new NomalItemViewHolder(v, (RecyclerView) parent, getSpanCount((RecyclerView) parent));
        }
        return holder;
    }

    /**
     * Same column lookup as in the list adapter: the span count of a GridLayoutManager or
     * StaggeredGridLayoutManager, otherwise -1.
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {

            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? ITEM_TYPE_HEADER : ITEM_TYPE_NOMAL;
    }


    public void showDeleteIcon() {
        isShowDeleteIcon = true;
        // A full rebind is needed so every visible cell shows its checkbox.
        notifyDataSetChanged();
    }

    public void hideDeleteIcon() {
        // Leaving delete mode drops all selections, so entering it again starts with nothing
        // checked.
        isShowDeleteIcon = false;

        if (mSelectedItemsArray != null) {
            mSelectedItemsArray.clear();
        }

        notifyDataSetChanged();
    }

    public void setAdapterListener(AdapterListener listener) {
        this.mAdapterListener = listener;
    }

    /**
     * Only adapter position 0 is the header; the index shift by one in onBindViewHolder assumes
     * this single header row.
     */
    public boolean isHeader(int position) {
        return position == 0;
    }

    private Baby56FeedStream.Baby56FeedInfo getItemData(int index) {
        Baby56FeedStream.Baby56FeedInfo feedInfo = mDataList.get(index);
        return feedInfo;
    }

    //---------------------------------------------------------------------------
    //功能: 私有类
    //---------------------------------------------------------------------------
    public static class HeaderItemViewHolder extends RecyclerView.ViewHolder {
        TextView headerAlbumNameView;
        TextView headerAlbumContentCountView;   //包含了照片数量 和 视频数量

        public HeaderItemViewHolder(View itemview) {
            super(itemview);

            headerAlbumNameView = (TextView) itemview.findViewById(R.id.album_detail_header_album_name_view);
            headerAlbumContentCountView = (TextView) itemview.findViewById(R.id.album_detail_header_album_pic_count_view);
        }
    }

    public static class NomalItemViewHolder extends RecyclerView.ViewHolder {
        Baby56DraweeView smallImageView;
        CheckBox checkBox;
        ImageView imgPlay;

        public NomalItemViewHolder(View itemview, RecyclerView parent, int spanCount) {
            super(itemview);

            smallImageView = (Baby56DraweeView) itemview.findViewById(R.id.album_detail_item_view);
            checkBox = (CheckBox) itemview.findViewById(R.id.check_box);
            imgPlay = (ImageView) itemview.findViewById(R.id.btn_user_album_media_play);

            int parentWidth = parent.getWidth();
            int margin = itemview.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_detail_item_margin);
            ViewGroup.LayoutParams rl = smallImageView.getLayoutParams();
            // Splits the parent width into spanCount columns after removing spanCount + 1 margins,
            // one per gap plus the two edges. Example: width 1080, three columns and a 12 px
            // margin give (1080 - 48) / 3 = 344 px. The value uses the parent's width at the
            // moment this holder is created.
            rl.height = (parentWidth - ((spanCount + 1) * margin)) / spanCount;
            smallImageView.setLayoutParams(rl);
        }
    }

}
