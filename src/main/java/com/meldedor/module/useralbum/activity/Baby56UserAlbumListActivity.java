/*
 * Shows the user's albums in a grid backed by AlbumListAdapter. onCreate shows a loading
 * indicator, builds the RecyclerView and then asks the Baby56UserAlbum singleton for the album
 * list; the asynchronous success callback installs the adapter and hides the indicator. Each
 * onEventMainThread handler reloads the whole list, refilling albumList in place so the adapter,
 * which holds that same list object, only needs notifyDataSetChanged. Two handlers also post a
 * Baby56UpdateFeedEvent. A private item decoration spaces the cells by column and row.
 */
package com.meldedor.module.useralbum.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.module.mine.event.ChangeAlbumCoverEvent;
import com.meldedor.module.mine.event.EditBabyEvent;
import com.meldedor.module.useralbum.adapter.AlbumListAdapter;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumEvent;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumListEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumDeleteMediaEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumUploadMediaEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户相册列表
 */
public class Baby56UserAlbumListActivity extends Baby56BaseActivity {

    //---------------------------------------------------------------------------
    //UI相关
    //---------------------------------------------------------------------------
    private Context mContext;
    //---------------------------------------------------------------------------
    //功能数据
    //---------------------------------------------------------------------------
    private RecyclerView mRecyclerView;
    /**
     * Starts as an empty list so updateAlbumList can clear and refill it even before any load has
     * succeeded; after a successful initData it is the list object delivered to the callback, and
     * it is the same object the adapter reads.
     */
    private List<Baby56Family.Baby56AlbumInfo> albumList = new ArrayList<>();
    /**
     * Null until a successful load creates it; updateAlbumList uses this null check to choose
     * between creating the adapter and notifying the existing one.
     */
    private AlbumListAdapter adapter;

    //---------------------------------------------------------------------------
    //Activity生命周期相关
    //---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Shown before the layout is set; it is hidden only when a successful load creates the
        // adapter, in initData or in updateAlbumList.
        showLoading();

