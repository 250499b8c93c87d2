/*
 * Gives the feed its own praise-and-comment block by overriding initUI from
 * PraiseAndCommentLayout. It creates the praise row, the divider and the comment list, and stacks
 * them vertically. It pads and styles them from dimension and color resources, then sets the
 * block's own side margins and background. The block starts invisible.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.meldedor.R;

public class FeedPraiseAndCommentLayout extends PraiseAndCommentLayout {
    public FeedPraiseAndCommentLayout(Context context) {
        super(context);
    }

    public FeedPraiseAndCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initUI() {
        setOrientation(LinearLayout.VERTICAL);

        // mPraiseView, mCommentView, mMiddleLine and mContext are inherited fields, and initUI
        // assigns the three views.
        mPraiseView = new PraiseRelativeLayout(mContext);
        mCommentView = new CommentLinearLayout(mContext);

        mCommentView.setLogoVisible(true);
        setContentPadding(mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_praise_padding_x),
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_praise_padding_x));

        // Left and right padding equal the value passed to setContentPadding above, while top and
        // bottom use a separate praise padding.
        mPraiseView.setPadding(
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_praise_padding_x),
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_praise_padding),
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_praise_padding_x),
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_praise_padding));

        mMiddleLine = new View(mContext);
        LinearLayout.LayoutParams rl_bottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_dividing_line_height));
        // The same margin on both sides insets the divider so that it stops short of the block's
        // edges.
        rl_bottom.leftMargin = rl_bottom.rightMargin = mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_dividing_line_margin_x);
        mMiddleLine.setLayoutParams(rl_bottom);
        mMiddleLine.setBackgroundColor(mContext.getResources().getColor(R.color.feed_comment_praise_divider_line_color));

        // The order of these calls sets the vertical order: praise row, then divider, then
        // comments.
        addView(mPraiseView);
        addView(mMiddleLine);
        addView(mCommentView);

        setVisibility(View.INVISIBLE);

        int marginX = mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_margin_x);
        // Equal left and right margins leave the same gap on both sides of the block inside its
        // parent.
        LinearLayout.LayoutParams ll_container = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_container.rightMargin = marginX;
        ll_container.leftMargin = marginX;

        setLayoutParams(ll_container);
        setBackgroundResource(R.drawable.feed_favor_comment_bg);
    }
}
