/*
 * Shows one user album's photos and videos in a three-column grid and lets the viewer upload to
 * it, edit it, or delete chosen items. The album arrives in the launching intent, and its user and
 * album ids drive a detail fetch. That fetch's callback fills mDataList, builds a fresh adapter
 * and then requests the user's permissions, which decide which header buttons appear. Upload and
 * delete events re-run the fetch, while a rename event only patches the album name. Deleting is a
 * mode: the more button opens a bottom bar, delete photos puts the adapter into selection mode,
 * and confirming sends a delete request whose success trims the list and the album counts locally.
 */
package com.meldedor.module.useralbum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.upload.widget.Baby56UploadView;
import com.meldedor.module.useralbum.adapter.AlbumDetailAdapter;
import com.meldedor.module.useralbum.adapter.DividerGridItemDecoration;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumEvent;
import com.meldedor.module.useralbum.event.Baby56UpdateUserAlbumListEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumDeleteMediaEvent;
import com.meldedor.module.useralbum.event.Baby56UserAlbumUploadMediaEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册详情页
 */
public class Baby56UserAlbumDetailActivity extends Baby56BaseActivity implements View.OnClickListener {
    /**
     * Sent as the enter_from_type extra when the media detail screen is opened from this grid.
     */
    private static final String FROM_ALBUMN = "from_albumn";

    private ViewGroup mUploadGuideLayout;
    private ImageView mUploadGuideButton;
    private ViewGroup mBottomLayout;
    private ViewGroup mBottomBar;
    private TextView mEditAlbumBtn;
    private TextView mDeletePhotoBtn;
    private ViewGroup mBottonmDeleteBar;
    private TextView mDeleteTextView;
    private TextView mCancelChooseView;
    private RecyclerView mAlbumRecyclerView;
    private AlbumDetailAdapter mAlbumDetailAdapter;
    private ImageView mUploadButton;
    private ImageView mMore;
    private ViewGroup mRightPartLayout;

    /**
     * Read from the user_album_edit_from extra and only forwarded unchanged to the edit screen.
     */
    private String fromActivity;

    /**
     * Null until the first successful fetch; the delete callback removes entries from this list in
     * place, and the permission and menu checks read its size.
     */
    private List<Baby56FeedStream.Baby56FeedInfo> mDataList;
    /**
     * Keyed by feed id, as the delete handler looks entries up with getFeedId(); replaced by the
     * adapter callback on each selection change and null until the first one.
     */
    private SparseBooleanArray mSelectedItemArray;
    /**
     * Built lazily on the first confirmed delete and reused afterwards.
     */
    private BottomDlg dialogDelete;
    /**
     * Copied from the intent's album info once; later fetches replace mAlbumInfo but never refresh
     * these two ids.
     */
    private int mUserId;
    private int mAlbumId;
    private Baby56Family.Baby56AlbumInfo mAlbumInfo;

