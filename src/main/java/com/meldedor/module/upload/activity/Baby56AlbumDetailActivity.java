/*
 * Shows the photos and videos of one local album bucket as date-grouped rows of thumbnail grids
 * and lets the user pick items to upload. onCreate resolves the bucket and album ids, then
 * loadData fetches the bucket cells asynchronously and hands the same cells to both the list
 * adapter and the shared Baby56AlbumUploadController singleton. Taps on thumbnails and date
 * headers go to the controller, which calls back onSelectionChanged; that method repaints the
 * visible check marks and the preview, upload and count controls. Every exit path, whether upload
 * or cancel, destroys the controller singleton before leaving.
 */
package com.meldedor.module.upload.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56GridView;
import com.meldedor.common.widget.Baby56LoadingDialog;
import com.meldedor.common.widget.Baby56NetTipDialog;
import com.meldedor.common.widget.Baby56ThumbImageView;
import com.meldedor.common.widget.bitmap.Baby56LocalBitmapLoader;
import com.meldedor.module.upload.Baby56AlbumDataProvider;
import com.meldedor.module.upload.Baby56AlbumUploadController;
import com.meldedor.module.upload.entity.Baby56AlbumBucket;
import com.meldedor.module.upload.entity.Baby56AlbumHeader;
import com.meldedor.sdk.Baby56User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Baby56AlbumDetailActivity extends Baby56BaseActivity implements View.OnClickListener,
		Baby56AlbumUploadController.Baby56AlbumSelChangeListener {

	private static final String TAG = "Baby56AlbumDetailActivity";
	/**
	 * Number of thumbnails per grid row; splitAlbumCell cuts each date group into rows of at most
	 * this many items.
	 */
	private static final int MAX_GRID_SIZE = 4;
	private ListView imageListView;
	private Baby56AlbumDetailAdapter albumDetailAdapter;
	private Baby56AlbumUploadController albumUploadController;
	private Handler handler;
	private String bucketId;
	private TextView uploadCountView;
	private Button buttonPreView;
	private Button buttonUpload;
	private Dialog exitDialog;
	private Baby56LoadingDialog loadingDialog;
	private RelativeLayout emptyView;
	/**
	 * Side length in pixels of each square thumbnail, computed once in onCreate.
	 */
	private int imgCoverWidth;
	/**
	 * Taken from the intent; zero or a negative value is replaced by the current user's album id.
	 */
	private int albumId;
	/**
	 * Set before the first upload starts so that repeated taps or dialog callbacks cannot start a
	 * second upload.
	 */
	private boolean isPrepareUploading = false;
	private Baby56NetTipDialog netTipDialog;

	@Override
	protected void onCreate(Bundle savedBundleInstance) {
		super.onCreate(savedBundleInstance);
		setContentView(R.layout.activity_album_detail);
		imageListView = (ListView) findViewById(R.id.plv_thumb);
		emptyView = (RelativeLayout) findViewById(R.id.album_emptyview);
		uploadCountView = (TextView) findViewById(R.id.tv_upload_count);
		buttonPreView = (Button) findViewById(R.id.btn_preview);
		buttonUpload = (Button) findViewById(R.id.btn_upload);

		if (getIntent() != null) {
			bucketId = getIntent().getStringExtra("BUCKET_ID");
			albumId = getIntent().getIntExtra("ALBUM_ID", 0);
		}

		if (albumId <= 0) {
			albumId = Baby56User.getInstance().getAlbumId();
		}
		loadingDialog = new Baby56LoadingDialog(this);
		albumUploadController = Baby56AlbumUploadController.getInstance();
		// Registers this activity so that selection changes made through the controller come back
		// via onSelectionChanged.
		albumUploadController.setSelectChangeListener(this);
		handler = new Handler();
		// Four columns with five 2dp gaps (two edges and three between columns), with integer
		// division. For example, a 1080px width at density 3 gives (1080 - 5*6) / 4 = 262.
		imgCoverWidth = (Baby56ClientInfoUtil.getPotraitWidth(this) - Baby56DipPixUtil.dip2px(this, 2.0F) * 5) / 4;
		initUI();
		loadData();
	}

	private void initUI() {
		initTitleBar(R.string.title_import);

		if (titleBar != null) {
			titleBar.setRightBtnVisible(View.GONE);
		}

		if (uploadCountView != null) {
			uploadCountView.setVisibility(View.GONE);
			uploadCountView.setBackgroundResource(R.drawable.notice_tab_point);
		}

		buttonUpload.setEnabled(false);
		buttonPreView.setEnabled(false);

		buttonUpload.setOnClickListener(this);
		buttonPreView.setOnClickListener(this);
	}

	private void loadData() {
		// The dialog stays up until a bucket loads, the album list turns out to be empty, or the
		// screen leaves.
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Without a bucket id from the intent, the album buckets are generated, and only a first
		// bucket whose title matches the fixed literal is opened. Any other first bucket sends the
		// user back to the album screen, and an empty list only shows a toast.
		if (!TextUtils.isEmpty(bucketId)) {
			loadData(bucketId);
		} else {
			Baby56AlbumDataProvider.getInstance().generateAlbumAsync(new Baby56AlbumDataProvider.Baby56GenerateAlbumResponse() {
				@Override
				public void onResponse(List<Baby56AlbumBucket> buckets) {
					if (buckets != null) {
						if (buckets.size() > 0) {
							if ("相册".equals(buckets.get(0).getTitle())) {
								String bucketId = buckets.get(0).getBucketId();
								loadData(bucketId);
							} else {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								backToAlbum();
							}
						} else {
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
							Baby56ToastUtils.showShortToast(Baby56AlbumDetailActivity.this, "相册为空");
						}
					}
				}
			}, handler);
		}
	}

	/**
	 * Stores the id so that later code sees the bucket actually loaded. The provider's callback is
	 * re-posted to the UI thread because it touches views.
	 */
	private void loadData(String bucketId) {
		this.bucketId = bucketId;
		Baby56AlbumDataProvider.getInstance().getBucketDataAsync(albumId, bucketId, new Baby56AlbumDataProvider.Baby56ReadBucketResponse() {
			@Override
			public void onResponse(final List<Baby56AlbumCell> bucketCells) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The activity may have finished while the async read was running, so
						// results are dropped in that case.
						if (Baby56AlbumDetailActivity.this == null || Baby56AlbumDetailActivity.this.isFinishing()) {
							return;
						}
						Baby56Trace.i(TAG, "thumbTimeLines size="
								+ (bucketCells != null ? bucketCells.size() : 0));
						try {
							// A null result clears the bucket id and restarts from the
							// bucket-generation path in loadData(), which then picks the first
							// bucket.
							if (bucketCells == null) {
								Baby56AlbumDetailActivity.this.bucketId = "";
								Baby56AlbumDetailActivity.this.loadData();
								return;
							}
							albumDetailAdapter = new Baby56AlbumDetailAdapter(Baby56AlbumDetailActivity.this, bucketCells);
							// An empty list swaps in the empty view, but the adapter and
							// controller data are still set, so later selection callbacks find a
							// valid adapter.
							if (bucketCells == null || bucketCells.size() == 0) {
								imageListView.setVisibility(View.GONE);
								if (emptyView != null) {
									emptyView.setVisibility(View.VISIBLE);
								}
							}
							imageListView.setAdapter(albumDetailAdapter);
							// The controller receives the raw, unsplit cells. Header selection
							// therefore works on whole date groups even though the list shows
							// split rows.
							albumUploadController.setData(bucketCells);
							if (loadingDialog != null) {
								loadingDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_preview:
			// Mode 2 with an empty path opens the preview of the current selection. Grid
			// thumbnails open mode 1 with a specific item path.
			Baby56IntentUtil.goToAlbumPreView(this, 2, "", albumId);
			break;
		case R.id.btn_upload:
			onUploadClick();
			break;
		}
	}

	@Override
	protected void onTitleBarLeftClick() {
		cancel();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back is consumed here and routed through cancel(), so the framework's default back
		// handling does not run for this key.
		case KeyEvent.KEYCODE_BACK:
			cancel();
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	@Override
	public void onBackPressed() {
		cancel();
		super.onBackPressed();
	}

	private void onUploadClick() {
		// No network shows a toast. On mobile data, the upload waits for the tip dialog and runs
		// only when the user does not interrupt. Any other connection uploads at once.
		Baby56NetWorkUtils.NetWorkType netType = Baby56NetWorkUtils.getNetType(this);
		if (netType != null && netType != Baby56NetWorkUtils.NetWorkType.NONE) {
			if (netType == Baby56NetWorkUtils.NetWorkType.MOBLIE) {
				if (netTipDialog == null) {
					netTipDialog = new Baby56NetTipDialog(Baby56AlbumDetailActivity.this);
				}
				netTipDialog.showDialog(new Baby56NetTipDialog.InterruptCallback() {
					@Override
					public void interruptCallback(boolean interrupt) {
						Baby56Trace.i("BaseActivity", "interruptCallback  interrupt=" + interrupt);
						if (!interrupt) {
							if (!isPrepareUploading) {
								isPrepareUploading = true;
								showLoading();
								albumUploadController.upload(albumId);
								// The loading indicator is hidden right after upload() returns,
								// and then the screen leaves through backToHome().
								hideLoading();
								backToHome();
							}
						}
					}
				});
			} else {
				if (albumUploadController != null) {
					if (!isPrepareUploading) {
						isPrepareUploading = true;
						showLoading();
						albumUploadController.upload(albumId);
						hideLoading();
						backToHome();
					}
				}
			}
		} else {
			Baby56ToastUtils.showShortToast(this, "当前没有网络");
		}
	}

	private void cancel() {
		// Leaving with a non-empty selection first asks for confirmation. Confirming clears the
		// selection and leaves, while dismissing the dialog keeps the user on this screen.
		if (albumUploadController != null && albumUploadController.getTotalSelectCount() > 0) {
			exitDialog = Baby56CenterDialogBuilder.createCancelAndExitDialog(this, new Baby56CenterDialogBuilder.Baby56DialogRightClick() {
				@Override
				public void onClick(View view) {
					exitDialog.dismiss();
					if (albumUploadController != null) {
						albumUploadController.clearSelection();
					}
					backToAlbum();
				}
			});
			exitDialog.show();
		} else {
			backToAlbum();
		}
	}

	private void backToHome() {
		// The controller singleton is destroyed first, so the next import session starts with an
		// empty selection. The album data provider is reset last, after this activity finishes.
		Baby56AlbumUploadController.destroyInstance();
		// Activities are popped back toward the bucket list if it is in the stack, otherwise
		// toward an earlier instance of this screen.
		if (getActivityManager().findActivity(Baby56AlbumBucketsActivity.class)) {
			getActivityManager().popBeforeActivity(Baby56AlbumBucketsActivity.class);
		} else if (getActivityManager().findActivity(Baby56AlbumDetailActivity.class)) {
			getActivityManager().popBeforeActivity(Baby56AlbumDetailActivity.class);
		}
		finish();
		overridePendingTransition(0, R.anim.activity_right_out);
		Baby56AlbumDataProvider.getInstance().reset();
	}

	private void backToAlbum() {
		Baby56AlbumUploadController.destroyInstance();
		// When this screen was opened without the bucket list beneath it, the album screen is
		// started explicitly after finishing. Otherwise finishing alone reveals the bucket list.
		if (!getActivityManager().findActivity(Baby56AlbumBucketsActivity.class)) {
			finish();
			overridePendingTransition(0, R.anim.activity_right_out);
			Baby56IntentUtil.goToAlbum(this, albumId);
		} else {
			finishWidthAnim();
		}
	}

	/**
	 * List adapter whose rows are the split display cells; each row hosts one nested grid adapter
	 * for its items.
	 */
	protected class Baby56AlbumDetailAdapter extends Baby56BaseCommonAdapter<Baby56DisplayAlbumCell> implements View.OnClickListener {

		/**
		 * Maps a header date to its original unsplit cell. A header tap on any split row can then
		 * select the whole date group. If two cells share a date, the later one overwrites the
		 * earlier.
		 */
		private HashMap<String, Baby56AlbumCell> rawDatas = new HashMap<String, Baby56AlbumCell>();

		public Baby56AlbumDetailAdapter(Context context, List<Baby56AlbumCell> datas) {
			// The superclass is given the split rows, while rawDatas is filled from the unsplit
			// list passed in.
			super(context, splitAlbumCell(datas), R.layout.layout_album_detail_item);
			for (Baby56AlbumCell cell : datas) {
				rawDatas.put(cell.getHeaderBean().getDate(), cell);
			}
		}

		@Override
		public Baby56ViewHolder initHolder(View container) {
			Baby56AlbumDetailViewHolder viewHolder = new Baby56AlbumDetailViewHolder();
			viewHolder.containerHeader = (LinearLayout) container.findViewById(R.id.container_header);
			viewHolder.checkbox = (ImageView) container.findViewById(R.id.iv_album_header_chose);
			viewHolder.dateTime = (TextView) container.findViewById(R.id.tv_album_header_time);
			viewHolder.imagesGrid = (Baby56GridView) container.findViewById(R.id.gv_photos);
			return viewHolder;
		}

		@Override
		public void initItem(View view, Baby56ViewHolder holder, int position) {

			Baby56DisplayAlbumCell albumCell = (Baby56DisplayAlbumCell) getItem(position);
			if (albumCell == null || holder == null) {
				return;
			}
			Baby56AlbumDetailViewHolder albumViewHolder = (Baby56AlbumDetailViewHolder) holder;
			// Only the first split row of a date group shows the header. Its list position is
			// stored as the header's tag for the click handler and for onSelectionChanged.
			if (albumCell.isHasHeader()) {
				Baby56AlbumHeader header = albumCell.getHeaderBean();
				if (header.isCheck()) {
					albumViewHolder.checkbox.setImageResource(R.drawable.ic_uploag_check_all_p);
				} else {
					albumViewHolder.checkbox.setImageResource(R.drawable.ic_uploag_check_all_n);
				}
				albumViewHolder.dateTime.setVisibility(View.VISIBLE);
				albumViewHolder.checkbox.setVisibility(View.VISIBLE);
				albumViewHolder.containerHeader.setVisibility(View.VISIBLE);
				albumViewHolder.containerHeader.setTag(Integer.valueOf(position));
				// Dots in the stored date are turned into dashes before the date is formatted for
				// display.
				String formatDate = Baby56TimeUtil.parseDateYYYYMMDDwithChinese(header.getDate().replace('.', '-'));
				albumViewHolder.dateTime.setText(formatDate);
				albumViewHolder.containerHeader.setOnClickListener(this);
			} else {
				// Clearing the tag on header-less rows matters for recycled views, because
				// onSelectionChanged uses a null tag to skip the header refresh.
				albumViewHolder.containerHeader.setTag(null);
				albumViewHolder.containerHeader.setVisibility(View.GONE);
				albumViewHolder.dateTime.setVisibility(View.GONE);
				albumViewHolder.checkbox.setVisibility(View.GONE);
			}

			// Recycled rows already carry a grid adapter, so its data is replaced instead of a new
			// adapter being attached.
			Baby56AlbumGridAdapter gridAdapter = (Baby56AlbumGridAdapter) albumViewHolder.imagesGrid.getAdapter();
			if (gridAdapter == null) {
				Baby56AlbumGridAdapter newGridAdapter = new Baby56AlbumGridAdapter(context, albumCell);
				albumViewHolder.imagesGrid.setAdapter(newGridAdapter);
			} else {
				gridAdapter.updateGridData(albumCell);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.container_header:
				int position = (Integer) v.getTag();
				Baby56DisplayAlbumCell albumCell = (Baby56DisplayAlbumCell) getItem(position);
				// The display row shares its header object with the original cell, so selecting
				// the raw cell also updates what this row's checkbox reads.
				albumUploadController.selectHeader(rawDatas.get(albumCell.getHeaderBean().getDate()));
				break;
			}
		}

		class Baby56AlbumDetailViewHolder extends Baby56ViewHolder {
			LinearLayout containerHeader;
			ImageView checkbox;
			TextView dateTime;
			Baby56GridView imagesGrid;
		}

	}

	/**
	 * Grid adapter for one display row; it holds the row's item sub-list.
	 */
	protected class Baby56AlbumGridAdapter extends Baby56BaseCommonAdapter<Baby56AlbumItem> {

		private Baby56AlbumCell cellData;

		public Baby56AlbumGridAdapter(Context context, Baby56AlbumCell cellData) {
			super(context, cellData.getAlbumItemBeans(), R.layout.layout_album_detail_grid_item);
			this.cellData = cellData;
		}

		public void updateGridData(Baby56AlbumCell cellData) {
			this.cellData = cellData;
			refreshData(this.cellData.getAlbumItemBeans());
		}

		@Override
		public Baby56ViewHolder initHolder(View container) {
			Baby56AlbumGridItemHolder holder = new Baby56AlbumGridItemHolder();
			holder.imageView = (Baby56ThumbImageView) container.findViewById(R.id.thumbImage);
			return holder;
		}

		@Override
		public void initItem(View view, Baby56ViewHolder holder, int position) {
			Baby56AlbumItem albumItemBean = (Baby56AlbumItem) getItem(position);
			if (albumItemBean != null) {
				Baby56ThumbImageView imageView = ((Baby56AlbumGridItemHolder) holder).imageView;
				LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				if (layout != null) {
					// Each thumbnail is forced to the square size computed in onCreate so that
					// four cells fill the row width.
					layout.width = imgCoverWidth;
					layout.height = imgCoverWidth;
					imageView.setLayoutParams(layout);
				}
				imageView.setVisibility(View.VISIBLE);
				// A plain color is shown until the loader puts in the real thumbnail, so a
				// recycled view does not flash a stale image.
				imageView.setImageResource(R.color.loading_image_color);
				imageView.setPath(new Baby56LocalBitmapLoader.Baby56ThumbPic(albumItemBean.getThumbPath(), albumItemBean.getPath(), albumItemBean.getSrcId(),
						albumItemBean.getType()));

				// The media type prefix decides video styling. Only video items get a duration,
				// parsed from the item's duration string.
				if (albumItemBean.getType().startsWith("image")) {
					imageView.setVideo(false);
				} else if (albumItemBean.getType().startsWith("video")) {
					imageView.setDuration(Baby56TimeUtil.parseTime(Integer.valueOf(albumItemBean.getDuration()).intValue()));
					imageView.setVideo(true);
				}

				// Items already uploaded show the uploaded state, and their check state is not
				// applied.
				if (!albumItemBean.isUpload()) {
					imageView.setIsUpload(false);
					if (albumItemBean.isCheck()) {
						imageView.setCheck(true);
					} else {
						imageView.setCheck(false);
					}
				} else {
					imageView.setIsUpload(true);
				}

				// The item is stored as the view's tag; the click callbacks and onSelectionChanged
				// read it back from there.
				imageView.setTag(albumItemBean);

				imageView.setOnThumbClick(new Baby56ThumbImageView.OnThumbClick() {
					@Override
					public void onCheckViewClick(View v) {
						Baby56AlbumItem thumbBean = (Baby56AlbumItem) v.getTag();
						Baby56IntentUtil.goToAlbumPreView(context, 1, thumbBean.getPath(), albumId);
					}

					@Override
					public void onCheckBoxClick(View v) {
						Baby56AlbumItem albumItem = (Baby56AlbumItem) v.getTag();
						albumUploadController.onClick(null, albumItem, v);
					}
				});
				imageView.invalidate();
			} else {
				// A null item hides the whole cell view.
				view.setVisibility(View.GONE);
			}
		}

		class Baby56AlbumGridItemHolder extends Baby56ViewHolder {
			Baby56ThumbImageView imageView;
		}
	}

	/**
	 * Display-only cell that records whether this row shows the date header. The default of true
	 * keeps the header on groups that are not split.
	 */
	protected class Baby56DisplayAlbumCell extends Baby56AlbumCell {
		private boolean hasHeader = true;

		public boolean isHasHeader() {
			return hasHeader;
		}

		public void setHasHeader(boolean hasHeader) {
			this.hasHeader = hasHeader;
		}
	}

	// Splits each cell into rows of at most MAX_GRID_SIZE items; only the first row keeps the header.
	public List<Baby56DisplayAlbumCell> splitAlbumCell(List<Baby56AlbumCell> datas) {
		List<Baby56DisplayAlbumCell> resultCells = new ArrayList<Baby56AlbumDetailActivity.Baby56DisplayAlbumCell>();
		for (Baby56AlbumCell cell : datas) {
			// Example: a group of 10 items becomes rows of 4, 4 and 2 items. Only the row starting
			// at index 0 keeps the header, and every row shares the same header object.
			if (cell.getAlbumItemBeans().size() > MAX_GRID_SIZE) {
				for (int count = 0; count < cell.getAlbumItemBeans().size();) {
					Baby56DisplayAlbumCell smallCell = new Baby56DisplayAlbumCell();
					smallCell.setHeaderBean(cell.getHeaderBean());
					if (count == 0) {
						smallCell.setHasHeader(true);
					} else {
						smallCell.setHasHeader(false);
					}
					int smallCellCount = Math.min(MAX_GRID_SIZE, cell.getAlbumItemBeans().size() - count);
					// subList gives views over the original item list rather than copies, so item
					// state changes are seen through every row.
					smallCell.setAlbumItemBeans(cell.getAlbumItemBeans().subList(count, count + smallCellCount));
					resultCells.add(smallCell);
					count += smallCellCount;
				}
			} else {
				// Groups of MAX_GRID_SIZE items or fewer become a single row with the whole item
				// list.
				Baby56DisplayAlbumCell smallCell = new Baby56DisplayAlbumCell();
				smallCell.setHeaderBean(cell.getHeaderBean());
				smallCell.setAlbumItemBeans(cell.getAlbumItemBeans());
				resultCells.add(smallCell);
			}
		}
		return resultCells;
	}

	@Override
	public void onSelectionChanged() {

		// Only the list's current child views are refreshed. Rows scrolled out of view pick up the
		// new state when the adapter binds them again.
		for (int index = 0; index < imageListView.getChildCount(); index++) {
			View childView = imageListView.getChildAt(index);
			if (childView != null) {
				Baby56AlbumDetailAdapter.Baby56AlbumDetailViewHolder viewHolder = (Baby56AlbumDetailAdapter.Baby56AlbumDetailViewHolder) childView.getTag();
				if (viewHolder != null) {
					Object savedPosition = viewHolder.containerHeader.getTag();
					if (savedPosition != null) {
						// The stored list position leads back to the display cell, whose header
						// object is shared with the controller's cell.
						int position = (Integer) viewHolder.containerHeader.getTag();
						Baby56AlbumCell albumCell = (Baby56AlbumCell) imageListView.getItemAtPosition(position);
						Baby56AlbumHeader header = albumCell.getHeaderBean();
						if (header != null && header.isCheck()) {
							viewHolder.checkbox.setImageResource(R.drawable.ic_uploag_check_all_p);
						} else {
							viewHolder.checkbox.setImageResource(R.drawable.ic_uploag_check_all_n);
						}
					}

					int imagesCount = viewHolder.imagesGrid.getChildCount();
					for (int imageIndex = 0; imageIndex < imagesCount; imageIndex++) {
						View imageView = viewHolder.imagesGrid.getChildAt(imageIndex);
						if (imageView != null) {
							Baby56AlbumGridAdapter.Baby56AlbumGridItemHolder imageHolder = (Baby56AlbumGridAdapter.Baby56AlbumGridItemHolder) imageView.getTag();
							Baby56ThumbImageView mediaImage = imageHolder.imageView;
							if (mediaImage != null) {
								Baby56AlbumItem albumItemBean = (Baby56AlbumItem) mediaImage.getTag();
								// Each visible thumbnail's check mark is copied from the item's
								// current check flag.
								mediaImage.setCheck(albumItemBean.isCheck());
							}
						}
					}
				}
			}
		}
		if (albumUploadController != null) {
			int selCount = albumUploadController.getTotalSelectCount();
			// No selection disables preview and upload and hides the count badge. Any selection
			// enables both and shows the total count on the badge.
			if (selCount == 0) {
				if (buttonPreView.isEnabled()) {
					buttonPreView.setEnabled(false);
				}
				if (uploadCountView.getVisibility() == View.VISIBLE) {
					uploadCountView.setVisibility(View.GONE);
					uploadCountView.setText("");
				}
				if (buttonUpload.isEnabled()) {
					buttonUpload.setEnabled(false);
				}
			} else if (selCount > 0) {
				if (!buttonPreView.isEnabled()) {
					buttonPreView.setEnabled(true);
				}
				if (uploadCountView.getVisibility() != View.VISIBLE) {
					uploadCountView.setVisibility(View.VISIBLE);
				}
				uploadCountView.setText("" + selCount);
				if (!buttonUpload.isEnabled()) {
					buttonUpload.setEnabled(true);
				}
			}
		}
	}

}
