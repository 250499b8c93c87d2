// Stand-in for the native library libBaby56Sdk.so, part Baby56DynamicMessage: the counts of new
// dynamics, notices and messages the main screen's badge and the feed's banner show, read from
// the store; the lists of dynamics and notices, the unread praises and comments, and what of them
// reaches a user as a push when his session opens. Written from the app's callers
// (Baby56MainActivity, Baby56FeedListView, module/dynamicmsg, Baby56UnReadMessageActivity).
package com.meldedor.shadows;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicInfoEx;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicMessageListener;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NewMessageInfo;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56NotificationInfo;
import com.meldedor.sdk.Baby56DynamicMessage.InteractvieFromType;
import com.meldedor.sdk.Baby56DynamicMessage.NewMessageType;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@Implements(value = Baby56DynamicMessage.class, isInAndroidSdk = false)
public class ShadowBaby56DynamicMessage {

	@Implementation
	protected void getNewDynamicAndNotificationCount(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				int dynamics;
				int notices;
				synchronized (ShadowBaby56App.LOCK) {
					dynamics = dynamicsOfCurrentUser();
					notices = noticesOfCurrentUser();
				}
				if (listener != null) {
					listener.onGetNewDynamicAndNotificationCount(dynamics, notices, ShadowBaby56App.ok());
				}
			}
		});
	}

	@Implementation
	protected void getNewMessageCount(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				int notices;
				synchronized (ShadowBaby56App.LOCK) {
					notices = newMessagesOfCurrentUser();
				}
				if (listener != null) {
					listener.onGetNewMessageCount(notices, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The unread dynamics of the signed-in user. */
	static int dynamicsOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Dynamic d : user == null ? new ArrayList<Baby56Store.Dynamic>() : dynamicsOf(user.id)) {
			if (!d.readBy.contains(user.id)) {
				n++;
			}
		}
		return n;
	}

	/** The unread notices of the signed-in user. */
	static int noticesOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Notice notice : user == null ? new ArrayList<Baby56Store.Notice>() : noticesOf(user.id)) {
			if (!notice.read) {
				n++;
			}
		}
		return n;
	}

	// Dynamics and notices.
	// (Baby56DynamicMsgView with its two lists, Baby56DetailActivity's dynamic mode,
	// Baby56UnReadMessageActivity, and what a session gets as a push when it opens)

	/** Entries per page of both lists: the app asks for another page after a full one of 20. */
	static final int PAGE = 20;

	/** Per user and list ("d" dynamics, "n" notices), how many the pages since its first one handed out. */
	private static final Map<String, Integer> handedOut = new HashMap<String, Integer>();
	/** The store handedOut belongs to: another one (a new run) starts it afresh. */
	private static Baby56Store pagesStore;

	@Implementation
	protected void getFirstPageDynamicEx(Baby56DynamicMessageListener listener) {
		dynamicPage(true, listener);
	}

	@Implementation
	protected void getNextPageDynamicEx(Baby56DynamicMessageListener listener) {
		dynamicPage(false, listener);
	}

	@Implementation
	protected void getFirstPageNotification(Baby56DynamicMessageListener listener) {
		noticePage(true, listener);
	}

	@Implementation
	protected void getNextPageNotification(Baby56DynamicMessageListener listener) {
		noticePage(false, listener);
	}

	@Implementation
	protected void getDynamicInfo(final int dynamicId, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56DynamicInfoEx info = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Dynamic d = dynamicSeen(s, dynamicId);
					info = d == null ? null : dynamicInfo(s, d);
				}
				if (listener != null) {
					listener.onGetDynamicInfo(info, info == null ? ShadowBaby56App.fail("动态不存在") : ShadowBaby56App.ok());
				}
			}
		});
	}

	@Implementation
	protected void setDyanmicReaded(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					if (user != null) {
						for (Baby56Store.Dynamic d : dynamicsOf(user.id)) {
							if (!d.readBy.contains(user.id)) {
								d.readBy.add(user.id);
							}
						}
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetDynamicReaded(result(user));
				}
			}
		});
	}

	@Implementation
	protected void setNotificationReaded(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					if (user != null) {
						for (Baby56Store.Notice n : noticesOf(user.id)) {
							n.read = true;
						}
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetNotificationReaded(result(user));
				}
			}
		});
	}

	private static void dynamicPage(final boolean first, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56DynamicInfoEx> out = new ArrayList<Baby56DynamicInfoEx>();
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					if (user != null) {
						for (Baby56Store.Dynamic d : page(dynamicsOf(user.id), "d" + user.id, first)) {
							out.add(dynamicInfo(ShadowBaby56App.store(), d));
						}
					}
				}
				if (listener != null) {
					listener.onGetDynamicInfosEx(out, result(user));
				}
			}
		});
	}

	private static void noticePage(final boolean first, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56NotificationInfo> out = new ArrayList<Baby56NotificationInfo>();
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					if (user != null) {
						for (Baby56Store.Notice n : page(noticesOf(user.id), "n" + user.id, first)) {
							out.add(notificationInfo(ShadowBaby56App.store(), n));
						}
					}
				}
				if (listener != null) {
					listener.onGetNotificationInfos(out, result(user));
				}
			}
		});
	}

	/** The next PAGE entries of a list, after those its pages since the first one handed out. */
	private static <T> List<T> page(List<T> all, String key, boolean first) {
		if (ShadowBaby56App.store() != pagesStore) {
			pagesStore = ShadowBaby56App.store();
			handedOut.clear();
		}
		Integer from = first ? null : handedOut.get(key);
		int start = from == null ? 0 : Math.min(from, all.size());
		int end = Math.min(start + PAGE, all.size());
		handedOut.put(key, end);
		return all.subList(start, end);
	}

	private static Baby56Result result(Baby56Store.User user) {
		return user == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok();
	}

	/** The dynamics the user may read, of media or records others put in, newest first. */
	static List<Baby56Store.Dynamic> dynamicsOf(int userId) {
		Baby56Store s = ShadowBaby56App.store();
		syncDynamics(s);
		Set<Integer> albums = readable(s, userId);
		List<Baby56Store.Dynamic> out = new ArrayList<Baby56Store.Dynamic>();
		for (Baby56Store.Dynamic d : s.dynamics) {
			if (d.userId != userId && d.mediaCount > 0 && albums.contains(d.albumId)) {
				out.add(d);
			}
		}
		Collections.sort(out, new Comparator<Baby56Store.Dynamic>() {
			@Override
			public int compare(Baby56Store.Dynamic a, Baby56Store.Dynamic b) {
				return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;
			}
		});
		return out;
	}

	/** The baby albums the user may read: of his families, and of friends who opened theirs to him. */
	static Set<Integer> readable(Baby56Store s, int userId) {
		Set<Integer> out = new HashSet<Integer>();
		for (Baby56AlbumInfo a : ShadowBaby56Family.albumsOf(s, userId)) {
			out.add(a.getAlbumId());
		}
		for (Baby56Store.Friend f : s.friends) {
			if (f.friendId == userId && f.permission) {
				for (Baby56AlbumInfo a : ShadowBaby56Family.albumsOf(s, f.userId)) {
					out.add(a.getAlbumId());
				}
			}
		}
		return out;
	}

	/** Whether a feed item is a photo or video of a day of a baby album (what dynamics are made of). */
	private static boolean isMedia(Baby56Store s, Baby56Store.Feed f) {
		return (f.type == 1 || f.type == 2) && inBabyDay(s, f);
	}

	/** Whether a feed item is a height or weight record of a day of a baby album (a record dynamic). */
	private static boolean isRecord(Baby56Store s, Baby56Store.Feed f) {
		return (f.type == 4 || f.type == 5) && inBabyDay(s, f);
	}

	private static boolean inBabyDay(Baby56Store s, Baby56Store.Feed f) {
		return !ShadowBaby56FeedStream.deleted(f) && ShadowBaby56FeedStream.day(f.feedTime) != null
				&& s.findBaby(f.albumId) != null;
	}

	/**
	 * Brings the dynamics up to the feeds: one for each user, baby album and day he put photos or
	 * videos in, and one for those he recorded heights or weights on; one that got more of them is
	 * new (unread) again.
	 */
	static void syncDynamics(Baby56Store s) {
		Map<String, Baby56Store.Dynamic> dynamics = new HashMap<String, Baby56Store.Dynamic>();
		for (Baby56Store.Dynamic d : s.dynamics) {
			dynamics.put(d.userId + "/" + d.albumId + "/" + d.day + "/" + d.record, d);
		}
		Map<Baby56Store.Dynamic, long[]> counts = new HashMap<Baby56Store.Dynamic, long[]>();
		boolean changed = false;
		for (Baby56Store.Feed f : s.feeds) {
			boolean record = isRecord(s, f);
			if (!record && !isMedia(s, f)) {
				continue;
			}
			String day = ShadowBaby56FeedStream.day(f.feedTime);
			String key = f.userId + "/" + f.albumId + "/" + day + "/" + record;
			Baby56Store.Dynamic d = dynamics.get(key);
			if (d == null) {
				d = new Baby56Store.Dynamic();
				d.id = s.nextId("dynamic");
				d.userId = f.userId;
				d.albumId = f.albumId;
				d.day = day;
				d.record = record;
				s.dynamics.add(d);
				dynamics.put(key, d);
				changed = true;
			}
			long[] count = counts.get(d);
			if (count == null) {
				count = new long[2];
				counts.put(d, count);
			}
			count[0]++;
			count[1] = Math.max(count[1], f.createTime);
		}
		for (Baby56Store.Dynamic d : s.dynamics) {
			long[] count = counts.containsKey(d) ? counts.get(d) : new long[2];
			if (count[0] > d.mediaCount) {
				d.createTime = count[1];
				d.readBy.clear();
			}
			if (count[0] != d.mediaCount) {
				d.mediaCount = (int) count[0];
				changed = true;
			}
		}
		if (changed) {
			ShadowBaby56App.save();
		}
	}

	/** A dynamic's photos and videos (its records for a record dynamic), newest first. */
	static List<Baby56Store.Feed> media(Baby56Store s, Baby56Store.Dynamic d) {
		List<Baby56Store.Feed> out = new ArrayList<Baby56Store.Feed>();
		for (Baby56Store.Feed f : s.feeds) {
			if (f.userId == d.userId && f.albumId == d.albumId && (d.record ? isRecord(s, f) : isMedia(s, f))
					&& d.day.equals(ShadowBaby56FeedStream.day(f.feedTime))) {
				out.add(f);
			}
		}
		Collections.sort(out, ShadowBaby56FeedStream.NEWEST_FIRST);
		return out;
	}

	static Baby56DynamicInfoEx dynamicInfo(Baby56Store s, Baby56Store.Dynamic d) {
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		int photos = 0;
		float height = 0;
		float weight = 0;
		for (Baby56Store.Feed f : media(s, d)) {
			if (d.record) {
				// One type a kind: the day's newest height and weight.
				if (!types.contains(f.type)) {
					types.add(f.type);
					ids.add(f.id);
					height = f.type == 4 ? f.height : height;
					weight = f.type == 5 ? f.weight : weight;
				}
				continue;
			}
			urls.add(f.imgUrl == null ? "" : f.imgUrl);
			ids.add(f.id);
			types.add(f.type);
			photos += f.type == 1 ? 1 : 0;
		}
		if (d.record) {
			// Height first: a height and a weight of the day are one record.
			Collections.sort(types);
		}
		ArrayList<Baby56CommentInfo> comments = new ArrayList<Baby56CommentInfo>();
		for (Baby56Store.Comment c : s.comments) {
			if (c.dynamicId == d.id) {
				comments.add(ShadowBaby56FeedStream.commentInfo(s, c));
			}
		}
		ArrayList<Baby56PraiseInfo> praises = new ArrayList<Baby56PraiseInfo>();
		for (Baby56Store.Praise p : s.praises) {
			if (p.dynamicId == d.id) {
				praises.add(ShadowBaby56FeedStream.praiseInfo(s, p));
			}
		}
		Baby56Store.User from = s.findUser(d.userId);
		Baby56Store.Baby baby = s.findBaby(d.albumId);
		return new Baby56DynamicInfoEx(d.id, d.albumId, d.userId, photos, urls.size() - photos,
				from == null ? "" : from.nickName, from == null ? "" : from.headerPic, baby == null ? "" : baby.name,
				time(d.createTime), pastTime(d.createTime), height, weight, urls, ids, d.day, types, comments, praises);
	}

	/**
	 * Brings the notices up to the store: one for each invitation to a user, and for each praise
	 * or comment on what he put in (a photo or video, a day, a dynamic) or replying to him.
	 */
	static void syncNotices(Baby56Store s) {
		int before = s.notices.size();
		for (Baby56Store.Invitation inv : s.invitations) {
			notice(s, inv.toUserId, 3, inv.id, System.currentTimeMillis());
		}
		for (Baby56Store.Praise p : s.praises) {
			for (int userId : concerned(s, p.albumId, p.feedId, p.feedTime, p.dynamicId, 0)) {
				notice(s, p.userId == userId ? 0 : userId, 1, p.id, p.time);
			}
		}
		for (Baby56Store.Comment c : s.comments) {
			for (int userId : concerned(s, c.albumId, c.feedId, c.feedTime, c.dynamicId, c.replyToUserId)) {
				notice(s, c.userId == userId ? 0 : userId, 2, c.id, c.time);
			}
		}
		if (s.notices.size() != before) {
			ShadowBaby56App.save();
		}
	}

	/** Who a praise or comment concerns: who put in the item, the day's items or the dynamic, and whom it answers. */
	private static Set<Integer> concerned(Baby56Store s, int albumId, int feedId, String day, int dynamicId, int replyTo) {
		Set<Integer> out = new HashSet<Integer>();
		for (Baby56Store.Feed f : s.feeds) {
			if (dynamicId == 0 && f.albumId == albumId && (feedId != 0 ? f.id == feedId
					: day != null && day.equals(ShadowBaby56FeedStream.day(f.feedTime)))) {
				out.add(f.userId);
			}
		}
		for (Baby56Store.Dynamic d : s.dynamics) {
			if (dynamicId != 0 && d.id == dynamicId) {
				out.add(d.userId);
			}
		}
		if (replyTo != 0) {
			out.add(replyTo);
		}
		return out;
	}

	/** Adds the notice of a user (not 0) about an invitation, praise or comment, unless he has it. */
	private static void notice(Baby56Store s, int userId, int type, int sourceId, long time) {
		for (Baby56Store.Notice n : s.notices) {
			if (n.userId == userId && n.type == type && n.sourceId == sourceId) {
				return;
			}
		}
		if (userId != 0) {
			Baby56Store.Notice n = new Baby56Store.Notice();
			n.id = s.nextId("notice");
			n.userId = userId;
			n.type = type;
			n.sourceId = sourceId;
			n.createTime = time;
			s.notices.add(n);
		}
	}

	/**
	 * The operator sends a user a notice: type 4 a system message, 5 a system notification with the
	 * address (url) of its page. It is listed with his notices, unread, and reaches him as a push
	 * (1001: its text, its page) when he is signed in. Returns its id.
	 */
	public static int sendNotice(int userId, int type, String text, String url) {
		Baby56Store.Notice n = new Baby56Store.Notice();
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store s = ShadowBaby56App.store();
			n.id = s.nextId("notice");
			n.userId = userId;
			n.type = type;
			n.text = text;
			n.url = url;
			n.createTime = System.currentTimeMillis();
			s.notices.add(n);
			ShadowBaby56App.save();
		}
		ShadowBaby56App.push(userId, 1001, text, url == null ? "" : url, n.id);
		return n.id;
	}

	/** The user's notices whose invitation, praise or comment is still there, and the operator's, newest first. */
	static List<Baby56Store.Notice> noticesOf(int userId) {
		Baby56Store s = ShadowBaby56App.store();
		syncNotices(s);
		List<Baby56Store.Notice> out = new ArrayList<Baby56Store.Notice>();
		for (Baby56Store.Notice n : s.notices) {
			if (n.userId == userId && (invitation(s, n) != null || praise(s, n) != null || comment(s, n) != null
					|| n.type == 4 || n.type == 5)) {
				out.add(n);
			}
		}
		Collections.sort(out, new Comparator<Baby56Store.Notice>() {
			@Override
			public int compare(Baby56Store.Notice a, Baby56Store.Notice b) {
				return a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id;
			}
		});
		return out;
	}

	private static Baby56Store.Invitation invitation(Baby56Store s, Baby56Store.Notice n) {
		for (Baby56Store.Invitation inv : s.invitations) {
			if (n.type == 3 && inv.id == n.sourceId) {
				return inv;
			}
		}
		return null;
	}

	private static Baby56Store.Praise praise(Baby56Store s, Baby56Store.Notice n) {
		for (Baby56Store.Praise p : s.praises) {
			if (n.type == 1 && p.id == n.sourceId) {
				return p;
			}
		}
		return null;
	}

	private static Baby56Store.Comment comment(Baby56Store s, Baby56Store.Notice n) {
		for (Baby56Store.Comment c : s.comments) {
			if (n.type == 2 && c.id == n.sourceId) {
				return c;
			}
		}
		return null;
	}

	/** A notice as the messages list shows it; an invitation is answered by its own id (agreeInvite). */
	static Baby56NotificationInfo notificationInfo(Baby56Store s, Baby56Store.Notice n) {
		if (n.type == 4 || n.type == 5) {
			return new Baby56NotificationInfo(n.id, 0, 0, n.read, n.type, 0, "系统消息", time(n.createTime),
					pastTime(n.createTime), n.text, n.url == null ? "" : n.url, "");
		}
		Baby56Store.Invitation inv = invitation(s, n);
		if (inv != null) {
			Baby56Store.User from = s.findUser(inv.fromUserId);
			// The store's states 0 waiting, 1 agreed, 2 refused are the app's 0, 2, 1.
			int status = inv.state == 1 ? 2 : inv.state == 2 ? 1 : 0;
			return new Baby56NotificationInfo(inv.id, inv.fromUserId, inv.role, n.read, n.type, status,
					from == null ? "" : from.nickName, time(n.createTime), pastTime(n.createTime),
					ShadowBaby56Family.inviteText(inv), "", from == null ? "" : from.headerPic);
		}
		Baby56NewMessageInfo m = messageInfo(s, n);
		return new Baby56NotificationInfo(m.getId(), m.getUserId(), 0, n.read, n.type, 0, m.getUserName(),
				m.getCreateTime(), m.getPastTime(), text(m), "", m.getUserPicUrl());
	}

	/** What a praise or comment says: 赞了你的照片 (成长日记, 动态), or the comment's text. */
	private static String text(Baby56NewMessageInfo m) {
		if (m.getMessageType() == NewMessageType.NewMessageType_Comment) {
			return m.getComment();
		}
		return m.getFrom() == InteractvieFromType.InteractiveFrom_OneFeed ? "赞了你的照片"
				: m.getFrom() == InteractvieFromType.InteractiveFrom_OneDay ? "赞了你的成长日记" : "赞了你的动态";
	}

	/** A praise or comment notice as the unread-messages screen shows and opens it. */
	static Baby56NewMessageInfo messageInfo(Baby56Store s, Baby56Store.Notice n) {
		Baby56Store.Praise p = praise(s, n);
		Baby56Store.Comment c = comment(s, n);
		int albumId = p != null ? p.albumId : c.albumId;
		int feedId = p != null ? p.feedId : c.feedId;
		int dynamicId = p != null ? p.dynamicId : c.dynamicId;
		int replyTo = c == null ? 0 : c.replyToUserId;
		String feedTime = p != null ? p.feedTime : c.feedTime;
		List<String> pics = new ArrayList<String>();
		for (Baby56Store.Feed f : s.feeds) {
			if (dynamicId == 0 && f.albumId == albumId && (feedId != 0 ? f.id == feedId
					: feedTime != null && feedTime.equals(ShadowBaby56FeedStream.day(f.feedTime))) && isMedia(s, f)) {
				pics.add(f.imgUrl);
				feedTime = feedId != 0 ? f.feedTime : feedTime;
			}
		}
		for (Baby56Store.Dynamic d : s.dynamics) {
			if (dynamicId != 0 && d.id == dynamicId) {
				for (Baby56Store.Feed f : d.record ? new ArrayList<Baby56Store.Feed>() : media(s, d)) {
					pics.add(f.imgUrl);
				}
				feedTime = d.day;
			}
		}
		Baby56Store.User from = s.findUser(p != null ? p.userId : c.userId);
		Baby56Store.User to = s.findUser(replyTo);
		Baby56Store.Baby baby = s.findBaby(albumId);
		return new Baby56NewMessageInfo(n.type, dynamicId != 0 ? 3 : feedId != 0 ? 1 : 2, albumId, n.sourceId,
				dynamicId != 0 ? dynamicId : feedId, from == null ? 0 : from.id, replyTo, replyTo != 0 ? 1 : 0, 0, 0,
				from == null ? "" : from.nickName, from == null ? "" : from.headerPic, time(n.createTime),
				pastTime(n.createTime), baby == null ? "" : baby.name, to == null ? "" : to.nickName, feedTime,
				c == null ? "" : c.text, pics);
	}

	/** The signed-in user's praises and comments he has not read on the unread-messages screen, newest first. */
	static List<Baby56Store.Notice> newMessagesOf(Baby56Store.User user) {
		List<Baby56Store.Notice> out = new ArrayList<Baby56Store.Notice>();
		for (Baby56Store.Notice n : user == null ? out : noticesOf(user.id)) {
			if ((n.type == 1 || n.type == 2) && !n.messageRead) {
				out.add(n);
			}
		}
		return out;
	}

	static int newMessagesOfCurrentUser() {
		return newMessagesOf(ShadowBaby56App.currentUser()).size();
	}

	@Implementation
	protected void getNewMessageInfo(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56NewMessageInfo> out = new ArrayList<Baby56NewMessageInfo>();
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					for (Baby56Store.Notice n : newMessagesOf(user)) {
						out.add(messageInfo(ShadowBaby56App.store(), n));
					}
				}
				if (listener != null) {
					listener.onGetNewMessageInfo(out, result(user));
				}
			}
		});
	}

	@Implementation
	protected void setMessageReaded(final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.User user;
				synchronized (ShadowBaby56App.LOCK) {
					user = ShadowBaby56App.currentUser();
					for (Baby56Store.Notice n : newMessagesOf(user)) {
						n.messageRead = true;
					}
					ShadowBaby56App.save();
				}
				if (listener != null) {
					listener.onSetMessageReaded(result(user));
				}
			}
		});
	}

	/** The signed-in user praises a dynamic he may read (callers pass the album id first). */
	@Implementation
	protected void setDynamicPraise(int albumId, final int dynamicId, final Baby56DynamicMessageListener listener) {
		dynamicPraise(dynamicId, true, listener);
	}

	@Implementation
	protected void removeDynamicPraise(int albumId, final int dynamicId, final Baby56DynamicMessageListener listener) {
		dynamicPraise(dynamicId, false, listener);
	}

	/** The signed-in user comments on a dynamic he may read, or replies there (repliedId: the user he answers). */
	@Implementation
	protected void addDynamicComment(int albumId, final int dynamicId, final String comment, final int repliedId,
			final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				int id = 0;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Dynamic d = dynamicSeen(s, dynamicId);
					error = d == null ? "动态不存在" : comment == null || comment.trim().length() == 0 ? "评论内容为空"
							: repliedId != 0 && s.findUser(repliedId) == null ? "用户不存在" : null;
					if (error == null) {
						Baby56Store.Comment c = new Baby56Store.Comment();
						c.id = id = s.nextId("comment");
						c.albumId = d.albumId;
						c.userId = s.currentUserId;
						c.dynamicId = dynamicId;
						c.replyToUserId = repliedId;
						c.text = comment;
						c.time = System.currentTimeMillis();
						s.comments.add(c);
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onAddDynamicComment(id, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	private static void dynamicPraise(final int dynamicId, final boolean on, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Dynamic d = dynamicSeen(s, dynamicId);
					Baby56Store.Praise mine = null;
					for (Baby56Store.Praise p : s.praises) {
						if (p.dynamicId == dynamicId && p.userId == s.currentUserId) {
							mine = p;
						}
					}
					error = d == null ? "动态不存在" : on && mine != null ? "已经赞过了" : !on && mine == null ? "还没有赞过" : null;
					if (error == null && on) {
						Baby56Store.Praise p = new Baby56Store.Praise();
						p.id = s.nextId("praise");
						p.albumId = d.albumId;
						p.userId = s.currentUserId;
						p.dynamicId = dynamicId;
						p.time = System.currentTimeMillis();
						s.praises.add(p);
					} else if (error == null) {
						s.praises.remove(mine);
					}
					ShadowBaby56App.save();
				}
				if (listener != null) {
					Baby56Result result = error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error);
					if (on) {
						listener.onSetDynamicPraise(result);
					} else {
						listener.onRemoveDynamicPraise(result);
					}
				}
			}
		});
	}

	/** The dynamic, when the signed-in user may read its album (its own uploader too), else null. */
	private static Baby56Store.Dynamic dynamicSeen(Baby56Store s, int dynamicId) {
		syncDynamics(s);
		for (Baby56Store.Dynamic d : s.dynamics) {
			if (s.currentUserId != 0 && d.id == dynamicId && d.mediaCount > 0
					&& readable(s, s.currentUserId).contains(d.albumId)) {
				return d;
			}
		}
		return null;
	}

	/**
	 * What waited for the signed-in user while he was away, as the push server sends it when his
	 * session opens: the counts of his unread notices and dynamics (3001), his unread praises and
	 * comments with the newest one's text (3003), and his newest unread dynamic (3002). Taken now, it arrives a second later, with the
	 * invitations (ShadowBaby56Family.pushWaitingInvitations).
	 */
	static void pushWaitingNews() {
		final int userId;
		final String counts;
		final String message;
		String dynamic = null;
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.currentUser();
			if (user == null) {
				return;
			}
			userId = user.id;
			int notices = noticesOfCurrentUser();
			int dynamics = dynamicsOfCurrentUser();
			counts = notices + dynamics == 0 ? null
					: "{\"messagecount\":" + notices + ",\"dynamiccount\":" + dynamics + "}";
			List<Baby56Store.Notice> news = newMessagesOf(user);
			if (news.isEmpty()) {
				message = null;
			} else {
				Baby56NewMessageInfo m = messageInfo(ShadowBaby56App.store(), news.get(0));
				String content = m.getUserName() + (m.getMessageType() == NewMessageType.NewMessageType_Praise ? text(m)
						: "评论了你：" + m.getComment());
				message = "{\"messagecount\":" + news.size() + ",\"content\":" + JSON.toJSONString(content)
						+ ",\"contentType\":" + news.get(0).type + "}";
			}
			for (Baby56Store.Dynamic d : dynamicsOf(userId)) {
				if (dynamic == null && !d.readBy.contains(userId)) {
					Baby56DynamicInfoEx info = dynamicInfo(ShadowBaby56App.store(), d);
					dynamic = "{\"userName\":" + JSON.toJSONString(info.getUserName()) + ",\"babyName\":"
							+ JSON.toJSONString(info.getBabyName()) + ",\"imgNum\":" + info.getImgNum() + ",\"videoNum\":"
							+ info.getVideoNum() + ",\"contentTypes\":\"" + TextUtils.join(",", info.getContentTypes())
							+ "\",\"feedTime\":\"" + info.getFeedTime() + "\"}";
				}
			}
		}
		final String newDynamic = dynamic;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (counts != null) {
					ShadowBaby56App.push(userId, 3001, counts, "", 0);
				}
				if (message != null) {
					ShadowBaby56App.push(userId, 3003, message, "", 0);
				}
				if (newDynamic != null) {
					ShadowBaby56App.push(userId, 3002, newDynamic, "", 0);
				}
			}
		}, 1000);
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ms));
	}

	/** How long ago, as the lists show it: 刚刚, 5分钟前, 3小时前, 2天前, else the date. */
	static String pastTime(long ms) {
		long minutes = (System.currentTimeMillis() - ms) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
	}


	// Praise and comments.

	/** The signed-in user praises a feed item (callers pass the album id first). */
	@Implementation
	protected void setPraise(final int albumId, final int contentId, final Baby56DynamicMessageListener listener) {
		praise(albumId, contentId, null, true, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onSetPraise(result);
			}
		}, listener);
	}

	@Implementation
	protected void removePraise(final int albumId, final int contentId, final Baby56DynamicMessageListener listener) {
		praise(albumId, contentId, null, false, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onRemovePraise(result);
			}
		}, listener);
	}

	/** The signed-in user praises the day of feedTime. */
	@Implementation
	protected void setFeedPraise(final int albumId, final String feedTime, final Baby56DynamicMessageListener listener) {
		praise(albumId, 0, feedTime, true, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onSetFeedPraise(result);
			}
		}, listener);
	}

	@Implementation
	protected void removeFeedPraise(final int albumId, final String feedTime,
			final Baby56DynamicMessageListener listener) {
		praise(albumId, 0, feedTime, false, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onRemoveFeedPraise(result);
			}
		}, listener);
	}

	/** The signed-in user comments on a feed item, or replies (repliedId: the user he answers). */
	@Implementation
	protected void addComment(final int albumId, final int contentId, final String comment, final int repliedId,
			final Baby56DynamicMessageListener listener) {
		comment(albumId, contentId, null, comment, repliedId, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onAddComment(id, result);
			}
		}, listener);
	}

	/** The signed-in user comments on the day of feedTime, or replies there. */
	@Implementation
	protected void addFeedComment(final int albumId, final String feedTime, final String comment,
			final int repliedId, final Baby56DynamicMessageListener listener) {
		comment(albumId, 0, feedTime, comment, repliedId, new Answer() {
			@Override
			void answer(int id, Baby56Result result) {
				listener.onAddFeedComment(id, result);
			}
		}, listener);
	}

	/** The signed-in user takes back a comment of his own. */
	@Implementation
	protected void removeComment(final int albumId, final int commentId, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error = "评论不存在";
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					for (Baby56Store.Comment c : s.comments) {
						if (c.id == commentId && c.albumId == albumId) {
							error = user == null || c.userId != user.id ? "只能删除自己的评论" : null;
							if (error == null) {
								s.comments.remove(c);
								ShadowBaby56App.save();
							}
							break;
						}
					}
				}
				if (listener != null) {
					listener.onRemoveComment(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** The comments and praises of a dynamic, oldest first. */
	@Implementation
	protected void getCommentAndPraiseList(final int dynamicId, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				List<Baby56CommentInfo> comments = new ArrayList<Baby56CommentInfo>();
				List<Baby56PraiseInfo> praises = new ArrayList<Baby56PraiseInfo>();
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					for (Baby56Store.Comment c : s.comments) {
						if (dynamicId != 0 && c.dynamicId == dynamicId) {
							comments.add(ShadowBaby56FeedStream.commentInfo(s, c));
						}
					}
					for (Baby56Store.Praise p : s.praises) {
						if (dynamicId != 0 && p.dynamicId == dynamicId) {
							praises.add(ShadowBaby56FeedStream.praiseInfo(s, p));
						}
					}
				}
				if (listener != null) {
					listener.onGetCommentAndPraiseList(comments, praises, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** Hands a result (and the new record's id) to the listener's callback. */
	private abstract static class Answer {
		abstract void answer(int id, Baby56Result result);
	}

	/**
	 * Why the signed-in user may not praise or comment in the album (he sees it: a relative or a
	 * friend of its family), or null.
	 */
	private static String mayInteract(Baby56Store s, int albumId) {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		Baby56Store.Baby baby = s.findBaby(albumId);
		if (user == null) {
			return "请先登录";
		}
		if (baby == null) {
			return "相册不存在";
		}
		return s.findMember(baby.familyId, user.id) == null && findFriendOfFamily(s, baby.familyId, user.id) == null
				? "没有权限" : null;
	}

	/** A friendship between the user and a relative of the family, or null. */
	private static Baby56Store.Friend findFriendOfFamily(Baby56Store s, int familyId, int userId) {
		for (Baby56Store.Member m : s.members) {
			if (m.familyId == familyId && s.findFriend(userId, m.userId) != null) {
				return s.findFriend(userId, m.userId);
			}
		}
		return null;
	}

	/** Whether a feed item (contentId, or the day of feedTime when 0) of the album can be praised. */
	private static boolean exists(Baby56Store s, int albumId, int contentId) {
		if (contentId == 0) {
			return true;
		}
		for (Baby56Store.Feed f : s.feeds) {
			if (f.id == contentId && f.albumId == albumId && !ShadowBaby56FeedStream.deleted(f)) {
				return true;
			}
		}
		return false;
	}

	/** Adds (on) or takes back the user's praise of a feed item or a day. */
	private static void praise(final int albumId, final int contentId, final String feedTime, final boolean on,
			final Answer answer, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					error = mayInteract(s, albumId);
					if (error == null && (!exists(s, albumId, contentId) || (contentId == 0 && ShadowBaby56FeedStream.day(feedTime) == null))) {
						error = "内容不存在";
					}
					if (error == null) {
						// The user's praise of the item, or of the day: taking back the day's takes
						// back his praises of its items too.
						List<Baby56Store.Praise> mine = new ArrayList<Baby56Store.Praise>();
						for (Baby56Store.Praise p : s.praises) {
							if (p.albumId == albumId && p.userId == ShadowBaby56App.currentUser().id && p.dynamicId == 0
									&& (contentId != 0 ? p.feedId == contentId : ShadowBaby56FeedStream.ofDay(s,
											p.feedId, p.feedTime, ShadowBaby56FeedStream.day(feedTime), !on))) {
								mine.add(p);
							}
						}
						if (on && !mine.isEmpty()) {
							error = "已经赞过了";
						} else if (!on && mine.isEmpty()) {
							error = "还没有赞过";
						} else if (on) {
							Baby56Store.Praise p = new Baby56Store.Praise();
							p.id = s.nextId("praise");
							p.albumId = albumId;
							p.userId = ShadowBaby56App.currentUser().id;
							p.feedId = contentId;
							p.feedTime = contentId == 0 ? ShadowBaby56FeedStream.day(feedTime) : null;
							p.time = System.currentTimeMillis();
							s.praises.add(p);
						} else {
							s.praises.removeAll(mine);
						}
						if (error == null) {
							ShadowBaby56App.save();
						}
					}
				}
				if (listener != null) {
					answer.answer(0, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** Adds the user's comment (or reply) on a feed item or a day; answers its id. */
	private static void comment(final int albumId, final int contentId, final String feedTime, final String text,
			final int repliedId, final Answer answer, final Baby56DynamicMessageListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				int id = 0;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					error = mayInteract(s, albumId);
					if (error == null && (!exists(s, albumId, contentId) || (contentId == 0 && ShadowBaby56FeedStream.day(feedTime) == null))) {
						error = "内容不存在";
					} else if (error == null && (text == null || text.trim().length() == 0)) {
						error = "评论内容为空";
					} else if (error == null && repliedId != 0 && s.findUser(repliedId) == null) {
						error = "用户不存在";
					}
					if (error == null) {
						Baby56Store.Comment c = new Baby56Store.Comment();
						c.id = id = s.nextId("comment");
						c.albumId = albumId;
						c.userId = ShadowBaby56App.currentUser().id;
						c.feedId = contentId;
						c.feedTime = contentId == 0 ? ShadowBaby56FeedStream.day(feedTime) : null;
						c.replyToUserId = repliedId;
						c.text = text;
						c.time = System.currentTimeMillis();
						s.comments.add(c);
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					answer.answer(id, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}
}