        setContentView(R.layout.activity_useralbum_list);
        // initUI must run before initData, because the load callbacks only touch the list when
        // mRecyclerView is already set.
        initUI();
        initData();
    }

    @Override
    protected boolean isEventBusAvailable() {
        // Returns true for every instance; the onEventMainThread handlers below depend on EventBus
        // delivery to this activity.
        return true;
    }

    //---------------------------------------------------------------------------
    //初始化
    //---------------------------------------------------------------------------
    private void initUI() {
        initTitleBar(R.string.mine_user_album);

        mRecyclerView = (RecyclerView) findViewById(R.id.gv_useralbum_list);
        // Two columns; DividerItemDecoration and the adapter's view holders read this count back
        // through getSpanCount to compute spacing and cell heights.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration());
    }

    private void initData() {

        // This first load sets the list object and creates the adapter.
        // updateAlbumList reuses that adapter, or creates it if this load did not succeed.
        Baby56UserAlbum.getInstance().getAlbumList(new Baby56UserAlbum.Baby56UserAlbumListener() {
            @Override
            public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumInfoList, Baby56Result result) {
                // Only a success result is handled; any other state leaves the list empty, no
                // adapter set and the loading indicator showing.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    if (mRecyclerView != null) {
                        albumList = albumInfoList;
                        adapter = new AlbumListAdapter(mContext, albumList);
                        mRecyclerView.setAdapter(adapter);

                        hideLoading();
                    }
                }
            }
        });
    }

    private void updateAlbumList() {
        Baby56UserAlbum.getInstance().getAlbumList(new Baby56UserAlbum.Baby56UserAlbumListener() {
            @Override
            public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumInfoList, Baby56Result result) {
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                    if (mRecyclerView != null) {
                        // Clearing and refilling keeps the list object the adapter was built with;
                        // assigning a new list here would leave the adapter showing the old
                        // contents after notifyDataSetChanged.
                        albumList.clear();
                        albumList.addAll(albumInfoList);
                        // The adapter is still null when the first load from initData failed or
                        // has not yet returned, so this reload takes over creating it and hiding
                        // the loading indicator.
                        if (adapter == null) {
                            adapter = new AlbumListAdapter(mContext, albumList);
                            mRecyclerView.setAdapter(adapter);
                            hideLoading();
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    //---------------------------------------------------------------------------
    //功能: 事件处理
    //---------------------------------------------------------------------------

    /**
     * 用户相册列表更新事件
     */
    public void onEventMainThread(Baby56UpdateUserAlbumListEvent event) {
        // Every event handler in this section reloads the full list from Baby56UserAlbum rather
        // than patching single entries.
        updateAlbumList();
    }

    public void onEventMainThread(Baby56UserAlbumUploadMediaEvent event) {
        updateAlbumList();
    }

    public void onEventMainThread(Baby56UserAlbumDeleteMediaEvent event) {
        updateAlbumList();
        // Only a deletion from a baby album also posts a feed update event; other album types just
        // reload this list.
        if (event.getAlbumType() == Baby56UserAlbumDeleteMediaEvent.UserAlbumType.ALBUM_BABY) {
            EventBus.getDefault().post(new Baby56UpdateFeedEvent(2));
        }
    }

    public void onEventMainThread(Baby56UpdateUserAlbumEvent event) {
        updateAlbumList();
        // When the event type is 2, the same feed update event is posted as for a baby-album
        // deletion.
        if (event.getType() == 2) {
            EventBus.getDefault().post(new Baby56UpdateFeedEvent(2));
        }
    }

    public void onEventMainThread(EditBabyEvent event) {
        updateAlbumList();
    }

    public void onEventMainThread(ChangeAlbumCoverEvent event) {
        updateAlbumList();
    }

    //---------------------------------------------------------------------------
    //功能: 私有类
    //---------------------------------------------------------------------------

    /**
     * Divider内部类
     */
    private class DividerItemDecoration extends RecyclerView.ItemDecoration {


        /**
         * Returns the column count of a GridLayoutManager or StaggeredGridLayoutManager, and -1
         * for any other layout manager.
         */
        private int getSpanCount(RecyclerView parent) {
            // 列数
            int spanCount = -1;
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {

                spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                spanCount = ((StaggeredGridLayoutManager) layoutManager)
                        .getSpanCount();
            }
            return spanCount;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // item position
            int position = parent.getChildAdapterPosition(view);
            // item column
            int spanCount = getSpanCount(parent);
            // The outer edges of the grid get the full left margin and each side between two
            // columns gets half of it, so neighbouring halves add up to one full margin; only the
            // first row gets the top margin. Example with left = 20, top = 16 and two columns:
            // position 0 gets (20, 16, 10, 0), position 1 gets (10, 16, 20, 0), position 2 gets
            // (20, 0, 10, 0), leaving 20 px at both edges and between the columns.
            int left = parent.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_item_margin_left);
            int top = parent.getContext().getResources().getDimensionPixelSize(R.dimen.useralbum_item_margin_top);
            //left边
            if (position % spanCount == 0) {
                //处理第一行
                if (position < spanCount) {
                    outRect.set(left, top, left / 2, 0);
                } else {
                    outRect.set(left, 0, left / 2, 0);
                }
            } //right边
            else if (position % spanCount == spanCount - 1) {
                //处理第一行
                if (position < spanCount) {
                    outRect.set(left / 2, top, left, 0);
                } else {
                    outRect.set(left / 2, 0, left, 0);
                }
            }  //中间
            else {
                //处理第一行
                if (position < spanCount) {
                    // This middle-column branch is reached only with three or more columns; with
                    // the two columns set in initUI every position is either first or last in its
                    // row.
                    outRect.set(left / 2, top, left / 2, 0);

                } else {
                    outRect.set(left / 2, 0, left / 2, 0);

                }
            }
        }
    }
}
