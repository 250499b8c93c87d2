/*
 * Binds dynamic-message notifications to list rows, one Baby56NotificationInfo per row, through
 * the base adapter's initHolder and initItem hooks. Each bind picks the row's control state from
 * three inputs: the message type, the server's invite status and mHandledInvites. That map records
 * answers given in this list, so a rebound row keeps showing the answer even while its
 * notification still reports no decision. Tapping agree or reject records the answer, updates the
 * row in place and calls sendRequest2DealMessage. If the request fails, its callback drops the
 * record and rebinds, so the buttons come back. setWhichVisible and setMessageColor set the
 * control visibility and the read or unread colors for every bind.
 */
package com.meldedor.module.dynamicmsg.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.activity.Baby56WebviewMessageActivity;
import com.meldedor.application.Baby56Application;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.dynamicmsg.event.RejectFriendInviteEvent;
import com.meldedor.module.push.Baby56AddFriendAgreedEvent;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationInfo;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.meldedor.sdk.Baby56DynamicMessage.Baby56InviteStatus.Baby56MessageStatus_Agree;
import static com.meldedor.sdk.Baby56DynamicMessage.Baby56InviteStatus.Baby56MessageStatus_NoDealWith;
import static com.meldedor.sdk.Baby56DynamicMessage.Baby56InviteStatus.Baby56MessageStatus_Reject;
import static com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationType.Baby56MessageType_Invitation;
import static com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationType.Baby56MessageType_SystemMessage;
import static com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationType.Baby56MessageType_SystemNotify;
import static com.meldedor.sdk.common.Baby56Result.Baby56ResultState.Baby56ResultState_Success;

public class Baby56MessageAdapter extends Baby56BaseCommonAdapter<Baby56NotificationInfo> {

    /**
     * Set once in the constructor; used for text colors and for the failure toast.
     */
    private Context mContext;
    private final static String TAG = "Baby56MessageAdapter";
    // Invitations answered in this list, by notification id: true for agreed, false for rejected.
    private final Map<Integer, Boolean> mHandledInvites = new HashMap<Integer, Boolean>();

    /**
     * Rows use the message_list_item layout; datas goes to the base adapter, which getItem reads
     * from.
     */
    public Baby56MessageAdapter(Context context, List<Baby56NotificationInfo> datas) {
        super(context, datas, R.layout.message_list_item);
        mContext = context;
    }

    @Override
    public Baby56ViewHolder initHolder(View container) {

        Baby56MessageListItemViewHolder messageListItemView = new Baby56MessageListItemViewHolder();

        // Assign every variable in layout rsp
        messageListItemView.itemContainer = (RelativeLayout) container.findViewById(R.id.message_item_container);

        messageListItemView.userFace = (Baby56CircleDraweeView) container.findViewById(R.id.userface);
        messageListItemView.userName = (TextView) container.findViewById(R.id.message_list_item_username);
        messageListItemView.time = (TextView) container.findViewById(R.id.message_list_item_time);
        messageListItemView.messageControl = (FrameLayout) container.findViewById(R.id.layout_message_item_controller);
        messageListItemView.content = (TextView) container.findViewById(R.id.message_list_item_content);

        messageListItemView.messageItemControlTips = (LinearLayout) container.findViewById(R.id.message_item_controller_tips);
        messageListItemView.btnOK = (Button) container.findViewById(R.id.ok);
        messageListItemView.btnCancel = (Button) container.findViewById(R.id.cancel);
        messageListItemView.messageResult = (TextView) container.findViewById(R.id.message_result);

        messageListItemView.line = container.findViewById(R.id.message_line);


        return messageListItemView;

    }

