// Stand-in for the native library libBaby56Sdk.so, part "store": the one place where the stand-in
// keeps what the library's server kept (users, families, babies, feeds, ...), written from the
// app's callers of the com.meldedor.sdk natives. Plain objects with public fields, saved as JSON
// (fastjson) to baby56_server/baby56_store.json beside the data dir by ShadowBaby56App after every change.
package com.meldedor.shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Baby56Store {

	/** Last id handed out per kind ("user", "family", "baby", ...); see nextId. */
	public Map<String, Integer> lastIds = new HashMap<String, Integer>();

	/** The signed-in user (0 = nobody) and the token of that session. */
	public int currentUserId;
	public String currentToken;

	public List<User> users = new ArrayList<User>();
	/** Auth codes sent by getAuthcode, phone number -> 6-digit code, dropped once used. */
	public Map<String, String> authCodes = new HashMap<String, String>();
	/** setUserIntData while nobody is signed in. */
	public Map<String, Integer> deviceIntData = new HashMap<String, Integer>();

	public List<Family> families = new ArrayList<Family>();
	/** A baby is an album: its id is the album id. */
	public List<Baby> babies = new ArrayList<Baby>();
	/** Relatives (role 1-6) and friends (role 7, 8) of a family, the creator included. */
	public List<Member> members = new ArrayList<Member>();

	public List<Feed> feeds = new ArrayList<Feed>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Praise> praises = new ArrayList<Praise>();
	public List<PersonalAlbum> personalAlbums = new ArrayList<PersonalAlbum>();
	public List<Dynamic> dynamics = new ArrayList<Dynamic>();
	public List<Notice> notices = new ArrayList<Notice>();
	/** Invitations sent to a user (inviteFriend), answered with agreeInvite. */
	public List<Invitation> invitations = new ArrayList<Invitation>();
	/** Keys of share links (getInviteKey). */
	public List<InviteKey> inviteKeys = new ArrayList<InviteKey>();

	/** Sent with Baby56App.feedback. */
	public List<Feedback> feedbacks = new ArrayList<Feedback>();

	public List<StatRecord> statistics = new ArrayList<StatRecord>();
	/** The base of the media urls handed out, that of the media server last started with this store. */
	public String mediaBase;

	/** Short url key -> long url (getShortUrl / getLongUrl). */
	public Map<String, String> shortUrls = new HashMap<String, String>();
	/** User id -> the last day (yyyyMMdd) he signed on the sign page. */
	public Map<String, String> signDays = new HashMap<String, String>();

	public static class User {
		public int id;
		/** Baby56LoginType code: 1 WeChat, 2 QQ, 3 Weibo, 4 phone. */
		public int loginType;
		/** The phone number for phone users, else the openid of that login type. */
		public String openId;
		public String nickName;
		public String headerPic;
		/** Token of the last login, null after logout. */
		public String token;
		/** When that token stops being valid (ms). */
		public long tokenExpire;
		/** setAlbumId / getAlbumId. */
		public int albumId;
		/** setUserIntData / getUserIntData. */
		public Map<String, Integer> intData = new HashMap<String, Integer>();
		public long createTime;
		/** updateLocationInfo. */
		public String longitude;
		public String latitude;
	}

	public static class Family {
		public int id;
		public int creatorId;
	}

	public static class Baby {
		public int id;
		public int familyId;
		public String name;
		public String pic;
		public String birthday;
		public int sex;
	}

	public static class Member {
		public int familyId;
		public int userId;
		public int role;
	}

	/** One feed item: a photo, video, text, height, weight or birthday entry of a day. */
	public static class Feed {
		public int id;
		public int albumId;
		public int userId;
		/** Baby56FeedType code: 1 photo, 2 video, 3 text, 4 height, 5 weight, 6 birthday. */
		public int type;
		/** Baby56FeedStatus code. */
		public int status;
		/** When it was taken, "yyyyMMddHHmmss" as the app hands it in; the day is its first 8 digits. */
		public String feedTime;
		public String feedText;
		/** http url of the stored copy (the video's cover for a video). */
		public String imgUrl;
		public String videoUrl;
		/** The device file it was uploaded from (getMediaPath, isContentUploaded). */
		public String localPath;
		public String contentKey;
		public int imgWidth;
		public int imgHeight;
		public float height;
		public float weight;
		public long createTime;
		public long updateTime;
	}

	/**
	 * A comment by userId on one feed item (feedId), on a whole day of an album (feedId 0, feedTime
	 * its day yyyyMMdd) or on a dynamic (dynamicId); a reply names the user it answers.
	 */
	public static class Comment {
		public int id;
		public int albumId;
		public int userId;
		public int feedId;
		public String feedTime;
		public int dynamicId;
		/** The user it replies to, 0 for none. */
		public int replyToUserId;
		public String text;
		public long time;
	}

	/** A praise by userId of one feed item, a whole day or a dynamic, as for Comment. */
	public static class Praise {
		public int id;
		public int albumId;
		public int userId;
		public int feedId;
		public String feedTime;
		public int dynamicId;
		public long time;
	}

	public static class PersonalAlbum {
		/** An album id: drawn from the babies' counter ("baby"), so no id names both a baby and a personal album. */
		public int id;
		public int userId;
		/** http url of its cover photo (setAlbumCover). */
		public String cover;
		public String name;
		/** Baby56AlbumPrivilege codes: 1 family and friends, 2 family, 3 only the owner, 4 the chosen people. */
		public int readPrivilege;
		public int writePrivilege;
		/** The chosen people of privilege 4. */
		public List<Integer> readIds = new ArrayList<Integer>();
		public List<Integer> writeIds = new ArrayList<Integer>();
		public long createTime;
	}

	/**
	 * A day of media one user put into a baby album, which the others who may read the album see
	 * (ShadowBaby56DynamicMessage keeps them up to the feeds).
	 */
	public static class Dynamic {
		public int id;
		/** Who put the media in. */
		public int userId;
		public int albumId;
		/** The media's day, yyyyMMdd. */
		public String day;
		/** Of height and weight records, not of photos and videos. */
		public boolean record;
		/** How many media items (records) it had, and when the newest of them came. */
		public int mediaCount;
		public long createTime;
		/** Users who read it (setDyanmicReaded) since it last grew. */
		public List<Integer> readBy = new ArrayList<Integer>();
	}

	/** What concerns a user: an invitation to him, a praise or comment on what he put in, a notice of the operator. */
	public static class Notice {
		public int id;
		/** The user told. */
		public int userId;
		/** Baby56NotificationType code: 1 praise, 2 comment, 3 invitation, 4 system message, 5 system notification. */
		public int type;
		/** The id of that invitation, praise or comment. */
		public int sourceId;
		/** What a system message or notification (sent by the operator) says, and the address of its page. */
		public String text;
		public String url;
		public long createTime;
		/** Read in the notices tab (setNotificationReaded). */
		public boolean read;
		/** A praise or comment read on the unread-messages screen (setMessageReaded). */
		public boolean messageRead;
	}

	public static class Invitation {
		public int id;
		public int familyId;
		public int role;
		public int fromUserId;
		public int toUserId;
		/** 0 waiting, 1 agreed, 2 refused. */
		public int state;
		/** What the inviter wrote, what he calls the invited user, whether he opens his albums to him. */
		public String message;
		public String remark;
		public boolean privilege;
	}

	public static class InviteKey {
		public String key;
		public int familyId;
		public int role;
		public int inviterId;
		public long time;
	}

	public static class Feedback {
		public int userId;
		/** Baby56FeedbackType code. */
		public int type;
		public String suggest;
		public String contact;
		public long time;
	}

	public static class StatRecord {
		/** "statistic" (sendStatistic) or "active" (sendActiveStatistics). */
		public String kind;
		public int type;
		public int pushType;
		public int userId;
		public long time;
	}

	/** Hands out the next id of a kind: 1, 2, 3, ... */
	public int nextId(String kind) {
		Integer last = lastIds.get(kind);
		int next = (last == null ? 0 : last) + 1;
		lastIds.put(kind, next);
		return next;
	}

	public User findUser(int id) {
		for (User u : users) {
			if (u.id == id) {
				return u;
			}
		}
		return null;
	}

	public User findUser(int loginType, String openId) {
		for (User u : users) {
			if (u.loginType == loginType && u.openId != null && u.openId.equals(openId)) {
				return u;
			}
		}
		return null;
	}

	public Family findFamily(int id) {
		for (Family f : families) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	public Baby findBaby(int id) {
		for (Baby b : babies) {
			if (b.id == id) {
				return b;
			}
		}
		return null;
	}

	/** The user's place in a family, or null. */
	public Member findMember(int familyId, int userId) {
		for (Member m : members) {
			if (m.familyId == familyId && m.userId == userId) {
				return m;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ friends (the mine tab)

	/** Friendships, one entry for each side (agreeInvite of a friend invitation makes both). */
	public List<Friend> friends = new ArrayList<Friend>();

	public static class Friend {
		public int userId;
		public int friendId;
		/** What userId calls friendId (setFriendRemark). */
		public String remark = "";
		/** userId opened his albums to friendId (setFriendPermission). */
		public boolean permission;
	}

	/** What userId keeps about his friend friendId, or null when they are no friends. */
	public Friend findFriend(int userId, int friendId) {
		for (Friend f : friends) {
			if (f.userId == userId && f.friendId == friendId) {
				return f;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ share keys (the feed's share links)

	/** Keys of share links (getShareContentKey, getMediaShareContentKey): each leads back to what was shared. */
	public List<ShareKey> shareKeys = new ArrayList<ShareKey>();

	public static class ShareKey {
		public String key;
		public int albumId;
		/** The shared day (yyyyMMdd), or null for one photo or video. */
		public String day;
		/** The shared photo or video, or 0 for a day. */
		public int contentId;
		public int userId;
		public long time;
	}

	// ------------------------------------------------------------------ print shop (the viewer)

	/** What users put in their shopping carts (addToShoppingCart). */
	public List<CartItem> cartItems = new ArrayList<CartItem>();

	public static class CartItem {
		public int userId;
		/** The photo to print and its http url. */
		public int feedId;
		public String picUrl;
		public int productId;
		public String productName;
		public int num;
		public long time;
	}
}
