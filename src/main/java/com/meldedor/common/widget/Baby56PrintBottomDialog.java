/*
 * Bottom dialog that lists printable products for one feed item and, on commit, adds them to the
 * shopping cart. The constructor puts the product list into an adapter on the list view that
 * generateContentView inflated. The same list object the adapter shows is the one sent to the
 * cart. The close icon only closes the dialog. Commit logs each product, sends the cart request
 * with the feed item's content id and image URL, and closes without waiting for the result.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56CustomDialog;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.feedflow.entity.FeedFlow;
import com.meldedor.module.media.adapter.Baby56PrintProductAdapter;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: PrintBottomDialog
 * @Description: 洗照片项目选择弹出页面
 * 
 */
public class Baby56PrintBottomDialog extends Baby56CustomDialog implements View.OnClickListener {
	
	private List<Baby56App.Baby56ProductInfo> mProductsList;
	private Baby56PrintProductAdapter mAdapter;
	private FeedFlow mCurrentFeedFlow;
	private Context mContext;
	
	private View mContainer;
	private TextView mCommitView;
	private ListView mListView;
	private ImageView mCloseButton;
	
	public Baby56PrintBottomDialog(Context context, List<Baby56App.Baby56ProductInfo> productsList, FeedFlow feedFlow) {
		super(context);
		mContext =context;
		mProductsList = productsList;
		// mListView must already be set by generateContentView at this point, which is why the
		// adapter is attached after super(context) and not before.
		mAdapter = new Baby56PrintProductAdapter(context, mProductsList, 
				R.layout.layout_print_dialog_item, this); 
		mListView.setAdapter(mAdapter);
		mCurrentFeedFlow =feedFlow;
	}

	@Override
	protected View generateContentView(Context context) {
		mContainer = LayoutInflater.from(context).inflate(R.layout.layout_print_dialog_bottom, null);
		mCommitView = (TextView)mContainer.findViewById(R.id.print_commit);
		mListView = (ListView)mContainer.findViewById(R.id.print_dialog_listview);
		mCloseButton = (ImageView)mContainer.findViewById(R.id.dialog_close);
		
		mCommitView.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);
		
		return mContainer;
	}
	
	/**
	 * Switches the commit button between its enabled and disabled colour and clickability
	 * together. Does nothing if the content view has not been inflated yet.
	 */
	public void setCommitBtnEnable(boolean isEnable) {
		if (mCommitView != null) {
			if (isEnable) {
				mCommitView.setBackgroundColor(mContext.getResources().getColor(R.color.print_dialog_commit_btn_color));
				mCommitView.setEnabled(true);
			} else {
				mCommitView.setBackgroundColor(mContext.getResources().getColor(R.color.print_dialog_commit_btn_disable_color));
				mCommitView.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_close:
			close();
			break;
		case R.id.print_commit:
			for(Baby56App.Baby56ProductInfo product :mProductsList){
				Log.e("PrintBottomDialog", "product name= "+product.getProductName()+" product id= "+product.getProductId()
								+" product num= "+product.getProductNum());
			}
			// The product list is cast to ArrayList, so callers must pass an ArrayList or this
			// throws ClassCastException. The listener shows a toast only on a success state; any
			// other state stays silent.
			Baby56App.getInstance().addToShoppingCart(
					new Baby56App.Baby56ShoppingCartInfo(
					mCurrentFeedFlow.getContentId(), mCurrentFeedFlow.getImageUrl(), (ArrayList<Baby56App.Baby56ProductInfo>)mProductsList), 
					new Baby56App.Baby56AppListener() {
						@Override
						public void onAddToShoppingCart(
								Baby56Result result) {
							if(result.getState().equals(Baby56Result.Baby56ResultState.Baby56ResultState_Success)){
								Baby56ToastUtils.showShortToast(mContext, "添加成功");
							}
						}
					});
			// Closes at once, before the cart result arrives, which is why the toast uses the
			// saved context rather than this dialog.
			close();
			break;
		default:
			break;
		}
	}
}
