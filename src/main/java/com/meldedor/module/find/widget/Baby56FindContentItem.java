/*
 * Inflates a cell layout into itself, holding an image, a title and right and bottom divider
 * views, and exposes setters that pass values straight to those child views. The layout params
 * given to the constructor size the whole item, while setLayoutParam resizes only the inner
 * content layout.
 */
package com.meldedor.module.find.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.widget.Baby56DraweeView;

public class Baby56FindContentItem extends RelativeLayout {
    private Baby56DraweeView imageView;
    private TextView titleView;
    private View rightDivider;
    private View bottomDivider;
    private RelativeLayout contentLayout;

    /**
     * Constructor for items built in code; it passes null attributes, so the given params alone
     * decide the item's size.
     */
    public Baby56FindContentItem(Context context, RelativeLayout.LayoutParams layoutParams) {
        this(context, null, layoutParams);
    }

    public Baby56FindContentItem(Context context, AttributeSet attrs, RelativeLayout.LayoutParams layoutParams){
        super(context, attrs);
        // Passing true attaches the inflated views as children of this item, which lets the
        // findViewById lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.item_find_content, this, true);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_item_find_content);
        imageView = (Baby56DraweeView) findViewById(R.id.img_item_find_content);
        titleView = (TextView) findViewById(R.id.tv_item_find_content);
        rightDivider = findViewById(R.id.view_item_find_content_right);
        bottomDivider = findViewById(R.id.view_item_find_content_bottom);
        setLayoutParams(layoutParams);
    }

    public void setImage(int image) {
        imageView.setImageResource(image);
    }

    public void setImage(String imageUrl) {
        imageView.setImageUrl(imageUrl);
    }

    public void setText(int text) {
        titleView.setText(text);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    /**
     * Changes only the inner content layout; the item's own size, set in the constructor, stays as
     * it was.
     */
    public void setLayoutParam(RelativeLayout.LayoutParams params) {
        contentLayout.setLayoutParams(params);
    }

    /**
     * This class has no method to hide the bottom divider, so it stays visible.
     */
    public void hideRightDivider() {
        rightDivider.setVisibility(View.GONE);
    }

}
