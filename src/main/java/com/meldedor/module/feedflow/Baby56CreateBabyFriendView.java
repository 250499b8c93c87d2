/*
 * Inflates a layout holding two image buttons and routes their taps: one opens the create-baby
 * screen and the other the add-friend screen, both through Baby56IntentUtil with the stored
 * context. All three constructors chain into the three-argument one, which inflates the layout and
 * then wires the click listeners.
 */
package com.meldedor.module.feedflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56IntentUtil;

public class Baby56CreateBabyFriendView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private LayoutInflater inflater;
    private Context context;
    private ImageView image_addbaby,image_addfriend;
    
    public Baby56CreateBabyFriendView(Context context)
    {
        this(context, null);
    }

    public Baby56CreateBabyFriendView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Baby56CreateBabyFriendView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initUI();
    }

    private void initUI()
    {
        // Inflating with this as the root attaches the layout's views directly, so the
        // findViewById calls below can find both images; it must run before those lookups.
        inflater.inflate(R.layout.layout_create_baby_friend, this);
        image_addbaby = (ImageView) findViewById(R.id.image_addbaby);
        image_addfriend = (ImageView) findViewById(R.id.image_addfriend);
        image_addbaby.setOnClickListener(this);
        image_addfriend.setOnClickListener(this);
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id because this view is the shared listener for both images; any
        // other id is ignored.
        switch (v.getId())
        {
            case R.id.image_addbaby:
                Baby56IntentUtil.goToCreateBaby(context);
                break;
            case R.id.image_addfriend:
                Baby56IntentUtil.goToAddFriend(context, 8, "", "", 0);
                break;
            default:
                break;
        }
    }
}
