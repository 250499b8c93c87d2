/*
 * Popup list of baby albums for switching the current album. The PopupWindow and its list adapter
 * are built on the first show. Each show then requests the album list, and a successful result
 * replaces dataList, refreshes the adapter and resizes the list to at most four rows. The row
 * matching the current user's album id is scrolled to and coloured, and rows for other users'
 * albums show the owner's name. Tapping a row reports that album and closes the popup.
 * animationView is marked selected while the popup shows and unselected on dismiss.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.base.Baby56BaseCommonAdapter.Baby56ViewHolder;
import com.meldedor.common.utils.Baby56DipPixUtil;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.sdk.common.Baby56Result.Baby56ResultState;

import java.util.List;

public class Baby56CenterPopupHelper {
    
    private PopupWindow mPopupWindow;
    private Context context;
    private View parentView;
    private OnListItemViewListener mListener;
    private View menuView;
    private ListView mListView;
    private View animationView;
    /**
     * Starts as the list passed to the constructor and is replaced by each reload. The adapter's
     * click handlers read it by position.
     */
    private List<Baby56AlbumInfo> dataList;
    private Baby56AlbumAdapter adapter;
    /**
     * Set at the start of each reload(), before the request. Rows compare album owners against it
     * to decide whether to show the owner line.
     */
    private int userId;
    
    public Baby56CenterPopupHelper(Context context, View parentView, View anView,List<Baby56AlbumInfo> babyList) {
        this.context = context;
        this.parentView = parentView;
        this.animationView = anView;
        this.dataList = babyList;
    }
    
    /**
     * Width comes from dip2px(context, 133) and the height wraps the list. The final false makes
     * the popup not focusable.
     */
    private void initPopupWindow() {
        menuView = initLayout();
        int popWidth = Baby56DipPixUtil.dip2px(context, 133);
        int popHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow = new PopupWindow(menuView, popWidth, popHeight, false);
        mPopupWindow.setAnimationStyle(R.style.popup_menu_anim);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Undoes the setSelected(true) made in show, whatever caused the dismiss.
                animationView.setSelected(false);
            }
        });
    }
    
    
    public static final int SHOW_ALL=0;
    public static final int SHOW_ONLY_GO_HOME=1;
    private int type=SHOW_ALL;
    public void setType(int type){
    	this.type=type;
    }
        
    private View initLayout() {
        View menuView = LayoutInflater.from(context).inflate(R.layout.layout_popup_baby, null, true);
        mListView = (ListView) menuView.findViewById(R.id.baby_list);
        
        // The adapter is built from whatever dataList holds at the first show, including a list
        // passed to reload(List) before that.
        adapter = new Baby56AlbumAdapter(context, dataList);
        mListView.setAdapter(adapter);
        
        return menuView;
    }
    
    /**
     * Requests the album list. On failure it logs and keeps the current list; on success it hands
     * the result to reload(List).
     */
    public void reload(){
        userId = Baby56User.getInstance().getUserId();
        Baby56Family.getInstance().getAlbumList(new Baby56FamilyListener() {
            @Override
            public void onGetAlbumList(List<Baby56AlbumInfo> albumList, Baby56Result result) {
                super.onGetAlbumList(albumList, result);
                if (result.getState() != Baby56ResultState.Baby56ResultState_Success) {
                    Baby56Trace.log(2,
                            "main",
                            "获取相册列表失败");
                    return;
                }
                reload(albumList);
            }
        });
        
    }
    
    /**
     * Always replaces dataList, but refreshes and resizes only once the adapter exists. Before the
     * first show, the new list is instead picked up by initLayout.
     */
    public void reload(List<Baby56AlbumInfo> newAlbumList) {
    	dataList = newAlbumList;
        if(adapter!=null){
        	adapter.refreshData(dataList);
        	reMeasureListView();
        }
    }
    
    private void reMeasureListView() {
        ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
        // Caps the list at four rows of dip2px(context, 50) each. With six albums and dip2px
        // returning 100, the height is 400 pixels. Four or fewer albums, or a null list, let the
        // list wrap its content.
        int maxHeight = Baby56DipPixUtil.dip2px(context, 50) * 4;
        if (dataList != null && dataList.size() > 4) {
            layoutParams.height = maxHeight;
            mListView.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mListView.setLayoutParams(layoutParams);
        }
    }
    
    public void show(int x, int y) {
        // Does nothing while the popup is already showing.
        if (mPopupWindow == null || !mPopupWindow.isShowing()) {
            if (mPopupWindow == null) {
                initPopupWindow();
            }
            // If the album callback arrives later, the selection loop below works on the list
            // already held, not the newly fetched one.
            reload();
            animationView.setSelected(true);
            if (dataList != null && dataList.size() > 0 && mListView != null) {
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    // Scrolls to the first album whose id equals the current user's album id.
                    // Without a match the list keeps its position.
                    Baby56AlbumInfo info = (Baby56AlbumInfo) dataList.get(i);
                    if (info != null) {
                        if (info.getAlbumId() == Baby56User.getInstance()
                                .getAlbumId()) {
                            mListView.setSelection(i);
                            break;
                        }
                    }
                }
            }
            // x and y are offsets from the top-left corner, because of Gravity.LEFT | Gravity.TOP.
            mPopupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP,
                    x, y);
            // Sized after showing, using the list held at this point.
            reMeasureListView();
        }
    }
    
    public boolean isShow() {
    	// Returns false before the popup has been built.
    	return (mPopupWindow!=null ? mPopupWindow.isShowing() : false);
    }
    
    public void close() {
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }
    }
    
    public void setOnListItemClickListener(OnListItemViewListener listener) {
        mListener = listener;
    }
  
    public interface OnListItemViewListener {
        void onItemClick(Baby56AlbumInfo albumInfo);
    }
    
    
    class Baby56AlbumAdapter extends Baby56BaseCommonAdapter<Baby56AlbumInfo> {

		public Baby56AlbumAdapter(Context context, List<Baby56AlbumInfo> datas) {
			super(context, datas, R.layout.layout_pop_select_baby_item);
		}

		@Override
		public Baby56ViewHolder initHolder(View container) {
			Baby56BabyViewHolder holder = new Baby56BabyViewHolder();
			holder.layout = (LinearLayout) container.findViewById(R.id.layout);
			holder.babyName = (TextView) container.findViewById(R.id.btn_item);
			holder.parentName = (TextView) container.findViewById(R.id.btn_item_parent);
            holder.divide = container.findViewById(R.id.view_divide);
			return holder;
		}

		@Override
		public void initItem(final View view, Baby56ViewHolder holderCommon, final int position) {
			Baby56AlbumInfo albumInfo = (Baby56AlbumInfo)getItem(position);
            if (albumInfo != null) {
                Baby56BabyViewHolder holder = (Baby56BabyViewHolder)holderCommon;
                holder.babyName.setText(albumInfo.getBabyName());
                // Albums owned by the user id captured at reload hide the owner line. Other albums
                // show the owner's name with a suffix.
                if (albumInfo.getUserId() == userId) {
                    holder.parentName.setVisibility(View.GONE);
                } else {
                    holder.parentName.setVisibility(View.VISIBLE);
                    holder.parentName.setText(albumInfo.getUserName() + "的宝宝");
                }
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(dataList.get(position));
                            close();
                        }
                    }
                });
                // Gives the current user's album a highlight colour; every other row gets the
                // normal text colour.
                if (albumInfo.getAlbumId() == Baby56User.getInstance()
                        .getAlbumId()) {
                    holder.babyName
                            .setTextColor(context.getResources()
                                    .getColor(R.color.text_upload_guid));
                } else {
                    holder.babyName
                            .setTextColor(context.getResources().getColor(R.color.text_one_level_color));
                }
                holder.babyName.setText(albumInfo.getBabyName());
                holder.layout.setBackgroundResource(R.drawable.btn_popup_mid_round_rect_selector);
                // The last row drops its divider.
                if (position == getCount() - 1) {
                    holder.divide.setVisibility(View.GONE);
                } else {
                    holder.divide.setVisibility(View.VISIBLE);
                }
            }			
		}

    }
    
	/**
	 * Holds the row views found once in initHolder, which initItem then reuses.
	 */
	class Baby56BabyViewHolder extends Baby56ViewHolder{
		LinearLayout layout;
		TextView babyName;
        TextView parentName;
        View     divide;
	}
	
}
