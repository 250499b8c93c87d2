/*
 * Receives each push from the SDK through a singleton app listener, logs it, and posts an event on
 * the default EventBus chosen by the push type. Type 2001 becomes a dialog event only while the
 * app is in the foreground, 2002 a friend-agreed event, 3001 a dynamic-and-count event, and 3003 a
 * dynamic-message event. After posting, it decides whether to also raise a system notification
 * through NotificationSender. It skips 2001 in the foreground, every 3001, and any 3003 whose
 * count is zero or whose content is empty. Anything left is sent only when the user setting
 * enables push.
 */
package com.meldedor.module.push;

import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Tools;
import com.meldedor.module.setting.Baby56UserSetting;
import com.meldedor.sdk.Baby56App;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class Baby56PushEventListener extends Baby56App.Baby56AppListener {
	private static Baby56PushEventListener sImplement = new Baby56PushEventListener();

	public static Baby56PushEventListener getInstance() {
		return sImplement;
	}

	public void pushTest() {
	}

	public static final int ISPRAISE = 1;
	public static final int ISCOMMENT = 2;
	/**
	 * Holds the message count from the last payload parsed, written as a side effect of
	 * parsePraiseOrCommentMessage and read by the notification filter below.
	 */
	private int msgCount = 0;

	@Override
	public void onRecvPush(Baby56App.Baby56PushMessage pushMessage) {
		System.err.println("Baby56PushEventListener type "
				+ pushMessage.getType() + "     message"
				+ pushMessage.getMsg() + "   " + pushMessage.getMid());
		Baby56Trace.log(1, "Baby56PushEventListener", "type "
				+ pushMessage.getType() + "     message"
				+ pushMessage.getMsg());
		if (pushMessage != null) {
			switch (pushMessage.getType()) {
			case 2001:
				// 前台时弹出对话框
				if (Tools.isRunningForeground()) {
					EventBus.getDefault().post(
							new Baby56PushDialogEvent(2001, pushMessage));
				}
				break;
			case 2002:
				// 同意好友请求之后的通知展示
				EventBus.getDefault().post(new Baby56AddFriendAgreedEvent());
				break;
			case 3001:
				EventBus.getDefault().post(
						new Baby56PushDynamicAndMsgCountEvent(pushMessage));
				break;
			case 3003:
				// 推送点赞&评论
				EventBus.getDefault().post(
						new Baby56PushDynamicMsgEvent(pushMessage));
				// Parsing here first makes msgCount hold this push's count before the filter below
				// reads it.
				parsePraiseOrCommentMessage(pushMessage.getMsg());
				break;
			}

			if (pushMessage.getType() == 2001
					&& Tools.isRunningForeground()) {
				return;
			}
			// 该类型不出现通知栏
			if (pushMessage.getType() == 3001) {
				return;
			}

			// 点赞&评论有留言且内容不为空才出现通知栏
			if (pushMessage.getType() == 3003 && (msgCount == 0
					|| parsePraiseOrCommentMessage(pushMessage.getMsg()).equals(""))) {
				return;
			}
			
			if (Baby56UserSetting.getInstance().isPushEnable()) {
				NotificationSender.getInstance().deliverMessge(pushMessage);
			}
		}

	}

	/**
	 * 解析留言的总条数（messagecount）并返回内容（content）
	 */
	private String parsePraiseOrCommentMessage(String messageInfo) {
		// On malformed JSON or a missing key the result is empty, and msgCount keeps its old value
		// unless messagecount itself was read before content failed.
		String resultString = "";
		try {
			JSONObject obj = new JSONObject(messageInfo);
			msgCount = obj.getInt("messagecount");
			resultString = obj.getString("content");
		} catch (JSONException e) {
			e.printStackTrace();
			resultString = "";
		}
		return resultString;
	}
}
