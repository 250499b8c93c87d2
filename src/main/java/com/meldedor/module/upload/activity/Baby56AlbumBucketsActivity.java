/*
 * Lists album buckets and opens a bucket's detail screen when a row is tapped. onCreate reads the
 * album id, wires the row click, creates the loading dialog and calls loadData. loadData shows the
 * dialog and starts a background thread that waits on the shared album data provider and then asks
 * it to generate buckets. The result comes back on the UI thread, which dismisses the dialog and
 * either creates the adapter or refreshes it. Leaving through the back key or the title-bar button
 * resets the singleton provider, and onDestroy resets it again.
 */
package com.meldedor.module.upload.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.common.widget.bitmap.Baby56LocalBitmapLoader;
import com.meldedor.common.widget.bitmap.Baby56LocalImageView;
import com.meldedor.module.upload.Baby56AlbumDataProvider;
import com.meldedor.module.upload.entity.Baby56AlbumBucket;
import com.meldedor.sdk.Baby56User;

import java.util.List;

/**
 *@ClassName Baby56AlbumBucketsActivity
 *@Description 文件夹列表
 */
public class Baby56AlbumBucketsActivity extends Baby56BaseActivity {

    /**
     * Sent along with each tapped bucket's id to the detail screen.
     */
    private int albumId;//相册id
    private ListView bucketsListView;
    /**
     * Created on the main thread in onCreate and handed to generateAlbumAsync.
     */
    private Handler handler;
    /**
     * Stays null until the first data response arrives, so the click listener's null check ignores
     * taps made before loading finishes.
     */
    private Baby56AlbumBucketAdapter bucketsAdapter;
    private Baby56LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_buckets);
        handler = new Handler();
        initTitleBar(R.string.title_album);
        // With no intent, albumId keeps its default of 0; with an intent but no "ALBUM_ID" extra,
        // it falls back to the current user's album id.
        if (getIntent() != null) {
            albumId = getIntent().getIntExtra("ALBUM_ID",
                    Baby56User.getInstance().getAlbumId());
        }

        bucketsListView = (ListView) findViewById(R.id.plv_album);
        bucketsListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (null != bucketsAdapter) {
                            //点击进入相册内容界面
                            Baby56AlbumBucket bucketBean = (Baby56AlbumBucket) bucketsAdapter
                                    .getItem(position);
                            Baby56IntentUtil.goToAlbumDetail(
                                    Baby56AlbumBucketsActivity.this,
                                    bucketBean.getBucketId(), albumId);
                        }

                    }
                });

        loadingDialog = new Baby56LoadingDialog(this);



        loadData();
    }

    /**
     * A later call reuses the existing adapter through refreshData instead of building a new one.
     */
    public void loadData () {
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The wait loop sleeps, so it runs on its own thread, and only the view updates are sent
        // back to the UI thread.
        new Thread() {
            public void run() {
                // 等待相册数据生成完毕
                while (Baby56AlbumDataProvider.getInstance().getStatus() == 1) {
                    try {
                        // Polls every 200 ms while the provider's status is 1. An interrupt is
                        // only printed and the loop keeps going, so the loop ends only when the
                        // status changes.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // If the activity is already finishing, generation is skipped and no callback will
                // dismiss the dialog; onDestroy cancels it instead.
                if (null != Baby56AlbumBucketsActivity.this
                        && !Baby56AlbumBucketsActivity.this.isFinishing()) {
                    Baby56AlbumDataProvider.getInstance().generateAlbumAsync(
                            new Baby56AlbumDataProvider.Baby56GenerateAlbumResponse() {

                                @Override
                                public void onResponse(final List<Baby56AlbumBucket> buckets) {

                                    // The callback's thread is not fixed here, so the dialog and
                                    // list are touched only through runOnUiThread.
                                    Baby56AlbumBucketsActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Any exception thrown while binding the result is
                                            // printed, so a bad response leaves the screen as it
                                            // is rather than crashing it.
                                            try {
                                                if (null != loadingDialog && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }

                                                // The first response creates the adapter and
                                                // attaches it to the list; every later response
                                                // refreshes the same adapter.
                                                if (null == bucketsAdapter) {
                                                    bucketsAdapter = new Baby56AlbumBucketAdapter(Baby56AlbumBucketsActivity.this, buckets);
                                                    if (null != bucketsListView) {
                                                        bucketsListView.setAdapter(bucketsAdapter);
                                                    }
                                                } else {
                                                    bucketsAdapter.refreshData(buckets);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }, handler);
                }
            };
        }.start();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The provider is a singleton, so it is reset before finishing, and the key event
                // is still passed on to super afterwards.
                Baby56AlbumDataProvider.getInstance().reset();
                finishWidthAnim();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * initHolder looks up a row's four views once, and initItem fills them from the bucket at the
     * given position.
     */
    class Baby56AlbumBucketAdapter extends Baby56BaseCommonAdapter<Baby56AlbumBucket> {

        public Baby56AlbumBucketAdapter(Context context,
                                        List<Baby56AlbumBucket> datas) {
            super(context, datas, R.layout.layout_album_bucket_item);
        }

        @Override
        public Baby56ViewHolder initHolder(View container) {
            Baby56BucketViewHolder holder = new Baby56BucketViewHolder();
            holder.ivArrow = (ImageView) container
                    .findViewById(R.id.iv_album_arrow);
            holder.ivPic = (Baby56LocalImageView) container
                    .findViewById(R.id.iv_album_pic);
            holder.tvTitle = (TextView) container
                    .findViewById(R.id.tv_album_name);
            holder.tvCount = (TextView) container
                    .findViewById(R.id.tv_album_count);
            return holder;
        }

        @Override
        public void initItem(View view, Baby56ViewHolder holder, int position) {
            Baby56BucketViewHolder viewHolder = (Baby56BucketViewHolder) holder;
            Baby56AlbumBucket bucketBean = (Baby56AlbumBucket) getItem(position);
            viewHolder.ivPic.setDefaultRes(R.drawable.img_loading);
            bucketBean.getAlbumItems();
            if (null != bucketBean) {
                // The thumbnail is described by four bucket fields: thumb path, source path,
                // source id and thumb type.
                viewHolder.ivPic.setPath(new Baby56LocalBitmapLoader.Baby56ThumbPic(bucketBean.getThumbPic(),
                        bucketBean.getSrcPath(), bucketBean.getSrcId(), bucketBean.getThumbType()));
            }
            viewHolder.tvTitle.setText(bucketBean.getTitle());
            // The count is shown in parentheses, so a bucket with 12 items shows "(12)".
            viewHolder.tvCount.setText("(" + bucketBean.getCount() + ")");
        }

        class Baby56BucketViewHolder extends Baby56ViewHolder {
            ImageView ivArrow;
            Baby56LocalImageView ivPic;
            TextView tvTitle;
            TextView tvCount;
        }
    }

    @Override
    protected void onTitleBarLeftClick() {
        //重置AlbumDataProvider
        finishWidthAnim();
        // Runs after finishWidthAnim, and onDestroy resets the provider once more later.
        Baby56AlbumDataProvider.getInstance().reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //重置AlbumDataProvider
        Baby56AlbumDataProvider.getInstance().reset();
        if (null != loadingDialog) {
            // Cancelling here keeps the dialog from outliving the activity's window.
            loadingDialog.cancel();
        }

        // Clearing the field makes the null check in the UI callback skip the dismiss if a
        // response arrives after destroy.
        loadingDialog = null;
    }

}
