/*
 * Builds and posts Android system notifications for push messages through one static instance.
 * deliverMessge picks the screen a tap opens, formatType collapses types 2003, 2004 and 3003 into
 * one id, and formatMsg turns the JSON payload into display text. sendNotification wraps these in
 * a PendingIntent and notifies the NotificationManager, using the type as the notification id.
 */
package com.meldedor.module.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.meldedor.R;
import com.meldedor.activity.Baby56WelcomeActivity;
import com.meldedor.application.Baby56Application;
import com.meldedor.module.login.Baby56LoginActivity;
import com.meldedor.sdk.Baby56App.Baby56PushMessage;
import com.meldedor.sdk.Baby56User;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSender {

	private static NotificationSender sNotificationSender;

	public static NotificationSender getInstance() {
		return sNotificationSender;
	}

	static {
		sNotificationSender = new NotificationSender();
	}

	public void deliverMessge(Baby56PushMessage msg) {
		// A non-zero user id sends the tap to the welcome screen and zero sends it to login; both
		// branches pass the same text, time and collapsed type.
		if (Baby56User.getInstance().getUserId() != 0) {
			Intent intent = generateIntent(formatType(msg),
					Baby56WelcomeActivity.class);
			sendNotification(intent, "56宝宝", formatMsg(msg),
					msg.getCreateTime(), formatType(msg));
		} else {
			Intent intent = generateIntent(formatType(msg),
					Baby56LoginActivity.class);
			// 没有用户信息的Notification
			sendNotification(intent, "56宝宝", formatMsg(msg),
					msg.getCreateTime(), formatType(msg));
		}

	}

	private Intent generateIntent(int type, Class<?> clz) {
		Intent intent = new Intent(Baby56Application.getInstance(), clz);
		// These extras mark the launch as coming from a push and carry the collapsed type.
		intent.putExtra("start_from", "push");
		intent.putExtra("push_type", type);
		// NEW_TASK is needed because the intent is started from the application context rather
		// than an activity; CLEAR_TOP closes activities stacked above an existing instance of the
		// target.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	private void sendNotification(Intent intent, String title, String msg,
			long time, int type) {
		try {
			// The type doubles as request code, and FLAG_UPDATE_CURRENT replaces the extras of an
			// existing PendingIntent with the same code, so the latest push of a type decides what
			// a tap opens.
			PendingIntent contentIntent = PendingIntent.getActivity(
					Baby56Application.getInstance(), type, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			// A create time of 0 is treated as absent, and the current time is shown instead.
			if (time == 0) {
				time = System.currentTimeMillis();
			}

			Notification notification = new Notification.Builder(
					Baby56Application.getInstance())
					.setSmallIcon(R.drawable.notification).setWhen(time)
					.setContentTitle(title).setContentText(msg).build();
			// Auto-cancel removes the notification once tapped; DEFAULT_ALL turns on the default
			// sound, vibration and lights.
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_ALL;
			notification.contentIntent = contentIntent;
			NotificationManager notificationManager = (NotificationManager) Baby56Application
					.getInstance().getSystemService(
							Context.NOTIFICATION_SERVICE);
			// With the type as id, a new push of the same collapsed type replaces the earlier
			// notification instead of stacking; a 2003 followed by a 3003 both use id 3003.
			notificationManager.notify(type, notification);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rewrites a 3003 message's type in place from the payload's contentType: 1 becomes 2003 and 2
	 * becomes 2004, while any other value or a parse failure leaves it at 3003.
	 */
	private void determinePraiseOrCommentPushType(Baby56PushMessage msg) {
		if (msg.getType() == 3003) {
			try {
				JSONObject obj = new JSONObject(msg.getMsg());
				int type = obj.optInt("contentType");
				if (type == 1) {
					msg.setType(2003);
				} else if (type == 2) {
					msg.setType(2004);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns content only when contentType is 1 or 2; a missing contentType reads as 0 through
	 * optInt, so the result is empty, as it is for malformed JSON or a missing content key.
	 */
	private String parsePraiseOrCommentMessage(String message) {
		try {
			JSONObject object = new JSONObject(message);
			String content = object.getString("content");
			int type = object.optInt("contentType");
			if (type == 1 || type == 2) {
				return content;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Composes the display text for 3002 from userName, babyName, imgNum, videoNum, a
	 * comma-separated contentTypes list and feedTime. With one type, 1 and 2 describe photo or
	 * video uploads and 4 and 5 height or weight records. With several types, a first entry of 4
	 * gives the combined height-and-weight wording, and anything else gives upload wording joining
	 * the photo and video counts. For example, contentTypes "1,2" with imgNum 3 and videoNum 1
	 * gives userName, 上传了3张照片和1个视频到, babyName, 的成长日记. Any exception, including a non-numeric
	 * entry, yields an empty string.
	 */
	private String parserMessage(String content) {
		try {
			JSONObject msg = new JSONObject(content);
			String userName = msg.getString("userName");
			String babyName = msg.getString("babyName");
			int imgNum = msg.optInt("imgNum");
			int videoNum = msg.optInt("videoNum");
			String types = msg.getString("contentTypes");
			ArrayList<String> typeList = new ArrayList<String>();
			// The guard keeps an empty contentTypes from splitting into one empty entry, which
			// would fail the integer parse.
			if (!"".equals(types)) {
				String[] array = types.split(",");
				for (int i = 0; i < array.length; i++) {
					typeList.add(array[i]);
				}
			}
			String time = msg.getString("feedTime");
			StringBuilder sb = new StringBuilder();
			int size = typeList.size();
			if (size > 0) {
				if (size == 1) {
					int ctype = Integer.valueOf(typeList.get(0));
					if (ctype == 1) {
						sb.append(userName).append("上传了");
						if (imgNum > 0) {
							sb.append(imgNum).append("张照片").append("到")
									.append(babyName).append("的成长日记");
						}
					} else if (ctype == 2) {
						sb.append(userName).append("上传了");
						if (videoNum > 0) {
							sb.append(videoNum).append("个视频").append("到")
									.append(babyName).append("的成长日记");
						}
					} else if (ctype == 4) {
						sb.append(userName).append("发表了").append(babyName)
								.append(time).append("的身高记录");
					} else if (ctype == 5) {
						sb.append(userName).append("发表了").append(babyName)
								.append(time).append("的体重记录");
					}
				} else {
					int ctype = Integer.valueOf(typeList.get(0));
					if (ctype == 4) {
						sb.append(userName).append("发表了").append(babyName)
								.append(time).append("的身高、体重记录");
					} else {
						sb.append(userName).append("上传了");
						if (imgNum > 0) {
							sb.append(imgNum).append("张照片");
						}
						if (videoNum > 0) {
							if (imgNum > 0) {
								sb.append("和");
							}
							sb.append(videoNum).append("个视频");
						}
						sb.append("到").append(babyName).append("的成长日记");
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Types 2003, 2004 and 3003 show the content field, 3002 shows the composed upload text, and
	 * every other type shows the raw message.
	 */
	private String formatMsg(Baby56PushMessage msg) {
		String resizedInfoMsg = null;
		if (msg.getType() == 2003
				|| msg.getType() == 2004
				|| msg.getType() == 3003) {
			resizedInfoMsg = parsePraiseOrCommentMessage(msg.getMsg());
		} else if (msg.getType() == 3002) {
			resizedInfoMsg = parserMessage(msg.getMsg());
		} else {
			resizedInfoMsg = msg.getMsg();
		}
		return resizedInfoMsg;
	}

	/**
	 * Collapses the praise and comment types into 3003, so they share one notification id and
	 * PendingIntent request code.
	 */
	private int formatType(Baby56PushMessage msg) {
		if (msg.getType() == 2003
				|| msg.getType() == 2004
				|| msg.getType() == 3003) {
			return 3003;
		} else {
			return msg.getType();
		}
	}

}
