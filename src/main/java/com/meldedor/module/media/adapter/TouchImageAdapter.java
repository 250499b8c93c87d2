/*
 * Shows a list of FeedFlow items as ViewPager pages, building a video page for video content and a
 * gradient-loading photo page otherwise. Each page view is tagged with its FeedFlow, which lets
 * getItemPosition, setPrimaryItem and reSetMediaView map views back to items. pageNoFill gives
 * every item a pair of (1-based place in its batch, batch size), which thumbnail sizing and
 * removeSelected read. The day-loading methods fetch an adjacent day from Baby56FeedStream,
 * convert it to FeedFlow items, number them as their own batch and add them at the front or back
 * before notifyDataSetChanged.
 */
package com.meldedor.module.media.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import com.meldedor.R;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56DipPixUtil.DisplayRect;
import com.meldedor.common.widget.Baby56GradientLoadingPhotoView;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.media.Baby56MediaDetailActivity;
import com.meldedor.module.media.widget.MediaMVVIew;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56ContentType;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TouchImageAdapter extends PagerAdapter{
	
	/**
	 * Holds the caller's list itself, not a copy, so every insert and remove here also changes the
	 * caller's list.
	 */
	public List<FeedFlow> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	
	private static final String TAG = "TouchImageAdapter";
	/**
	 * Stays -1 until the pager first calls setPrimaryItem.
	 */
	private int mPosition = -1;
	
	private FeedFlow mCurrentFeedFlow;
	/**
	 * Video pages that are currently instantiated: instantiateItem adds them and destroyItem
	 * removes them.
	 */
	private List<MediaMVVIew> mvList;
	/**
	 * Set by reSetMediaView to the video page whose feed has the given content id.
	 */
	private MediaMVVIew mmView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected DisplayImageOptions mDisplayImageOptions;

	/**
	 * Numbers the whole initial list as one batch, which writes page pairs into the caller's
	 * FeedFlow objects.
	 */
	public TouchImageAdapter(Context context, List<FeedFlow> datas) {
		mContext = context;
		mList = datas;
		pageNoFill(mList);
		mvList = new ArrayList<MediaMVVIew>();
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * For a list of 3 items the pairs become (1,3), (2,3) and (3,3); a null list is left alone.
	 */
	private void pageNoFill(List<FeedFlow> list){
		if(list != null){
			for(int i=0; i < list.size(); i++){
				list.get(i).setPageNoLoction(i + 1, list.size());
			}
		}
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public int getItemPosition(Object object) {
		int index = -2;
		if(object instanceof View){
			// A view's tag is its FeedFlow, so indexOf gives its new place after day batches are
			// inserted or items removed. Not found returns -1, which means POSITION_UNCHANGED to
			// PagerAdapter, so it is mapped to POSITION_NONE and the pager destroys that view.
			index = mList.indexOf(((View)object).getTag());
			if (index == -1) {
				index = POSITION_NONE;
			}
		} else {
			index = super.getItemPosition(object);
		}
		
	    return index;
	}
	
	// Days whose first feed is neither a photo nor a video are skipped.
	public void acquireNextDayFeedInfo(int albumId, String currentFeedTime){
		ArrayList<Baby56FeedInfo> dataFeedInfoList = Baby56FeedStream.getInstance().getNextDayFeedInfo(albumId, currentFeedTime);
		if(dataFeedInfoList == null || dataFeedInfoList.size() < 1) return;
		// Only the first entry's type decides whether the day is skipped; the rest of an accepted
		// day are converted whatever their type. The recursion restarts from the first entry's
		// album and time and ends at an empty result or a photo or video day.
		Baby56FeedInfo feedInfo = dataFeedInfoList.get(0);
		if(!(feedInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Photo 
				|| feedInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Video)){
			acquireNextDayFeedInfo(feedInfo.getAlbumId(), feedInfo.getFeedTime());
			return;
		}
		
		ArrayList<FeedFlow> mFeedFlowList = new ArrayList<FeedFlow>();
		for (Baby56FeedInfo info : dataFeedInfoList) {
			FeedFlow feedFlow = new FeedFlow(info.getFeedId(), info.getUserId(), 
												info.getAlbumId(), info.getFeedType().getValue(), 
												info.getFeedTime(), info.getStatus().getValue(), 
												info.getImgUrl(), info.getVideoImageUrl(),
												info.getVideoId(), info.getImgWidth());
			// A local media path is attached only when it is non-empty and the file exists.
			String videoLocatPath = Baby56FeedStream.getInstance().getMediaPath(info.getFeedId());
			if(!TextUtils.isEmpty(videoLocatPath)){
				File f = new File(videoLocatPath);
				if(f.exists()){
					feedFlow.setLocalvideopath(videoLocatPath);
				}
			}
			mFeedFlowList.add(feedFlow);
		}
		// Next-day items go in front of the current list.
		notifyDataChangedNextDay(mFeedFlowList);
	}
	
	public void acquirePreviewDayFeedInfo(int albumId, String currentFeedTime){
		ArrayList<Baby56FeedInfo> dataFeedInfoList = Baby56FeedStream.getInstance().getPreviousDayFeedInfo(albumId, currentFeedTime);
		if(dataFeedInfoList == null || dataFeedInfoList.size() < 1) return;
		
		// Mirrors the next-day walk, going backwards; the batch found is appended at the end.
		Baby56FeedInfo feedInfo = dataFeedInfoList.get(0);
		if(!(feedInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Photo 
				|| feedInfo.getFeedType() == Baby56FeedType.Baby56FeedType_Video)){
			acquirePreviewDayFeedInfo(feedInfo.getAlbumId(), feedInfo.getFeedTime());
			return;
		}
		
		ArrayList<FeedFlow> mFeedFlowList = new ArrayList<FeedFlow>();
		for (Baby56FeedInfo info : dataFeedInfoList) {
			FeedFlow feedFlow = new FeedFlow(info.getFeedId(), info.getUserId(), 
												info.getAlbumId(), info.getFeedType().getValue(), 
												info.getFeedTime(), info.getStatus().getValue(), 
												info.getImgUrl(), info.getVideoImageUrl(),
												info.getVideoId(), info.getImgWidth());
			String videoLocatPath = Baby56FeedStream.getInstance().getMediaPath(info.getFeedId());
			if(!TextUtils.isEmpty(videoLocatPath)){
				File f = new File(videoLocatPath);
				if(f.exists()){
					feedFlow.setLocalvideopath(videoLocatPath);
				}
			}
			mFeedFlowList.add(feedFlow);
		}
		notifyDataChangedPreviewDay(mFeedFlowList);
	}
	
	protected DisplayImageOptions getDisplayOption(){
		if(mDisplayImageOptions == null){
			// Built once on first use and then reused. RGB_565 stores two bytes per pixel, and
			// EXACTLY scales the decoded bitmap to the target size.
			mDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageOnFail(R.drawable.img_load_failed_big)
			.considerExifParams(true)
			.build();
		}
		return mDisplayImageOptions;
	}
	
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// The item's content type at this position chooses between the video page and the photo
		// page.
		FeedFlow photo = mList.get(position);
		View itemView = null;
		if (photo.getContentType() == Baby56ContentType.CONTENTTYPE_VIDEO) {
			MediaMVVIew mmView = new MediaMVVIew(container.getContext());
			itemView = mmView;
			mmView.setCurrentFeedFlow(photo);
			// The FeedFlow tag must be set before the page is used, because getItemPosition,
			// setPrimaryItem and reSetMediaView all read it.
			itemView.setTag(photo);
			container.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			// The preview still comes from the item's video URL, passed through the detail-image
			// URL builder with the stored image width.
			String url = Baby56App.getInstance().getFeedDetailImageUrl(photo.getVideoUrl(), photo.getImagewidth());
			mmView.getPreImage().setImageLoadingResId(R.color.transparent);
			mmView.getPreImage().setImageUrl(url);
			mvList.add(mmView);
		} else {
			Baby56GradientLoadingPhotoView mPhotoView = (Baby56GradientLoadingPhotoView) new Baby56GradientLoadingPhotoView(mContext);
			itemView = mPhotoView;
			container.addView(mPhotoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);	
			
			mPhotoView.setTag(photo);
			if (TextUtils.isEmpty(photo.getLocalPath())) {//表示不是本地图片
				getThumbnailUrl(photo,mPhotoView);
			}else {
				// Local images are loaded through a file-scheme URI wrapped for the image loader.
				mPhotoView.startLoadLocalImage(ImageDownloader.Scheme.FILE.wrap(photo.getLocalPath()));
			}
		}
		return itemView;
	}
	
	public void getThumbnailUrl(FeedFlow photo,Baby56GradientLoadingPhotoView mPhotoView ){
		
		// Chooses the thumbnail URL and target size that match how the image was shown on the
		// screen the detail activity was opened from. It then hands the thumbnail, the large
		// detail URL and the size to startGradientLoadImage. Nothing is loaded unless the context
		// is a Baby56MediaDetailActivity with a non-null from type.
		String thumbUrl = "";
		
		ImageSize size = null;
		
		String bigUrl = Baby56App.getInstance().getFeedDetailImageUrl(photo.getImageUrl(), photo.getImagewidth());
		Resources resource = mContext.getResources();
		if(mContext instanceof Baby56MediaDetailActivity){
			if(((Baby56MediaDetailActivity)mContext).getFromType() != null){
				String fromType = ((Baby56MediaDetailActivity)mContext).getFromType();
				if(fromType.equalsIgnoreCase("from_feed_flow")){
					int count = 0;
					// The batch size is passed to the cover URL builder; it is 0 when the item has
					// no page pair.
					if(photo.getPageNoLoction() != null){
						count = photo.getPageNoLoction()[1];
					}
					thumbUrl = Baby56App.getInstance().getFeedCoverImageUrl(photo.getImageUrl(), photo.getImagewidth(), count);
					// A batch of 1 gets a square of the one-image height, and a batch of 2 gets
					// the two-image dimensions. A batch of 3 or more switches to the small-image
					// URL with the multi-image dimensions.
					if(photo.getPageNoLoction()[1] == 1){
						size = new ImageSize(resource.getDimensionPixelSize(R.dimen.feed_item_one_image_height), resource.getDimensionPixelSize(R.dimen.feed_item_one_image_height));
					}else if(photo.getPageNoLoction()[1] == 2){
						size = new ImageSize(resource.getDimensionPixelOffset(R.dimen.feed_item_two_image_width), resource.getDimensionPixelOffset(R.dimen.feed_item_two_image_height));
					}else if(photo.getPageNoLoction()[1] >= 3){
						thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), photo.getImagewidth());
						size = new ImageSize(resource.getDimensionPixelSize(R.dimen.feed_item_multi_image_width),resource.getDimensionPixelSize(R.dimen.feed_item_multi_image_height));
					}
				}else if(fromType.equalsIgnoreCase("from_dynamic")){
					thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), 0);
					
					int marinLeft = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.dynamic_text_left_margin);
					int faceLeftMargin = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.dynamic_face_paddingleft);
					int itemMargin = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.dynamic_item_margin);
					DisplayRect dispaly = Baby56DipPixUtil.getWindowDiaplay(mContext);
					int item_rown = 5;
					// Five cells per row share the width left after the margins. For example, a
					// 1080 px display with margins of 60 and 20 and an item margin of 10 gives
					// (1080-60-20-50)/5 = 190 px.
					int img_cover_width = (dispaly.getWidth() - marinLeft - faceLeftMargin - (itemMargin * item_rown)) / item_rown;
					
					size = new ImageSize(img_cover_width, img_cover_width);
				}else if(fromType.equalsIgnoreCase("from_albumn")){
					thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), photo.getImagewidth());
					int mItemWidth = Baby56ClientInfoUtil.getSystemPortraitWidth(mContext);
					int row = 3;
					
					// Three columns with margins on both sides, so 4 margins: a 1080 px width with
					// a 12 px margin gives (1080-48)/3 = 344 px.
					mItemWidth -= resource.getDimensionPixelSize(R.dimen.useralbum_detail_item_margin) * (row + 1);
					mItemWidth =  mItemWidth / row;
					
					size = new ImageSize(mItemWidth,mItemWidth);
					
				}else if(fromType.equalsIgnoreCase("from_oneday_feed")){
					int marginLeft = Baby56DipPixUtil.dip2px(mContext, 10);
					
					// Four columns inside 10 dp side margins: at density 3 that is (1080-60)/4 =
					// 255 px.
					int imgWidth = (Baby56ClientInfoUtil.getPotraitWidth(mContext)-marginLeft * 2)/4;
					
					size = new ImageSize(imgWidth, imgWidth);
					thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), photo.getImagewidth());
				}else if(fromType.equalsIgnoreCase("from_detail")){
					int mSize = resource.getDimensionPixelSize(R.dimen.dynamic_item_dynamic_img_width);
					
					size = new ImageSize(mSize, mSize);
					thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), photo.getImagewidth());
				}else if(fromType.equalsIgnoreCase("from_oneday_dynamic")){
					int marginLeft = Baby56Application.getInstance().getResources().getDimensionPixelSize(R.dimen.dynamic_item_margin);
					int	mImgPerRow = 4;
					
					// Four columns with five item margins: 1080 px with a 12 px margin gives
					// (1080-60)/4 = 255 px.
					int imgWidth = (Baby56ClientInfoUtil.getPotraitWidth(mContext)-marginLeft * (mImgPerRow + 1))/mImgPerRow;
					
					size = new ImageSize(imgWidth, imgWidth);
					thumbUrl = Baby56App.getInstance().getSmallImageUrl(photo.getImageUrl(), photo.getImagewidth());
				}
				
				// For an unrecognised from type this call receives an empty thumbnail URL and a
				// null size.
				mPhotoView.startGradientLoadImage(thumbUrl, bigUrl, size);
			}
		}
	}
	
	public FeedFlow getCurrentData(int index){
		// Returns null only for a null or empty list; otherwise the index must be within range.
		if(mList != null && mList.size() >= 1){
			return mList.get(index);
		}
		return null;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		if(object instanceof MediaMVVIew){
			// Keeps mvList limited to live pages, so reSetMediaView resets only video views still
			// attached.
			mvList.remove(((MediaMVVIew)object));
		}
	}
	
	public void notifyDataChangedPreviewDay(List<FeedFlow> datas){
		// A new batch is numbered on its own, so its pairs count only its own items.
		pageNoFill(datas);
		mList.addAll(datas);
		notifyDataSetChanged();
	}
	
	private void notifyDataChangedNextDay(List<FeedFlow> datas){
		pageNoFill(datas);
		mList.addAll(0, datas);
		notifyDataSetChanged();
	}
	
	public void removeSelected(FeedFlow ff) {
		// Renumbers the rest of the removed item's batch, which is assumed to sit contiguously
		// around it. For example, with a batch of 4 at indices 5..8 and removal of index 7 with
		// pair (3,4): start = 5 and end = 8. Indices 5 and 6 become (1,3) and (2,3), and index 8
		// becomes (3,3). The item must be in the list.
		int mPageNo[] = ff.getPageNoLoction();
		int index = mList.indexOf(ff);
		
		if(mPageNo[1] > 1){
			//拿到该组第一个图片的位置  
			int start = (index+1) - mPageNo[0];
			int end = start + mPageNo[1] -1;
			for(int i= start;i <= end; i++){
				if(i < index){
					mList.get(i).setPageNoLoction(mList.get(i).getPageNoLoction()[0], mList.get(i).getPageNoLoction()[1] -1);
				}else if(i > index){
					mList.get(i).setPageNoLoction(mList.get(i).getPageNoLoction()[0] - 1, mList.get(i).getPageNoLoction()[1] -1);
				}
			}
		}
		
		mList.remove(index);
		
		notifyDataSetChanged();
	}
	
	public FeedFlow getSelectFeedFlow() {
		return mCurrentFeedFlow;
	}
	
	public int getSelectPosition() {
		return mPosition;
	}

	public void reSetMediaView(int contentId){
		// Every live video page has its player reset; the one whose feed content id matches is
		// also remembered in mmView.
		for (MediaMVVIew mmView : mvList) {
			FeedFlow ff = (FeedFlow) mmView.getTag();
			
			if(ff.getContentId() == contentId){
				this.mmView = mmView;
			}
			
			mmView.reSetPlayer();
		}
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The selected item is taken from the page view's FeedFlow tag and cleared when the pager
		// passes no object.
		if(object != null){
			mCurrentFeedFlow = (FeedFlow)((View)object).getTag();
		}else{
			mCurrentFeedFlow = null;
		}
		// The position is stored even when the object is null.
		mPosition = position;
	}
}
