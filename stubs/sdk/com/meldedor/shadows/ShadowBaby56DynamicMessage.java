// Stand-in for the native library libBaby56Sdk.so, part Baby56DynamicMessage: the counts of new
// dynamics, notices and messages the main screen's badge and the feed's banner show, read from
// the store. Written from the app's callers (Baby56MainActivity, Baby56FeedListView).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56DynamicMessage;
import com.meldedor.sdk.Baby56DynamicMessage.Baby56DynamicMessageListener;
import com.meldedor.sdk.Baby56FeedStream.Baby56CommentInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56PraiseInfo;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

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
					notices = noticesOfCurrentUser();
				}
				if (listener != null) {
					listener.onGetNewMessageCount(notices, ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The dynamics the store holds for the signed-in user. */
	static int dynamicsOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Dynamic d : ShadowBaby56App.store().dynamics) {
			if (user != null && d.userId == user.id) {
				n++;
			}
		}
		return n;
	}

	/** The notices the store holds for the signed-in user. */
	static int noticesOfCurrentUser() {
		Baby56Store.User user = ShadowBaby56App.currentUser();
		int n = 0;
		for (Baby56Store.Notice notice : ShadowBaby56App.store().notices) {
			if (user != null && notice.userId == user.id) {
				n++;
			}
		}
		return n;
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
						Baby56Store.Praise mine = null;
						for (Baby56Store.Praise p : s.praises) {
							if (p.albumId == albumId && p.userId == ShadowBaby56App.currentUser().id
									&& p.dynamicId == 0 && p.feedId == contentId && (contentId != 0
									|| ShadowBaby56FeedStream.day(feedTime).equals(p.feedTime))) {
								mine = p;
							}
						}
						if (on && mine != null) {
							error = "已经赞过了";
						} else if (!on && mine == null) {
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
							s.praises.remove(mine);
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
