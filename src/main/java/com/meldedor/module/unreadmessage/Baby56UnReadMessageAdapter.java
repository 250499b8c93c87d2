package com.meldedor.module.unreadmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseCommonAdapter;
import com.meldedor.common.utils.Baby56IntentUtil;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NewMessageInfo;

import java.util.List;

/**
 * Rows of unread praise and comment messages: the sender's portrait and name, what was done
 * (a praise, or the comment text) and how long ago.
 */
public class Baby56UnReadMessageAdapter extends Baby56BaseCommonAdapter<Baby56NewMessageInfo> {

	public Baby56UnReadMessageAdapter(Context context, List<Baby56NewMessageInfo> datas) {
		super(context, datas, R.layout.layout_unread_message_item);
	}

	@Override
	public Baby56ViewHolder initHolder(View container) {
		Baby56UnReadMessageViewHolder holder = new Baby56UnReadMessageViewHolder();
		holder.userFace = (Baby56CircleDraweeView) container.findViewById(R.id.userface);
		holder.userName = (TextView) container.findViewById(R.id.message_list_item_username);
		holder.content = (TextView) container.findViewById(R.id.message_list_item_content);
		holder.time = (TextView) container.findViewById(R.id.message_list_item_time);
		return holder;
	}

	@Override
	public void initItem(View v, Baby56ViewHolder holder, int position) {
		final Baby56NewMessageInfo messageInfo = getItem(position);
		Baby56UnReadMessageViewHolder itemHolder = (Baby56UnReadMessageViewHolder) holder;

		// Reset first, so a recycled row never keeps the previous sender's picture.
		itemHolder.userFace.setImageResource(R.drawable.logo);
		itemHolder.userFace.setImageUrl(messageInfo.getUserPicUrl());
		itemHolder.userFace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Baby56IntentUtil.goToCommonUserInfoActivity(view.getContext(), messageInfo.getUserId());
			}
		});
		itemHolder.userName.setText(messageInfo.getUserName());
		itemHolder.content.setText(getContentText(messageInfo));
		itemHolder.time.setText(messageInfo.getPastTime());
	}

	/**
	 * "赞了你" for a praise; for a comment its text, after "回复 name: " when it answers someone.
	 */
	private String getContentText(Baby56NewMessageInfo messageInfo) {
		if (messageInfo.getMessageType() == Baby56DynamicMessage.NewMessageType.NewMessageType_Praise) {
			return "赞了你";
		}
		String comment = messageInfo.getComment() == null ? "" : messageInfo.getComment();
		if (messageInfo.getReceiverId() != 0 && !TextUtils.isEmpty(messageInfo.getReceiverName())) {
			return "回复 " + messageInfo.getReceiverName() + ": " + comment;
		}
		return comment;
	}

	private static class Baby56UnReadMessageViewHolder extends Baby56ViewHolder {
		Baby56CircleDraweeView userFace;
		TextView userName;
		TextView content;
		TextView time;
	}
}