    /**
     * Created on the first window attach only, so it keeps the album info object held at that
     * moment.
     */
    private Baby56UploadView uploadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_detail_layout);
        // Order matters: the ids from parseIntent and the views from initViews must both exist
        // before initData, because its callback reads the ids and changes those views.
        showLoading();
        parseIntent();
        initViews();
        initData();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.useralbum_upload_container);
        if (null == uploadView) {
            uploadView = new Baby56UploadView(this, rootLayout);
            uploadView.setAlbumInfo(mAlbumInfo);
            uploadView.hide(true);
        }
        // Runs on every attach and is paired with unInitView on detach, while the view object
        // itself is reused.
        uploadView.initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != uploadView) {
            uploadView.unInitView();
        }
    }

    @Override
    protected boolean isEventBusAvailable() {
        return true;
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mAlbumInfo = intent.getParcelableExtra("ALBUM_INFO");
        fromActivity = intent.getStringExtra("user_album_edit_from");

        // The ALBUM_INFO extra is required, since it is dereferenced here without a null check.
        mUserId = mAlbumInfo.getUserId();
        mAlbumId = mAlbumInfo.getAlbumId();
    }

    /**
     * Any upload reloads the whole album, which also builds a new adapter and so drops any current
     * selection.
     */
    public void onEventMainThread(Baby56UserAlbumUploadMediaEvent event) {
        initData();
    }

    public void onEventMainThread(Baby56UserAlbumDeleteMediaEvent event) {
        initData();
    }

    /**
     * A rename only patches the name on the held album info and redraws the grid, with no refetch.
     */
    public void onEventMainThread(Baby56UpdateUserAlbumListEvent event) {
        mAlbumInfo.setAlbumName(event.getAlbumName());
        if (mAlbumDetailAdapter != null) {
            mAlbumDetailAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        Baby56UserAlbum.getInstance().getAlbumDetail(mUserId, mAlbumId, new Baby56UserAlbum.Baby56UserAlbumListener() {
            @Override
            public void onGetAlbumDetail(Baby56UserAlbum.Baby56AlbumDetail albumDetail, Baby56Result result) {
                // On a failed result or a null detail nothing is updated, the loading indicator
                // stays up and permissions are not requested.
                if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success && albumDetail != null) {
                    if (albumDetail.getPhotoList().size() > 0) {
                        mDataList = albumDetail.getPhotoList();
                        mAlbumInfo = albumDetail.getAblumInfo();
                        // A new adapter is made on every successful non-empty fetch, so delete
                        // mode and selections do not survive a reload.
                        mAlbumDetailAdapter = new AlbumDetailAdapter(albumDetail.getPhotoList(), albumDetail.getAblumInfo());
                        mAlbumDetailAdapter.setAdapterListener(new AlbumDetailAdapter.AdapterListener() {
                            @Override
                            public void itemDeleteOnClick(SparseBooleanArray selectedFeeds) {
                                if (mDeleteTextView != null && selectedFeeds != null) {
                                    mSelectedItemArray = selectedFeeds;
                                    // The label shows the selection count, e.g. three selected
                                    // feeds give "删除(3)" and none gives plain "删除".
                                    if (selectedFeeds.size() == 0) {
                                        mDeleteTextView.setText("删除");
                                    } else {
                                        mDeleteTextView.setText("删除" + "(" + selectedFeeds.size() + ")");
                                    }
                                }
                            }

                            @Override
                            public void itemOnClick(List<Baby56FeedStream.Baby56FeedInfo> list, int positon) {
                                goToDetailActivity(list, positon);
                            }
                        });

                        mUploadGuideLayout.setVisibility(View.GONE);
                        mAlbumRecyclerView.setVisibility(View.VISIBLE);
                        mAlbumRecyclerView.setAdapter(mAlbumDetailAdapter);

                        // Edit-button visibility is only recomputed on the non-empty path; an
                        // empty album leaves it as it was.
                        controlEditViewVisible();
                    } else if (albumDetail.getPhotoList().size() == 0) {
                        mDataList = albumDetail.getPhotoList();
                        mUploadGuideLayout.setVisibility(View.VISIBLE);
                        mAlbumRecyclerView.setVisibility(View.GONE);
                    }

                    hideLoading();

                    // Requested after mDataList is set so the permission callback's size checks
                    // see the fresh list.
                    initPermission();
                }
            }
        });
    }

    private void initPermission() {
        Baby56Family.getInstance().getUserPermission(0, mAlbumId, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onGetUserPermission(boolean isdelete, boolean isupdate, Baby56Result result) {
                // The result state is not checked, so the flags are applied whatever the request
                // returned.
                super.onGetUserPermission(isdelete, isupdate, result);

                // The guide's upload button depends on update permission alone, while the header
                // upload button also needs at least one item in the album.
                mUploadGuideButton.setVisibility(isupdate ? View.VISIBLE : View.GONE);
                if (mDataList != null && mDataList.size() > 0 && isupdate) {
                    mUploadButton.setVisibility(View.VISIBLE);
                } else {
                    mUploadButton.setVisibility(View.GONE);
                }
                // Personal albums show the header controls with delete permission alone, or with
                // update permission plus items; other album types need update permission plus
                // items. E.g. a personal empty album with delete but no update shows the controls
                // but hides upload.
                if (mAlbumInfo.getAlbumType() == Baby56Family.Baby56AlbumType.AlbumType_Personal) {
                    if (isdelete || (isupdate && mDataList != null && mDataList.size() > 0)) {
                        mRightPartLayout.setVisibility(View.VISIBLE);
                    } else {
                        mRightPartLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (isupdate && (mDataList != null && mDataList.size() > 0)) {
                        mRightPartLayout.setVisibility(View.VISIBLE);
                    } else {
                        mRightPartLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void controlEditViewVisible() {
        // Baby albums never show the edit button, personal ones show it only when isPersonal() is
        // true, and any other type leaves its visibility untouched.
        if (mAlbumInfo.getAlbumType() == Baby56Family.Baby56AlbumType.AlbumType_Baby) {
            mEditAlbumBtn.setVisibility(View.GONE);
        } else if (mAlbumInfo.getAlbumType() == Baby56Family.Baby56AlbumType.AlbumType_Personal) {
            if (mAlbumInfo.isPersonal()) {
                mEditAlbumBtn.setVisibility(View.VISIBLE);
            } else {
                mEditAlbumBtn.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        ImageView mBackView = (ImageView) findViewById(R.id.img_user_album_detail_back);
        mBackView.setOnClickListener(this);

        mRightPartLayout = (ViewGroup) findViewById(R.id.right_part_layout);
        mUploadButton = (ImageView) findViewById(R.id.img_user_album_detail_upload);
        mUploadButton.setOnClickListener(this);

        mMore = (ImageView) findViewById(R.id.img_user_album_detail_more);
        mMore.setOnClickListener(this);
        mBottomLayout = (ViewGroup) findViewById(R.id.album_detail_bottom_bar_layout);
        mBottomBar = (ViewGroup) findViewById(R.id.album_detail_bottom_bar);
        mEditAlbumBtn = (TextView) findViewById(R.id.edit_album_view);
        mEditAlbumBtn.setOnClickListener(this);
        mDeletePhotoBtn = (TextView) findViewById(R.id.delete_photo_view);
        mDeletePhotoBtn.setOnClickListener(this);
        mBottonmDeleteBar = (ViewGroup) findViewById(R.id.album_detail_bottom_bar_delete);
        mDeleteTextView = (TextView) findViewById(R.id.delete_ok_view);
        mDeleteTextView.setOnClickListener(this);
        mCancelChooseView = (TextView) findViewById(R.id.delete_cancel_view);
        mCancelChooseView.setOnClickListener(this);

        mUploadGuideLayout = (ViewGroup)findViewById(R.id.upload_guide_layout);
        mUploadGuideButton = (ImageView)findViewById(R.id.upload_guide_button);
        mUploadGuideButton.setOnClickListener(this);

        mAlbumRecyclerView = (RecyclerView) findViewById(R.id.album_detail_recycler_view);

        // Three cells per row; headers are widened in the span lookup below.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes the whole row of three, every other item one cell. The lookup
                // only runs once the grid has an adapter, which is set after mAlbumDetailAdapter
                // is assigned.
                return mAlbumDetailAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        mAlbumRecyclerView.setLayoutManager(layoutManager);
        mAlbumRecyclerView.addItemDecoration(new DividerGridItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.useralbum_detail_item_margin)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_user_album_detail_back:
                finish();
                break;
            case R.id.img_user_album_detail_upload:
                // The header upload button and the empty-album guide button open the same screen
                // with an empty string and this album's id.
                Baby56IntentUtil.goToAlbumDetail(this, "", mAlbumId);
                break;
            case R.id.img_user_album_detail_more:
                // Toggles the bottom layout and its menu bar together, keyed on the bar's current
                // visibility.
                if (mBottomBar.getVisibility() != View.VISIBLE) {
                    mBottomLayout.setVisibility(View.VISIBLE);
                    mBottomBar.setVisibility(View.VISIBLE);
                } else {
                    mBottomLayout.setVisibility(View.GONE);
                    mBottomBar.setVisibility(View.GONE);
                }
                // The delete-photos option is re-evaluated on every toggle and offered only when
                // the album holds items.
                if(mDataList != null && mDataList.size() > 0) {
                    mDeletePhotoBtn.setVisibility(View.VISIBLE);
                } else {
                    mDeletePhotoBtn.setVisibility(View.GONE);
                }
                break;
            case R.id.upload_guide_button:
                Baby56IntentUtil.goToAlbumDetail(this, "", mAlbumId);
                break;
            case R.id.edit_album_view:
                Baby56IntentUtil.goToEditUserAlbumActivity(this, mAlbumId, mUserId, fromActivity);
                break;
            // Entering delete mode swaps the menu bar for the confirm/cancel bar and hides the
            // header controls while items are being chosen.
            case R.id.delete_photo_view:
                if (mAlbumDetailAdapter != null) {
                    mAlbumDetailAdapter.showDeleteIcon();
                }
                mBottomBar.setVisibility(View.GONE);
                mBottonmDeleteBar.setVisibility(View.VISIBLE);
                mRightPartLayout.setVisibility(View.GONE);
                break;
            case R.id.delete_ok_view:
                // Null until the adapter first reports a selection, in which case tapping confirm
                // does nothing; an empty selection shows a toast instead of the dialog.
                if (mSelectedItemArray != null) {
                    if (mSelectedItemArray.size() > 0) {
                        // The listener reads mSelectedItemArray and mDataList when clicked, not
                        // when built, so the reused dialog always acts on the current selection.
                        if (dialogDelete == null) {
                            BottomDlg.Item item = new BottomDlg.Item("删除", R.color.red);
                            BottomDlg.Item[] items = {item};
                            int[] ids = {R.id.dlg_btn1};
                            dialogDelete = BottomDialogBuilder.deletePhotoBottomDlg(Baby56UserAlbumDetailActivity.this, new BottomDlg.ClickItemListener() {
                                @Override
                                public void itemClickListener(View v) {
                                    dialogDelete.close();
                                    final ArrayList<Integer> feedIdList = new ArrayList<Integer>();
                                    // Lets the success callback find each deleted feed's object
                                    // and type by id without scanning mDataList again.
                                    final SparseArray<Baby56FeedStream.Baby56FeedInfo> mSelectedFeedInfoMap = new SparseArray<Baby56FeedStream.Baby56FeedInfo>();
                                    // Collects every feed whose id is marked true in the
                                    // selection, keeping the list order.
                                    for (Baby56FeedStream.Baby56FeedInfo info : mDataList) {
                                        if (mSelectedItemArray.get(info.getFeedId())) {
                                            feedIdList.add(info.getFeedId());
                                            mSelectedFeedInfoMap.put(info.getFeedId(), info);
                                        }

                                        // Stops the scan early once as many ids are collected as
                                        // the selection array holds.
                                        if (feedIdList.size() == mSelectedItemArray.size()) {
                                            break;
                                        }
                                    }
                                    Baby56FeedStream.getInstance().deleteMediaFeeds(mAlbumId, feedIdList, new Baby56FeedStream.Baby56FeedStreamListener() {
                                        @Override
                                        public void onDeleteMediaFeeds(Baby56Result result) {
                                            // On failure nothing is changed, so the screen stays
                                            // in delete mode with the same selection.
                                            if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                                int selectedVideoCount = 0;
                                                int selectedPhotoCount = 0;
                                                // Counts removals by type, e.g. deleting two videos
                                                // and one photo lowers the video count by 2 and the
                                                // photo count by 1; feeds of any other type are
                                                // removed but not counted.
                                                for (Integer removedFeedId : feedIdList) {
                                                    Baby56FeedStream.Baby56FeedInfo feedInfo = mSelectedFeedInfoMap.get(removedFeedId);
                                                    if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video) {
                                                        selectedVideoCount++;
                                                    } else if (feedInfo.getFeedType() == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Photo) {
                                                        selectedPhotoCount++;
                                                    }
                                                    // Removal is by object, using the same instances
                                                    // that were collected from mDataList above.
                                                    mDataList.remove(feedInfo);
                                                    mSelectedFeedInfoMap.remove(removedFeedId);
                                                }
                                                mAlbumInfo.setVideoCount(mAlbumInfo.getVideoCount() - selectedVideoCount);
                                                mAlbumInfo.setPhotoCount(mAlbumInfo.getPhotoCount() - selectedPhotoCount);
                                                mBottonmDeleteBar.setVisibility(View.GONE);
                                                mBottomLayout.setVisibility(View.GONE);

                                                // An emptied album switches to the upload guide and
                                                // hides the header upload button; otherwise the
                                                // adapter leaves selection mode and the label is
                                                // reset.
                                                if (mDataList.size() == 0) {
                                                    mUploadGuideLayout.setVisibility(View.VISIBLE);
                                                    mAlbumRecyclerView.setVisibility(View.GONE);
                                                    mUploadButton.setVisibility(View.GONE);
                                                } else {
                                                    if (mAlbumDetailAdapter != null) {
                                                        mAlbumDetailAdapter.hideDeleteIcon();
                                                    }
                                                    mDeleteTextView.setText("删除");
                                                }

                                                // Re-run because the header buttons depend on
                                                // whether the list still has items.
                                                initPermission();
                                                // Posts Baby56UpdateUserAlbumEvent with 2 for baby
                                                // albums and 1 for personal albums; other album
                                                // types post nothing.
                                                if (mAlbumInfo.getAlbumType() == Baby56Family.Baby56AlbumType.AlbumType_Baby) {
                                                    EventBus.getDefault().post(new Baby56UpdateUserAlbumEvent(2));
                                                } else if (mAlbumInfo.getAlbumType() == Baby56Family.Baby56AlbumType.AlbumType_Personal) {
                                                    EventBus.getDefault().post(new Baby56UpdateUserAlbumEvent(1));
                                                }
                                            }
                                        }
                                    });
                                }
                            }, items, ids, "确定要删除选中的照片/视频吗？");
                        }
                        dialogDelete.show();
                    } else {
                        Baby56ToastUtils.showShortToast(this, "请选择需要删除的图片/视频");
                    }
                }
                break;
            // Leaving delete mode restores the bars and label and makes the header controls
            // visible again, without re-checking permissions.
            case R.id.delete_cancel_view:
                if (mAlbumDetailAdapter != null) {
                    mAlbumDetailAdapter.hideDeleteIcon();
                }
                mBottonmDeleteBar.setVisibility(View.GONE);
                mBottomLayout.setVisibility(View.GONE);
                mRightPartLayout.setVisibility(View.VISIBLE);
                mDeleteTextView.setText("删除");
                break;
        }
    }

    /**
     * Builds the media list for the viewer from non-deleted feeds only and shifts the tapped
     * position to match. E.g. for [A, B(deleted), C, D] with position 3, B lies before D so
     * curIndex drops to 2, which is D's place in [A, C, D].
     */
    private void goToDetailActivity(List<Baby56FeedStream.Baby56FeedInfo> dataList, int position) {
        //将存在的照片传送到详情页
        int curIndex = position;
        ArrayList<FeedFlow> feedFlowList = new ArrayList<FeedFlow>();
        int index = 0;
        for (Baby56FeedStream.Baby56FeedInfo info : dataList) {
            // A tapped feed that is itself marked deleted only shows a toast, and nothing is
            // opened.
            if (index == position && info.getStatus() == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete) {
                Baby56ToastUtils.showShortToast(this, R.string.feed_media_delete_tips);
                return;
            }
            if (info.getStatus() == Baby56FeedStream.Baby56FeedStatus.Baby56FeedStatus_Delete) {
                // Only deleted feeds before the tapped one shift its index; deleted feeds after it
                // leave curIndex unchanged.
                if (position > index) {
                    curIndex--;
                }
                index++;
            } else {
                index++;
                FeedFlow feedFlow = new FeedFlow(info.getFeedId(), info.getUserId(), info.getAlbumId(), info.getFeedType().getValue(), info.getFeedTime(), info.getStatus().getValue(), info.getImgUrl(), info.getVideoImageUrl(), info.getVideoId(), info.getImgWidth());
                feedFlowList.add(feedFlow);
            }
        }
        Intent intent = new Intent(Baby56UserAlbumDetailActivity.this, Baby56MediaDetailActivity.class);
        intent.putParcelableArrayListExtra("detail_feedflowlist", feedFlowList);
        // Uses the id from the current mAlbumInfo, which the latest non-empty fetch may have
        // replaced, rather than mAlbumId.
        intent.putExtra("album_id", mAlbumInfo.getAlbumId());
        intent.putExtra("detail_current_feedflow_index", curIndex);
        intent.putExtra("is_from_feed", false);
        intent.putExtra("enter_from_type", FROM_ALBUMN);
        intent.putExtra("albumn_info", mAlbumInfo);
        startActivity(intent);
    }
}
