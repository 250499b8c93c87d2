package com.meldedor.module.dynamicmsg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldedor.R;
import com.meldedor.module.media.widget.CommentLinearLayout;
import com.meldedor.module.media.widget.PraiseAndCommentLayout;
import com.meldedor.module.media.widget.PraiseRelativeLayout;

/**
 * Stacks praise, a divider line and comments vertically inside a card with horizontal margins and
 * a background.
 */
public class DynamicPraiseAndCommentLayout extends PraiseAndCommentLayout {

	public DynamicPraiseAndCommentLayout(Context context) {
		super(context);
	}

	public DynamicPraiseAndCommentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initUI() {
		setOrientation(LinearLayout.VERTICAL);
		mPraiseView = new PraiseRelativeLayout(mContext);
		mCommentView = new CommentLinearLayout(mContext);
		mCommentView.setLogoVisible(true);
		setContentPadding(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.feed_item_comment_praise_padding_x), mContext
						.getResources().getDimensionPixelSize(
								R.dimen.feed_item_comment_praise_padding_x));
		// The same horizontal padding dimension is used on both sides, and
		// feed_item_praise_padding is used top and bottom.
		mPraiseView
				.setPadding(
						mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.feed_item_comment_praise_padding_x),
						mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.feed_item_praise_padding),
						mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.feed_item_comment_praise_padding_x),
						mContext.getResources()
								.getDimensionPixelSize(
										R.dimen.feed_item_praise_padding));
		mMiddleLine = new View(mContext);
		// Divider height and its equal left and right inset come from dimension resources.
		LinearLayout.LayoutParams rl_bottom = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, mContext.getResources()
						.getDimensionPixelSize(
								R.dimen.feed_item_comment_dividing_line_height));
		rl_bottom.leftMargin = rl_bottom.rightMargin = mContext
				.getResources()
				.getDimensionPixelSize(
						R.dimen.feed_item_comment_dividing_line_margin_x);
		mMiddleLine.setLayoutParams(rl_bottom);
		mMiddleLine.setBackgroundColor(mContext.getResources().getColor(
				R.color.feed_comment_praise_divider_line_color));
		addView(mPraiseView);
		addView(mMiddleLine);
		addView(mCommentView);
		setVisibility(View.INVISIBLE);// first set invisible
		// set container params,both margin and background
		int marginX = mContext.getResources().getDimensionPixelSize(
				R.dimen.feed_item_comment_margin_x);
		LinearLayout.LayoutParams ll_container = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll_container.rightMargin = marginX;
		ll_container.leftMargin = marginX;

		// Replaces any layout params set earlier with full width, wrap-content height and marginX
		// on both sides.
		setLayoutParams(ll_container);
		setBackgroundResource(R.drawable.feed_favor_comment_bg);
	}
}
