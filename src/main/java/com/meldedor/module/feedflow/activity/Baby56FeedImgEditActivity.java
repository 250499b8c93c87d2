/*
 * An Android screen for editing a group of photo and video feed items from one album. onCreate
 * reads the album, the item list and the original description from intent extras, and builds an
 * id-to-item map. The inner adapter shows the items in a grid and tracks which ones are checked,
 * keyed by feed id. The header's select-all control and each item's checkbox keep allSelected and
 * the enabled state of the delete and time buttons in step. Saving the description, deleting items
 * and changing their time each call Baby56FeedStream; on success notifyDataChanged resets the
 * grid's selection and posts an update event.
 */
package com.meldedor.module.feedflow.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56CenterDialogBuilder;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56TimeUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.widget.Baby56DraweeView;
import com.meldedor.common.widget.Baby56GridViewWithHeaderAndFooter;
import com.meldedor.common.widget.Baby56TimePickerDialog;
import com.meldedor.module.feedflow.event.Baby56UpdateFeedEvent;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * app 相册编辑  图片+视屏 编辑
 */
public class Baby56FeedImgEditActivity extends Baby56BaseActivity implements View.OnClickListener {

	private static final String TAG = "Baby56FeedImgEditActivity";
	// feed流
	private List<Baby56FeedStream.Baby56FeedInfo> feedList;
	/**
	 * Maps each feed id to its item so the delete and time callbacks can remove items from
	 * feedList by id. It is built only when feedList has items.
	 */
	private SparseArray<Baby56FeedStream.Baby56FeedInfo> feedListMap;
	// feed流的时间
	private String feedTime;
	// 用户信息
	private Baby56User.Baby56UserInfo userInfo;
	// 相册信息
	private Baby56Family.Baby56AlbumInfo albumInfo;
	// 原来的描述内容
	private String describeTextContent;
	// 全选checkbox
	private CheckBox allCheckBox;
	// 选择日期
	private TextView selDateTextView;
	//编辑时间
	private TextView editTimeTextView;
	//删除
	private TextView delTextView;
	//编辑模式下可以修改
	private EditText describeTextView;
	private Baby56GridViewWithHeaderAndFooter gridView;
	private Baby56FeedImgEditAdapter adapter;
	
	//时间编辑控件
	private Baby56TimePickerDialog timePicker;
	
	//是否全选
	private boolean allSelected = false;
	