    @Override
    public void initItem(View view, final Baby56ViewHolder holder, int position) {

        final Baby56NotificationInfo messageInfo = getItem(position);
        final Baby56MessageListItemViewHolder messageListItemViewHoder = (Baby56MessageListItemViewHolder) holder;

        // Remove focus
        messageListItemViewHoder.content.setFocusable(false);
        messageListItemViewHoder.content.setFocusableInTouchMode(false);
        messageListItemViewHoder.content.setMovementMethod(null);

        // The first row has no separator above it.
        if (position == 0) {
            messageListItemViewHoder.line.setVisibility(View.GONE);
        } else {
            messageListItemViewHoder.line.setVisibility(View.VISIBLE);
        }

        // add click event
        messageListItemViewHoder.userName.setText(messageInfo.getUserName());
        // System notifications have no user page, so taps on their name do nothing.
        messageListItemViewHoder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (messageInfo.getType() != Baby56MessageType_SystemNotify) {
                    Baby56IntentUtil.goToCommonUserInfoActivity(v.getContext(), messageInfo.getUserId());
                }

            }
        });

        // The logo is set first so a system notification, which loads no URL, never keeps an
        // avatar from an earlier bind.
        messageListItemViewHoder.userFace.setImageResource(R.drawable.logo);
        if (messageInfo.getType() != Baby56MessageType_SystemNotify) {
            messageListItemViewHoder.userFace.setImageUrl(messageInfo.getPicUrl());
        }
        messageListItemViewHoder.userFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageInfo.getType() != Baby56MessageType_SystemNotify) {
                    Baby56IntentUtil.goToCommonUserInfoActivity(v.getContext(), messageInfo.getUserId());
                }
            }
        });

        messageListItemViewHoder.time.setText(messageInfo.getPastTime());
        messageListItemViewHoder.content.setText(messageInfo.getContent());

        // null means the invitation was not answered in this list; the int cast matches the keys
        // used by put and remove.
        Boolean handledAgree = mHandledInvites.get((int) messageInfo.getNotificationId());
        // Set as the button tags so each click handler reads the holder and message of this row's
        // latest bind.
        AllData allData = new AllData();
        allData.listItemView = messageListItemViewHoder;
        allData.messageData = messageInfo;
        if (messageInfo.getType() == Baby56MessageType_Invitation) {
            if (messageInfo.getMessageStatus() == Baby56MessageStatus_NoDealWith && handledAgree == null) {

                setWhichVisible(messageListItemViewHoder, 1);

                // Bind right or left click
                messageListItemViewHoder.btnOK.setTag(allData);
                // Updates the row directly instead of rebinding; the map entry keeps the answer
                // across later binds, and sendRequest2DealMessage removes it if the server
                // refuses.
                messageListItemViewHoder.btnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllData allData = (AllData) v.getTag();
                        sendRequest2DealMessage(allData.messageData.getNotificationId(), true);
                        mHandledInvites.put((int) allData.messageData.getNotificationId(), true);

                        allData.listItemView.messageItemControlTips.setVisibility(View.GONE);
                        allData.listItemView.messageResult.setVisibility(View.VISIBLE);
                        allData.listItemView.messageResult.setText("已同意");

                        setMessageColor(allData.listItemView, true);
                    }
                });
                messageListItemViewHoder.btnCancel.setTag(allData);
                // Same as agree, but sends false and records the row as rejected.
                messageListItemViewHoder.btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllData allData = (AllData) v.getTag();
                        sendRequest2DealMessage(allData.messageData.getNotificationId(), false);
                        mHandledInvites.put((int) allData.messageData.getNotificationId(), false);

                        allData.listItemView.messageItemControlTips.setVisibility(View.GONE);
                        allData.listItemView.messageResult.setVisibility(View.VISIBLE);
                        allData.listItemView.messageResult.setText("已拒绝");
                        setMessageColor(allData.listItemView, true);
                    }
                });

            } else if (messageInfo.getMessageStatus() == Baby56MessageStatus_Reject || Boolean.FALSE.equals(handledAgree)) {
                // Reached when the server reports Reject or the user rejected in this list; a
                // local answer also overrides a NoDealWith status.
                setWhichVisible(messageListItemViewHoder, 2);
                messageListItemViewHoder.messageResult.setText("已拒绝");
            } else if (messageInfo.getMessageStatus() == Baby56MessageStatus_Agree || Boolean.TRUE.equals(handledAgree)) {
                setWhichVisible(messageListItemViewHoder, 2);
                messageListItemViewHoder.messageResult.setText("已同意");
            }

        } else if (messageInfo.getType() == Baby56MessageType_SystemMessage) {
            setWhichVisible(messageListItemViewHoder, 0);
        } else if (messageInfo.getType() == Baby56MessageType_SystemNotify) {
            setWhichVisible(messageListItemViewHoder, 0);
            messageListItemViewHoder.userName.setText("系统通知");
            // Add "Detail" button
            try {
                // Appends a four-character suffix, two spaces then the label. Both spans cover the
                // last four chars, so for content of length 10 they run from 10 to 14, spaces
                // included.
                SpannableString ss = new SpannableString(messageInfo.getContent() + "  详情");
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the detail link without an underline; only the color span marks
                        // it.
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        // Opens the notification's content URL in the web view screen under the
                        // "messageurl" extra.
                        Intent intentId = new Intent(context, Baby56WebviewMessageActivity.class);
                        intentId.putExtra("messageurl", messageInfo.getContentUrl());
                        context.startActivity(intentId);
                    }
                }, ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Baby56Application.getInstance().getResources().getColor(R.color.msg_detail_color)), ss.length() - 4, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                messageListItemViewHoder.content.setText(ss);
                // Needed for the ClickableSpan to receive taps; the next bind of this holder
                // clears it again.
                messageListItemViewHoder.content.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
            }
        } else {
            setWhichVisible(messageListItemViewHoder, 0);
        }

        // A row answered in this list is drawn as read even if its notification is still unread.
        if (messageInfo.isReadStatus() || handledAgree != null) {
            setMessageColor(messageListItemViewHoder, true);
        } else {
            setMessageColor(messageListItemViewHoder, false);
        }

    }

    /**
     * Send request to server to tell which button do you click
     */
    private void sendRequest2DealMessage(int messageID, boolean isAgree) {
        // On success, posts an agree or reject event depending on the choice. On failure, shows
        // the server's description as a toast and the row shows its buttons again.
        Baby56Family.getInstance().agreeInvite(messageID, isAgree, new Baby56Family.Baby56FamilyListener() {
            @Override
            public void onAgreeInvite(Baby56Result result) {
                // isAgree is read inside this callback, so it must stay effectively final.
                if (result.getState() == Baby56ResultState_Success) {
                    if (isAgree) {
                        EventBus.getDefault().post(new Baby56AddFriendAgreedEvent());
                    } else {
                        EventBus.getDefault().post(new RejectFriendInviteEvent());
                    }
                } else {
                    // A failed answer gives the buttons back, so the user can try again.
                    mHandledInvites.remove(messageID);
                    notifyDataSetChanged();
                    Baby56ToastUtils.showShortToast(mContext, result.getDesc());
                }
            }
        });
    }

    /**
     * Set message color as read state.
     */
    public void setMessageColor(Baby56MessageListItemViewHolder holder, boolean isRead) {
        // A null holder is ignored.
        if (holder != null) {
            if (isRead) {
                // Read rows use one grey color for all three texts; unread rows use three separate
                // colors.
                holder.userName.setTextColor(mContext.getResources().getColor(R.color.edit_past_color));
                holder.content.setTextColor(mContext.getResources()
                        .getColor(R.color.edit_past_color));

                holder.messageResult.setTextColor(mContext.getResources()
                        .getColor(R.color.edit_past_color));
            } else {
                holder.userName.setTextColor(mContext.getResources().getColor(R.color.text_upload_guid));

                holder.content.setTextColor(mContext.getResources().getColor(R.color.edit_left_color));

                holder.messageResult.setTextColor(mContext.getResources().getColor(R.color.edit_right_color));
            }
        }
    }

    /**
     * Shows the controls selected by <code>pos</code>.
     *
     * @param pos 0:don't visible.
     *            1:messageItemControlTips visible.
     *            2:messageResult visible.
     */
    public void setWhichVisible(Baby56MessageListItemViewHolder item, int pos) {
        // Values other than 0, 1 and 2 change nothing.
        if (item != null) {
            if (pos == 0) {

                item.messageControl.setVisibility(View.GONE);
            } else if (pos == 1) {
                item.messageControl.setVisibility(View.VISIBLE);

                item.messageItemControlTips.setVisibility(View.VISIBLE);
                item.messageResult.setVisibility(View.GONE);

            } else if (pos == 2) {
                item.messageControl.setVisibility(View.VISIBLE);

                item.messageItemControlTips.setVisibility(View.GONE);
                item.messageResult.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Every item of list view has one
     */
    static class Baby56MessageListItemViewHolder extends Baby56ViewHolder {

        /**
         * Separator drawn above the row; hidden for position 0.
         */
        public View line;

        public RelativeLayout itemContainer;
        public Baby56CircleDraweeView userFace;
        public TextView userName;
        public TextView time;
        public TextView content;
        /**
         * Parent of both the buttons and the result label; hidden entirely for non-invitation
         * rows.
         */
        public FrameLayout messageControl;

        // Pay attention that messageItemControlTips and messageResult can't be disappear at the same time
        public LinearLayout messageItemControlTips;
        public Button btnOK;
        public Button btnCancel;
        public TextView messageResult;

    }

    /**
     * Use this class when event click
     */
    static class AllData {
        /**
         * Holder of the row whose buttons carry this object as their tag.
         */
        public Baby56MessageListItemViewHolder listItemView;
        /**
         * Message the buttons answer; its notification id keys mHandledInvites.
         */
        public Baby56NotificationInfo messageData;
    }

}
