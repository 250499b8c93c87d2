/*
 * Shows the names of users who praised a feed item as one comma-separated line of clickable spans,
 * next to a small praise icon. init creates the icon and the text with fixed ids, so the text can
 * be placed right of the icon, and starts the row hidden. onPraiseContentChanged rebuilds the text
 * from a praise list and shows the row only when at least one name was added.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.widget.ColorClickableSpan;
import com.meldedor.sdk.Baby56FeedStream;
import com.meldedor.sdk.Baby56User;

import java.util.ArrayList;
import java.util.List;

public class PraiseRelativeLayout extends RelativeLayout{

    /**
     * Fixed ids let RelativeLayout rules refer to views created in code, and here only the image
     * id serves as an anchor.
     */
    private static final int ID_PRAISE_IMAGE = 1000;
    private static final int ID_PRAISE_TEXT = 1001;
    private static final int ID_PRAISE_BOTTOM_LINE = 1002;

    private Context      mContext;
    private Baby56User.Baby56UserInfo mUserInfo;

    private TextView     mPraiseContent; // 点赞TextView
    private ImageView    mPraiseImage; // 点赞小图标

    public PraiseRelativeLayout(Context context){
        super(context);
        init();
    }

    private void init(){
        mContext = this.getContext();
        mUserInfo = Baby56User.getInstance().getUserInfo();

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The row stays hidden until onPraiseContentChanged produces at least one name.
        this.setVisibility(View.GONE);

        mPraiseImage = new ImageView(mContext);
        mPraiseImage.setId(ID_PRAISE_IMAGE);
        mPraiseImage.setImageResource(R.drawable.feed_like_press);
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.feed_item_comment_icon_width);
        RelativeLayout.LayoutParams rl_image = new LayoutParams(width, width);
        rl_image.addRule(ALIGN_PARENT_LEFT);
        rl_image.addRule(ALIGN_PARENT_TOP);

        mPraiseImage.setLayoutParams(rl_image);
        addView(mPraiseImage);


        mPraiseContent = new TextView(mContext);
        mPraiseContent.setTextColor(Color.parseColor("#f8715e"));
        mPraiseContent.setId(ID_PRAISE_TEXT);
        mPraiseContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.comment_font_size));
        LayoutParams rl_text = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl_text.addRule(RIGHT_OF, ID_PRAISE_IMAGE);
        mPraiseContent.setGravity(Gravity.CENTER_VERTICAL);
        rl_text.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.praise_text_left_margin);
        mPraiseContent.setLayoutParams(rl_text);
        // LinkMovementMethod makes the TextView pass taps on to the clickable name spans; without
        // it the spans would not react.
        mPraiseContent.setMovementMethod(LinkMovementMethod.getInstance());
                mPraiseContent.setBackgroundResource(R.drawable.listview_item_selector);
        addView(mPraiseContent);

    }

    /**
     * 根据最新数据还原。
     * @param favors
     */
    public void onPraiseContentChanged(List<Baby56FeedStream.Baby56PraiseInfo> favors){
        // Dedupes by user id in list order, and favors must be non-null. For example, Ann (id 1),
        // Bo (id 2), Ann (id 1) give "Ann, Bo", with spans over 0 to 3 and 5 to 7; the second Ann
        // is skipped.
        SpannableStringBuilder str = new SpannableStringBuilder();
        ArrayList<Integer> tmpFavorIds = new ArrayList<Integer>();

        for (Baby56FeedStream.Baby56PraiseInfo favor : favors) {
            if (!tmpFavorIds.contains(favor.getUserId())) {
                tmpFavorIds.add(favor.getUserId());
                // Only the list's first element gets no leading separator, and since the first
                // element can never be a duplicate, its name always starts the text.
                if (favors.indexOf(favor) != 0) {
                    str.append(", ");
                }
                // The span covers only the name just appended, measured back from the end, and
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from spreading over the separator appended
                // after it.
                str.append(favor.getUserName());
                //点赞用户名
                str.setSpan(new ColorClickableSpan(favor.getUserId()), str.length() - favor.getUserName().length(), str.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //还原点赞区域
        if(str.length() > 0){
            //设置点赞信息
            setPraiseText(str);
            //可见
            setVisibility(View.VISIBLE);

        }else{
            // An empty list clears any old names and removes the row from the layout.
            setPraiseText("");
            setVisibility(View.GONE);
        }
    }

    /**
     * 设置点赞 富文本内容.
     * @param content
     */
    public void setPraiseText(CharSequence content){
        mPraiseContent.setText(content);
    }

    /**
     * 获取点赞TextView
     * @return
     */
    public TextView getPraiseTextView(){
        return mPraiseContent;
    }

    /**
     * 点赞icon 是否可见.
     * @param isVisible
     */
    public void setPraiseImageVisible(boolean isVisible){
        // GONE frees the icon's space instead of leaving a blank gap.
        mPraiseImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

}