	@Override
	protected void onCreate(Bundle savedBundle) {
		super.onCreate(savedBundle);
		setContentView(R.layout.activity_feed_image_edit);
		userInfo = Baby56User.getInstance().getUserInfo();
		Intent i = getIntent();
		albumInfo = (Baby56Family.Baby56AlbumInfo) i.getParcelableExtra("EDIT_ALBUM_INFO");
		feedList = i.getParcelableArrayListExtra("EDIT_FEED_IMAGE_LIST");
		describeTextContent = i.getStringExtra("EDIT_FEED_DESCRIBE");
		if(feedList != null && !feedList.isEmpty()){
			feedTime = feedList.get(0).getFeedTime();
			feedListMap = new SparseArray<Baby56FeedStream.Baby56FeedInfo>();
			for (Baby56FeedStream.Baby56FeedInfo feedItem : feedList) {
				feedListMap.put(feedItem.getFeedId(), feedItem);
			}
		}else{
			//feedList为空
			feedTime = "";
		}
		// The adapter is created even when feedList is null; getCheckedList then returns an empty
		// list, so the buttons stay disabled.
		adapter = new Baby56FeedImgEditAdapter(this, feedList);
		initUI();
	}
	/**
	 * 初始化界面
	 */
	private void initUI(){		
		initTitleBar();
		editTimeTextView = (TextView) findViewById(R.id.edit_time);
		delTextView = (TextView) findViewById(R.id.edit_del);
		describeTextView = (EditText) findViewById(R.id.edit_feed_describe);
		editTimeTextView.setOnClickListener(this);
		delTextView.setOnClickListener(this);
		gridView = (Baby56GridViewWithHeaderAndFooter) findViewById(R.id.grid_item);
		// getGridHeaderView writes describeTextContent into describeTextView, so the lookups above
		// must run before it.
		gridView.addHeaderView(getGridHeaderView());
		// allSelected is still false here, so this clears the selection and the next line starts
		// both buttons disabled.
		adapter.selectAll(allSelected);
		gridView.setAdapter(adapter);
		setEditImageEnabled(adapter != null && adapter.getCheckedList().size() > 0);
		
	}
	/**
	 * 获取gridview 的 header view
	 */
	private View getGridHeaderView(){
		final LinearLayout header = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_edit_image_header, null);	
		allCheckBox = (CheckBox)header.findViewById(R.id.check_box_all);
		selDateTextView = (TextView) header.findViewById(R.id.tv_date);
		// Shared by the date label and the checkbox. A checkbox click has already flipped the box
		// itself, so the box is set again from allSelected to keep the two in step. Example:
		// allSelected is false and the date is tapped; it becomes true, every id is marked and the
		// box is checked.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				allSelected =  !allSelected;
				adapter.selectAll(allSelected);
				allCheckBox.setChecked(allSelected);
				setEditImageEnabled(adapter != null && adapter.getCheckedList().size() > 0);
			}
		};
		selDateTextView.setOnClickListener(listener);
		allCheckBox.setOnClickListener(listener);
		
		if(!TextUtils.isEmpty(feedTime)){
			selDateTextView.setText(Baby56TimeUtil.parseTimeYYYYMMDD(feedTime));
		}
		
		describeTextView.setText(describeTextContent);
		
		return header;
	}
	@Override
	public void onBackPressed() {
		cancel();
	}
	@Override
	protected void onTitleBarLeftClick(){
		//取消
		cancel();
	}
	@Override
	protected void onTitleBarRightClick(){
		// When the description extra was absent, describeTextContent is null, so any text, even an
		// empty string, counts as a change and is sent.
		String describString = describeTextView.getText().toString();
		if(!describString.equals(describeTextContent)){
			//描述有变化
			//调用接口
			if(albumInfo == null){
				Baby56Trace.log(2, TAG, "更新feedtext失败，相册信息为空");
				Baby56ToastUtils.showShortToast(this, "操作失败");
			}else{
				// The description is updated by album id and feedTime, not by the feed ids in the
				// list.
				Baby56FeedStream.getInstance().updateFeedText(albumInfo.getAlbumId(), feedTime, describString, new Baby56FeedStream.Baby56FeedStreamListener(){					
					@Override
					public void onUpdateFeedText(int requestId, Baby56Result result) {
						super.onUpdateFeedText(requestId, result);
						if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
							finish();
							notifyDataChanged();
							Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_success);
						}else{
							Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_failed);
						}						
					}});
			}
			
		}else{
			finish();
		}
	}
	/**
	 * 设置编辑图文 修改按钮是否可以使用
	 */
	protected void setEditImageEnabled(boolean enabled) {
		if(delTextView != null){
			delTextView.setClickable(enabled);
			delTextView.setEnabled(enabled);		
		}
		if(editTimeTextView != null){
			editTimeTextView.setClickable(enabled);
			editTimeTextView.setEnabled(enabled);
		}		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_time:
				// 编辑时间
				showTimePicker();
				break;
			case R.id.edit_del:
				// 删除
				removeSelectedItems();
				break;
		default:
			break;
		}
	}
	private void removeSelectedItems(){
		// The delete request is sent only after the dialog's right button is pressed.
		Baby56CenterDialogBuilder.createDeleteDialog(this, R.string.del_select_item, new Baby56CenterDialogBuilder.Baby56DialogRightClick(){
			@Override
			public void onClick(View view) {
				// The ids are captured when the delete is confirmed, and the callback uses this
				// same list to prune the local data.
				final List<Integer> selectedFeedIds = adapter.getCheckedList();
				if(albumInfo == null){
					Baby56Trace.log(2, TAG, "删除feed失败，相册信息为空");
					Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, "操作失败");
				}else{
					// The cast holds because getCheckedList builds an ArrayList.
					Baby56FeedStream.getInstance().deleteMediaFeeds(albumInfo.getAlbumId(), (ArrayList<Integer>)selectedFeedIds, new Baby56FeedStream.Baby56FeedStreamListener(){					
						@Override
						public void onDeleteMediaFeeds(Baby56Result result) {
							super.onDeleteMediaFeeds(result);							
							if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
								//feed流需要刷新										
								for (Integer removedFeedId : selectedFeedIds) {
									feedList.remove(feedListMap.get(removedFeedId));
									feedListMap.remove(removedFeedId);
								}										
								notifyDataChanged();
								Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_del_success);
								// Once the last item has been deleted, the screen closes.
								if(feedList.isEmpty()){
									finishWidthAnim();
								}
							}else{
								Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_del_failed);
							}																																				
						}});
				}
			}			
		}).show();
	}
	/**
	 * 修改所有选中的item时间
	 * @param newTime
	 */
	private void updateSelectedItems(String newTime){
		// Sends the checked ids with the new date. On success the ids returned to the callback are
		// removed from feedList and feedListMap, just as after a delete, so the updated items
		// leave this grid.
		final List<Integer> selectedFeedIds = adapter.getCheckedList();
		if(albumInfo == null){
			Baby56Trace.log(2, TAG, "删除feed失败，相册信息为空");
			Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, "操作失败");
		}else{
			Baby56FeedStream.getInstance().updatePhotoTimes(albumInfo.getAlbumId(), (ArrayList<Integer>)selectedFeedIds, newTime, new Baby56FeedStream.Baby56FeedStreamListener(){					
				@Override
				public void onUpdatePhotoTimes(ArrayList<Integer> feedIds, Baby56Result result) {
					super.onUpdatePhotoTimes(feedIds, result);
					if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
						Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_success);
						//feed流需要刷新										
						for (Integer removedFeedId : feedIds) {
							feedList.remove(feedListMap.get(removedFeedId));
							feedListMap.remove(removedFeedId);
						}										
						notifyDataChanged();
						if(feedList.isEmpty()){
							finishWidthAnim();
						}
					}else{
						Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.edit_failed);
					}
				}});
		}
	}
	/**
	 * 显示时间选择widget
	 */
	private void showTimePicker(){
		// The picker and its listener are created once and reused on later opens.
		if(timePicker == null){
			timePicker = new Baby56TimePickerDialog(this); 
			 timePicker.setTimePickerListener(new Baby56TimePickerDialog.TimePickerListener() { 
				@Override
				public void dataChange(String year, String month, String day){
					String newDate = Baby56TimeUtil.parseDateToDate(year, month, day);
					String todayDate = Baby56TimeUtil.parseDateToDate(new Date());
					try {
						// A result above zero means the chosen day is after today. That day is
						// rejected with a toast and no request is sent.
						int compareTodayDateStartWithDate  =Baby56TimeUtil.compareTimeByFormat(todayDate, newDate, new SimpleDateFormat("yyyy-MM-dd"));
						if(compareTodayDateStartWithDate >0 ){
							//未来日期
							Baby56ToastUtils.showShortToast(Baby56FeedImgEditActivity.this, R.string.error_furture_time);
						}else{
							String formatFeedTime = Baby56TimeUtil.parseTimeYYYYMMDD(feedTime);
							// Both sides use the same yyyy-MM-dd text, so picking the current date
							// sends no update. The header keeps the date of the items still listed.
							if(!newDate.equals(formatFeedTime)){
								//有效时间有变化
								updateSelectedItems(newDate);
							}
						}
					} catch (ParseException e) {
						// When parsing fails, nothing is sent, and the picker is still closed
						// below.
						e.printStackTrace();
					}						 
					if(timePicker != null){
						timePicker.close();
					}
				}
			 });
		}
		// The picker opens on the current feed date.
		timePicker.showTime(Baby56TimeUtil.strYYYYMMDDToDate(feedTime));
	}
	/**
	 * 更新数据
	 */
	private void notifyDataChanged(){
		if(adapter != null){
			adapter.setData(feedList);
			adapter.selectAll(false);
			allSelected = false;
			if(allCheckBox != null){
				allCheckBox.setChecked(false);
			}
			setEditImageEnabled(false);
		}
		EventBus.getDefault().post(new Baby56UpdateFeedEvent(2));
	}
	/**
	 * 取消
	 */
	private void cancel(){	
		// The exit dialog appears only when the text is non-empty and differs from the original,
		// so clearing the field and going back exits without a prompt.
		String describString = "";
		if(describeTextView != null){
			describString = describeTextView.getText().toString();
		}
		if(!TextUtils.isEmpty(describString) && !describString.equals(describeTextContent)){
			Baby56CenterDialogBuilder.createCancelAndExitDialog(this, new Baby56CenterDialogBuilder.Baby56DialogRightClick(){
				@Override
				public void onClick(View view) {
					finish();
				}
			}).show();
		}else{
			finish();
		}		
	}	
	
	/**
	 * Selection is stored by feed id rather than by position, so it stays attached to the same
	 * items after setData or removals.
	 */
	public class Baby56FeedImgEditAdapter extends Baby56BaseCommonAdapter<Baby56FeedStream.Baby56FeedInfo>{
		//保存已选中的feedId
		private SparseBooleanArray selectedFeedItems =new SparseBooleanArray();

		public Baby56FeedImgEditAdapter(Context context, List<Baby56FeedStream.Baby56FeedInfo> datas) {
			super(context, datas, R.layout.layout_media_edit_item);
		}
		@Override
		public Baby56BaseCommonAdapter.Baby56ViewHolder initHolder(View container) {
			Baby56ImgEditItemHolder holder = new Baby56ImgEditItemHolder();
			holder.imgCover = (Baby56DraweeView) container.findViewById(R.id.touch_img);
			// Makes square tiles three across: the portrait width minus twice 10dp, divided by 3.
			// Example: 1080px wide with 10dp equal to 30px gives (1080 − 60) / 3 = 340px.
			int img_cover_width = (Baby56ClientInfoUtil.getPotraitWidth(context)- Baby56DipPixUtil.dip2px(context, 10.0F) *2)/3; 
			//图片宽度
			ViewGroup.LayoutParams lp =holder.imgCover .getLayoutParams();
			lp.width = img_cover_width;
			lp.height =img_cover_width;
			holder.imgCover .setLayoutParams(lp);
			holder.imgPlay = (ImageView) container.findViewById(R.id.btn_play);
			holder.checkbox = (CheckBox) container.findViewById(R.id.check_box);
			return holder;
		}
		@Override
		public void initItem(View view, final Baby56BaseCommonAdapter.Baby56ViewHolder holder, final int position) {			
			// Guards against binding when there is no data.
			if(dataList == null || dataList.isEmpty()){
				return;
			}
			
			Baby56FeedStream.Baby56FeedInfo feedInfo = (Baby56FeedStream.Baby56FeedInfo)dataList.get(position);
			Baby56FeedStream.Baby56FeedType feedType = feedInfo.getFeedType();
			// Videos use the video cover image and show the play icon. Other items use their image
			// and hide the icon, which resets cells that were recycled from a video.
			if(feedType == Baby56FeedStream.Baby56FeedType.Baby56FeedType_Video){
				//视屏
				String videoCoverUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getVideoImageUrl(), feedInfo.getImgWidth());
				((Baby56ImgEditItemHolder)holder).imgCover.setImageUrl(videoCoverUrl);
				((Baby56ImgEditItemHolder)holder).imgPlay.setVisibility(View.VISIBLE);
			}else {
				String imgCoverUrl = Baby56App.getInstance().getSmallImageUrl(feedInfo.getImgUrl(), feedInfo.getImgWidth());
				((Baby56ImgEditItemHolder)holder).imgCover.setImageUrl(imgCoverUrl);
				((Baby56ImgEditItemHolder)holder).imgPlay.setVisibility(View.INVISIBLE);
			}
			
			((Baby56ImgEditItemHolder)holder).imgCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dataList != null && dataList.size() > 0){
						// Tapping the cover flips the stored state for this item. setChecked then
						// fires the checkbox listener, which stores the same value and updates the
						// header and the buttons.
						int selectIndex = ((Baby56FeedStream.Baby56FeedInfo)dataList.get(position)).getFeedId();
						boolean isSelected = selectedFeedItems.get(selectIndex);
						if(isSelected){
							selectedFeedItems.delete(selectIndex);
						}else{
							selectedFeedItems.put(selectIndex, true);
						}						
						((Baby56ImgEditItemHolder)holder).checkbox.setChecked(!isSelected);
					}						 
				}
			});
			((Baby56ImgEditItemHolder)holder).checkbox.setOnCheckedChangeListener(null);
			//restore the saved state
			boolean isSelected = selectedFeedItems.get(((Baby56FeedStream.Baby56FeedInfo)dataList.get(position)).getFeedId());
			((Baby56ImgEditItemHolder)holder).checkbox.setChecked(isSelected);			
			((Baby56ImgEditItemHolder)holder).checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener () {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// An unchecked item is stored as false rather than deleted; either way the id
					// no longer counts as selected.
					selectedFeedItems.put(((Baby56FeedStream.Baby56FeedInfo)dataList.get(position)).getFeedId(), isChecked);			
					if(!isChecked){
						//取消选择
						allSelected = false;						
						allCheckBox.setChecked(allSelected);	
					}else{						
						if(adapter != null){
							// Everything counts as selected when the checked count equals the list
							// size. Example: with 3 items and 2 checked, checking the third gives
							// 3 == 3, so the header box is checked.
							allSelected = adapter.getCheckedList().size() == feedList.size();
							allCheckBox.setChecked(allSelected);
						}												
					}
					setEditImageEnabled(adapter != null && adapter.getCheckedList().size() > 0);					
				}
				
			});
		}
		/**
		 * 全部 选中/不选中
		 * @param bChecked
		 */
		public void selectAll(boolean bChecked){
			// true marks every current id and false clears all of them. notifyDataSetChanged then
			// rebinds the cells so the checkboxes show the new state.
			if(bChecked && dataList != null){
				//全选
				for (Baby56FeedStream.Baby56FeedInfo feedItem  : dataList) {
					selectedFeedItems.put(feedItem.getFeedId(), true);
				}
			}else{
				selectedFeedItems.clear();
			}
			notifyDataSetChanged();
		}
		/**
		 * 获取选中的feedid
		 */
		public List<Integer> getCheckedList(){
			// Walks feedList rather than the sparse array, so the ids come back in list order.
			// Stale ids for items that have been removed are ignored.
			List<Integer> selectedFeedIds = new ArrayList<Integer>();
			if(feedList == null){
				return selectedFeedIds;
			}
			for (Baby56FeedStream.Baby56FeedInfo feedItem : feedList) {
				if(selectedFeedItems.get(feedItem.getFeedId())){					
					selectedFeedIds.add(feedItem.getFeedId());					
				}
			}
			return selectedFeedIds;
		}
		/**
		 * Holds the views of one grid cell, filled once in initHolder and reused by initItem.
		 */
		public class Baby56ImgEditItemHolder extends Baby56BaseCommonAdapter.Baby56ViewHolder{
			CheckBox checkbox;
			Baby56DraweeView imgCover;
			ImageView imgPlay;			
		}
	}	
}
