/*
 * Feeds the album grid: adapter position 0 is an add-album tile that opens the new-album screen
 * through Baby56IntentUtil, and each later position p shows album p - 1 from mAlbumInfoList with
 * its cover, name and combined photo and video count. Tapping a cover starts
 * Baby56UserAlbumDetailActivity with that album as a Parcelable extra. Both holder types size
 * their views once from the parent RecyclerView's width and column count. The list reference is
 * kept as passed, so callers refresh it by changing that list and calling notifyDataSetChanged.
 */
package com.meldedor.module.useralbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.module.useralbum.activity.Baby56UserAlbumDetailActivity;
import com.meldedor.sdk.Baby56Family;

import java.util.List;

/**
 * Baby56用户相册列表适配器
 */
public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps the int view types used by RecyclerView to the two tile kinds; getInstance returns null
     * for an unknown value, which onCreateViewHolder treats like a normal album.
     */
    private enum ItemViewType {
        ADD_ALBUM_TYPE(0),
        NOMAL_ALBUM_TYPE(1);

        private int value;

        public int getValue() {
            return value;
        }

        private ItemViewType(int value) {
            this.value = value;
        }

        public static ItemViewType getInstance(int value) {
            for (ItemViewType type : ItemViewType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return null;
        }
    }

    private List<Baby56Family.Baby56AlbumInfo> mAlbumInfoList;

    private Context mContext;

    public AlbumListAdapter(Context context, List<Baby56Family.Baby56AlbumInfo> albumInfoList) {
        mContext = context;
        mAlbumInfoList = albumInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (ItemViewType.getInstance(viewType) == ItemViewType.ADD_ALBUM_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_useralbum_list_create, parent, false);
            holder = new AddAlbumViewHolder(view, (RecyclerView) parent, getSpanCount((RecyclerView) parent));
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_useralbum_list, parent, false);
            holder = new NomalAlbumViewHolder(view, (RecyclerView) parent, getSpanCount((RecyclerView) parent));
        }
        return holder;
    }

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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        if (holder instanceof AddAlbumViewHolder) {
            AddAlbumViewHolder viewHolder = (AddAlbumViewHolder) holder;
            // The click listener is reattached on every bind; it only needs the adapter's context.
            viewHolder.addAlbumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Baby56IntentUtil.goToNewUserAlbumActivity(mContext);
                }
            });
        } else {
            NomalAlbumViewHolder viewHolder = (NomalAlbumViewHolder) holder;
            // Shifts past the add-album tile: position 1 shows list index 0.
            final int index = pos - 1;
            Baby56Family.Baby56AlbumInfo albumInfo = getItemData(index);
            viewHolder.albumImageView.setImageUrl(albumInfo.getPicUrl());
            viewHolder.albumNameView.setText(albumInfo.getAlbumName());
            // Photos and videos are summed into one number, e.g. 5 photos and 2 videos show "(7)".
            int mediaCount = albumInfo.getPhotoCount() + albumInfo.getVideoCount();
            viewHolder.albumContentCountView.setText("(" + mediaCount + ")");

            viewHolder.albumImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Baby56UserAlbumDetailActivity.class);
                    // The album is read again from the list at click time using the index captured
                    // at bind; the cast requires the album object to implement Parcelable or it
                    // throws ClassCastException.
                    intent.putExtra("ALBUM_INFO", (Parcelable) mAlbumInfoList.get(index));
                    // The extra keys "ALBUM_INFO" and "user_album_edit_from" form the contract
                    // with the detail activity, which must read the same names.
                    intent.putExtra("user_album_edit_from", "useralbum");
                    mContext.startActivity(intent);
                }
            });
        }

    }

    private Baby56Family.Baby56AlbumInfo getItemData(int index) {
        Baby56Family.Baby56AlbumInfo albumInfo = mAlbumInfoList.get(index);
        return albumInfo;
    }

    @Override
    public int getItemCount() {
        // One extra tile for add-album, so a null or empty list still shows that tile.
        return mAlbumInfoList == null ? 1 : mAlbumInfoList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ItemViewType.ADD_ALBUM_TYPE.getValue() : ItemViewType.NOMAL_ALBUM_TYPE.getValue();
    }

    //---------------------------------------------------------------------------
    //功能：私有类
    //---------------------------------------------------------------------------
    private static final class NomalAlbumViewHolder extends RecyclerView.ViewHolder {
        //UI相关
        Baby56DraweeView albumImageView;
        TextView albumNameView;
        TextView albumContentCountView;  //包括了照片 和 视频数量

        public NomalAlbumViewHolder(final View view, RecyclerView parent, int spanCount) {
            super(view);
            //初始化控件
            albumImageView = (Baby56DraweeView) view.findViewById(R.id.dv_item_useralbum_list_cover);
            albumNameView = (TextView) view.findViewById(R.id.tv_item_useralbum_list_name);
            albumContentCountView = (TextView) view.findViewById(R.id.tv_item_useralbum_list_count);

            int parentWidth = parent.getWidth();
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_item_margin_left);
            int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_item_bg_padding);
            ViewGroup.LayoutParams rl = albumImageView.getLayoutParams();
            // Removes spanCount + 1 margins and a padding on both sides of each cell from the
            // parent width, then splits it by column. Example: width 1080, two columns, margin 20
            // and padding 8 give (1080 - 60 - 32) / 2 = 494 px.
            rl.height = (parentWidth - ((spanCount + 1) * margin) - (spanCount * 2 * padding)) / spanCount;
            albumImageView.setLayoutParams(rl);
            // Covers are decoded with the full 32-bit ARGB_8888 config.
            albumImageView.setBitmapConfig(Bitmap.Config.ARGB_8888);

        }
    }

    private static final class AddAlbumViewHolder extends RecyclerView.ViewHolder {
        //UI相关
        ViewGroup addAlbumView;

        public AddAlbumViewHolder(final View view, RecyclerView parent, int spanCount) {
            super(view);
            addAlbumView = (ViewGroup) view.findViewById(R.id.fl_item_useralbum_create_useralbum);

            int parentWidth = parent.getWidth();
            int margin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_item_margin_left);
            ViewGroup.LayoutParams rl = addAlbumView.getLayoutParams();
            // Same formula without the padding term, so with equal inputs the add tile is 2 ×
            // padding taller than an album cover: 510 px instead of 494 px in the example above.
            rl.height = (parentWidth - ((spanCount + 1) * margin)) / spanCount;
            addAlbumView.setLayoutParams(rl);
        }
    }
}
