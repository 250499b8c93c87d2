/*
 * Lays out every adapter item as a new child of an inner vertical layout, with no view recycling.
 * It rebuilds them all whenever the adapter notifies a change through a DataSetObserver. Item
 * clicks report the view and its position. Only the Context-only constructor creates the logo and
 * the content layout, so the methods that touch them need an instance built that way.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldedor.R;

public class CommentLinearLayout extends LinearLayout {
	private BaseAdapter mAdapter;
	private LinearLayout mCommentContent;
	private ImageView mCommentLogo;//泡泡
	private onItemClickListener itemClickListener;
	public interface onItemClickListener{
		public void onItemClick(View view,int position);
	}
	
	private AdapterDataSetObserver mDataSetObserver;
	public CommentLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CommentLinearLayout(Context context) {
		super(context);
		// The logo has a fixed size with weight 0 and stays hidden until setLogoVisible. The
		// content layout takes the rest with weight 1, and the whole view starts GONE until items
		// arrive.
		mCommentLogo = new ImageView(context);
		mCommentLogo.setImageResource(R.drawable.feed_comment_press);
		int width = context.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_icon_width);
		LinearLayout.LayoutParams ll_image = new LinearLayout.LayoutParams(width,width);
		ll_image.weight = 0;
		mCommentLogo.setLayoutParams(ll_image);
		mCommentLogo.setVisibility(View.GONE);
		addView(mCommentLogo);

		mCommentContent = new LinearLayout(context);
		mCommentContent.setOrientation(VERTICAL);
		LinearLayout.LayoutParams ll_comment = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		ll_comment.weight = 1;
		ll_comment.gravity = Gravity.TOP;
		mCommentContent.setLayoutParams(ll_comment);
		setVisibility(View.GONE);
		addView(mCommentContent);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		// Detaches from the old adapter so its later changes no longer rebuild this view.
		if(mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		// The observer stays registered even for an empty adapter, so a later notify after items
		// are added still triggers a rebuild.
		if(mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
			
		}
        // A null or empty adapter returns here without a rebuild; earlier rows are cleared and
        // the view is hidden.
        if ((mAdapter == null) || (mAdapter.getCount() == 0)) {
            if (mCommentContent != null) {
                mCommentContent.removeAllViews();
            }
            setVisibility(View.GONE);
            return;
        }
		// Triggers the observer, so the first build goes through resetLayout like every later
		// change.
		mAdapter.notifyDataSetChanged();
	}
	
	
	
	private void resetLayout() {
		if(mAdapter != null) {
			// Drops the old rows without an immediate layout request; the addView calls below
			// request layout anyway.
			mCommentContent.removeAllViewsInLayout();
			int count = mAdapter.getCount();
			for(int i = 0; i < count; i++) {
				// A null convertView makes the adapter build a new row each time. The tag holds
				// the index, so a tap on the third row reports position 2.
				View item = mAdapter.getView(i, null, null);
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if(itemClickListener != null){
							itemClickListener.onItemClick(view,(Integer)view.getTag());
						}
					}
				});
				mCommentContent.addView(item);
			}
			if (count == 0) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void setOnItemClickListener(onItemClickListener listener){
		itemClickListener = listener;
	}

	class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			resetLayout();
		}

		@Override
		public void onInvalidated() {
		}

	}

	public void setLogoVisible(boolean visible) {
		mCommentLogo.setVisibility(visible ? VISIBLE : GONE);
	}
	
}
