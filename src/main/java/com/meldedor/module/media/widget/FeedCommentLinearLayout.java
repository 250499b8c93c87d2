/*
 * A horizontal row of a comment icon followed by a CommentLinearLayout, both added in the
 * constructor. setAdapter and setOnItemClickListener pass straight through to the inner comment
 * list.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meldedor.R;

public class FeedCommentLinearLayout extends LinearLayout  {

    private ImageView mCommentImage;
    private CommentLinearLayout mCommentLinearLayout;
    private CommentLinearLayout.onItemClickListener itemClickListener;


    public FeedCommentLinearLayout(final Context context) {
        super(context);

        mCommentImage = new ImageView(context);
        mCommentImage.setImageResource(R.drawable.feed_comment_press);

        addView(mCommentImage);

        mCommentLinearLayout = new CommentLinearLayout(context);
        addView(mCommentLinearLayout);

    }

    /**
     * This check always passes once the constructor has run, because the constructor creates the
     * list.
     */
    public void setAdapter(BaseAdapter baseAdapter){
        if(mCommentLinearLayout != null){
            mCommentLinearLayout.setAdapter(baseAdapter);
        }
    }

    public void setOnItemClickListener(CommentLinearLayout.onItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
        mCommentLinearLayout.setOnItemClickListener(itemClickListener);
    }

}
