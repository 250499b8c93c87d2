/*
 * A banner that shows how many new messages there are and, when tapped, opens the unread-message
 * screen and hides itself. updateMessageCount sets the text from a format string resource and
 * shows the banner only for a positive count.
 */
package com.meldedor.module.feedflow.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.module.unreadmessage.Baby56UnReadMessageActivity;

public class Baby56FeedMessageView extends FrameLayout {

    private Context context;
    private TextView newMsgTipsText;

    private String tipsFormat;

    public Baby56FeedMessageView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // Read before initUI so the format is ready by the first update.
        tipsFormat = context.getResources().getString(R.string.feed_newmsg_tips_format);
        initUI();
    }

    public Baby56FeedMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Baby56FeedMessageView(Context context) {
        this(context, null, 0);
    }

    private void initUI() {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_message,this);

        newMsgTipsText = (TextView)findViewById(R.id.feed_new_message_tips);
        // The click handler is attached only when the layout provides the tips text.
        if(newMsgTipsText != null)
        newMsgTipsText.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(context, Baby56UnReadMessageActivity.class);
                context.startActivity(intent);
                // The banner hides after opening the screen and stays hidden until the next update
                // with a positive count.
                setVisibility(GONE);
            }
        });
    }

    public void updateMessageCount(int count){
        if(newMsgTipsText != null)
        newMsgTipsText.setText(getTipsText(count));

        // For example, a count of 3 shows the formatted text, while 0 or a negative count hides
        // the banner with GONE.
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private String getTipsText(int count){
        // String.format fills the placeholder in the resource format with the count.
        return String.format(tipsFormat,count);
    }
}
