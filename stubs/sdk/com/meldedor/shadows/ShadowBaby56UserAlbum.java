// Stand-in for the native library libBaby56Sdk.so, part Baby56UserAlbum: personal albums with
// their read and write groups, and album covers, on the store. Written from the app's callers
// (module/useralbum, module/media).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56AlbumPrivilege;
import com.meldedor.sdk.Baby56Family.Baby56AlbumType;
import com.meldedor.sdk.Baby56Family.Baby56FriendInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedInfo;
import com.meldedor.sdk.Baby56FeedStream.Baby56FeedType;
import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.Baby56UserAlbum.Baby56AddAlbumInfo;
import com.meldedor.sdk.Baby56UserAlbum.Baby56AlbumDetail;
import com.meldedor.sdk.Baby56UserAlbum.Baby56UserAlbumListener;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

@Implements(value = Baby56UserAlbum.class, isInAndroidSdk = false)
public class ShadowBaby56UserAlbum {

	// Album covers.

	/**
	 * A relative sets a photo of the album as its cover: for a baby's album, the picture the feed
	 * header shows (the baby's); for a personal album, the album's cover.
	 */
	@Implementation
	protected void setAlbumCover(final int albumId, final int photoId, final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					Baby56Store.Feed photo = null;
					for (Baby56Store.Feed f : s.feeds) {
						if (f.id == photoId && f.albumId == albumId && f.type == 1 && f.status != 1) {
							photo = f;
						}
					}
					Baby56Store.Baby baby = s.findBaby(albumId);
					Baby56Store.PersonalAlbum album = find(s, albumId);
					Baby56Store.Member member = baby == null || user == null ? null : s.findMember(baby.familyId, user.id);
					if (photo == null) {
						error = "照片不存在";
					} else if (baby != null && (member == null || !ShadowBaby56Family.isRelative(member.role))) {
						error = "没有编辑权限";
					} else if (baby == null && (album == null || user == null || !mayWrite(s, album, user.id))) {
						error = "没有编辑权限";
					} else if (baby != null) {
						baby.pic = photo.imgUrl;
					} else {
						album.cover = photo.imgUrl;
					}
					if (error == null) {
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetAlbumCover(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	// Personal albums.

	/** Privilege codes (Baby56AlbumPrivilege). */
	static final int ALL = 1, FAMILY = 2, ONLY_ME = 3, CHOSEN = 4;

	/**
	 * A new personal album of the signed-in user (album id 0), or a change of one of his: its name,
	 * who may see it and who may manage it (read and write privilege, the chosen people's ids).
	 */
	@Implementation
	protected void AddEditAlbum(final Baby56AddAlbumInfo info, final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56AlbumInfo album = null;
				String error = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					Baby56Store.PersonalAlbum a = info == null ? null : find(s, info.getAlbumId());
					if (me == null) {
						error = "请先登录";
					} else if (info == null || info.getAlbumName() == null || info.getAlbumName().trim().length() == 0) {
						error = "相册名不能为空";
					} else if (info.getAlbumId() != 0 && (a == null || a.userId != me.id)) {
						error = "相册不存在";
					} else {
						if (a == null) {
							a = new Baby56Store.PersonalAlbum();
							a.id = s.nextId("baby");
							a.userId = me.id;
							a.createTime = System.currentTimeMillis();
							s.personalAlbums.add(a);
						}
						a.name = info.getAlbumName();
						a.readPrivilege = info.getReadPrivilege();
						a.writePrivilege = info.getWritePrivilege();
						a.readIds = ids(info.getReadFriends());
						a.writeIds = ids(info.getWriteFriends());
						ShadowBaby56App.save();
						album = albumInfo(s, a, me.id);
					}
				}
				if (listener != null) {
					listener.onAddEditAlbum(album, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** The owner deletes his album, its photos and videos with it. */
	@Implementation
	protected void deleteAlbum(final int albumId, final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				boolean done;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.PersonalAlbum a = find(s, albumId);
					done = a != null && a.userId == s.currentUserId;
					if (done) {
						s.personalAlbums.remove(a);
						for (Iterator<Baby56Store.Feed> it = s.feeds.iterator(); it.hasNext();) {
							if (it.next().albumId == albumId) {
								it.remove();
							}
						}
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onDeleteAlbum(done ? ShadowBaby56App.ok() : ShadowBaby56App.fail("相册不存在"));
				}
			}
		});
	}

	/** The signed-in user's albums: those of his babies, then his personal ones. */
	@Implementation
	protected void getAlbumList(final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56AlbumInfo> albums = new ArrayList<Baby56AlbumInfo>();
				Baby56Store.User me;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					me = ShadowBaby56App.currentUser();
					if (me != null) {
						albums.addAll(ShadowBaby56Family.albumsOf(s, me.id));
						albums.addAll(readableAlbums(s, me.id, me.id));
					}
				}
				if (listener != null) {
					listener.onGetAlbumList(albums, me == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok());
				}
			}
		});
	}

	/**
	 * The signed-in user's family (relatives in his families) and his other friends, each flagged
	 * with whether he may see and manage the album. The app passes the album's id (0 for a new
	 * album: nobody flagged), where the declaration names a user id.
	 */
	@Implementation
	protected void getFamilyFriendList(final int albumId, final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56FriendInfo> family = new ArrayList<Baby56FriendInfo>();
				ArrayList<Baby56FriendInfo> friends = new ArrayList<Baby56FriendInfo>();
				Baby56Store.User me;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					me = ShadowBaby56App.currentUser();
					Baby56Store.PersonalAlbum a = find(s, albumId);
					for (Baby56FriendInfo f : me == null ? new ArrayList<Baby56FriendInfo>() : ShadowBaby56Family.friendsOf(s, me.id)) {
						f.setCanRead(a != null && mayRead(s, a, f.getUserId()));
						f.setCanWrite(a != null && mayWrite(s, a, f.getUserId()));
						(isFamily(s, me.id, f.getUserId()) ? family : friends).add(f);
					}
				}
				if (listener != null) {
					listener.onGetFamilyFriendList(family, friends, me == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok());
				}
			}
		});
	}

	/**
	 * An album (personal, or a baby's) with its photos and videos, newest first, for a user who may
	 * see it. The app passes (owner's user id, album id), where the declaration says (albumId,
	 * userId).
	 */
	@Implementation
	protected void getAlbumDetail(final int userId, final int albumId, final Baby56UserAlbumListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56AlbumDetail detail = null;
				String error = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					Baby56Store.PersonalAlbum a = find(s, albumId);
					Baby56AlbumInfo info = null;
					if (me == null) {
						error = "请先登录";
					} else if (a != null) {
						info = mayRead(s, a, me.id) ? albumInfo(s, a, me.id) : null;
					} else {
						for (Baby56AlbumInfo baby : ShadowBaby56Family.albumsOf(s, me.id)) {
							if (baby.getAlbumId() == albumId) {
								info = baby;
							}
						}
					}
					if (me != null && info == null) {
						error = "相册不存在";
					} else if (me != null) {
						List<Baby56Store.Feed> items = new ArrayList<Baby56Store.Feed>();
						for (Baby56Store.Feed f : s.feeds) {
							if (f.albumId == albumId && !ShadowBaby56FeedStream.deleted(f)
									&& (ShadowBaby56FeedStream.is(f, Baby56FeedType.Baby56FeedType_Photo)
											|| ShadowBaby56FeedStream.is(f, Baby56FeedType.Baby56FeedType_Video))) {
								items.add(f);
							}
						}
						Collections.sort(items, ShadowBaby56FeedStream.NEWEST_FIRST);
						List<Baby56FeedInfo> photos = new ArrayList<Baby56FeedInfo>();
						for (Baby56Store.Feed f : items) {
							photos.add(ShadowBaby56FeedStream.feedInfo(f));
						}
						detail = new Baby56AlbumDetail(info, photos, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
					}
				}
				if (listener != null) {
					listener.onGetAlbumDetail(detail, error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	static Baby56Store.PersonalAlbum find(Baby56Store s, int albumId) {
		for (Baby56Store.PersonalAlbum a : s.personalAlbums) {
			if (a.id == albumId) {
				return a;
			}
		}
		return null;
	}

	/** Whether the user may see the album: its owner, or one of its read group. */
	static boolean mayRead(Baby56Store s, Baby56Store.PersonalAlbum a, int userId) {
		return a.userId == userId || inGroup(s, a.readPrivilege, a.readIds, a.userId, userId);
	}

	/** Whether the user may add to and delete from the album: its owner, or one of its write group. */
	static boolean mayWrite(Baby56Store s, Baby56Store.PersonalAlbum a, int userId) {
		return a.userId == userId || inGroup(s, a.writePrivilege, a.writeIds, a.userId, userId);
	}

	/** Whether the album of that id is a personal album the user may add to (Baby56FeedStream's uploads and edits). */
	static boolean mayWrite(Baby56Store s, int albumId, int userId) {
		Baby56Store.PersonalAlbum a = find(s, albumId);
		return a != null && mayWrite(s, a, userId);
	}

	/** The personal albums of the owner that the viewer may see (the owner's page, his album list). */
	static ArrayList<Baby56AlbumInfo> readableAlbums(Baby56Store s, int ownerId, int viewerId) {
		ArrayList<Baby56AlbumInfo> out = new ArrayList<Baby56AlbumInfo>();
		for (Baby56Store.PersonalAlbum a : s.personalAlbums) {
			if (a.userId == ownerId && mayRead(s, a, viewerId)) {
				out.add(albumInfo(s, a, viewerId));
			}
		}
		return out;
	}

	/** A group of the owner: everyone who shares a family with him or is his friend, his family, nobody, the chosen. */
	private static boolean inGroup(Baby56Store s, int privilege, List<Integer> ids, int ownerId, int userId) {
		switch (privilege) {
		case ALL:
			for (Baby56FriendInfo f : ShadowBaby56Family.friendsOf(s, ownerId)) {
				if (f.getUserId() == userId) {
					return true;
				}
			}
			return false;
		case FAMILY:
			return isFamily(s, ownerId, userId);
		case CHOSEN:
			return ids.contains(userId);
		default:
			return false;
		}
	}

	/** Whether the user is a relative (role 1-6) in a family the owner is a relative in. */
	private static boolean isFamily(Baby56Store s, int ownerId, int userId) {
		for (Baby56Store.Member mine : s.members) {
			Baby56Store.Member m = s.findMember(mine.familyId, userId);
			if (mine.userId == ownerId && ShadowBaby56Family.isRelative(mine.role) && m != null
					&& ShadowBaby56Family.isRelative(m.role)) {
				return true;
			}
		}
		return false;
	}

	/** "12,34" as ids (what the app sends for the chosen people). */
	private static List<Integer> ids(String list) {
		List<Integer> out = new ArrayList<Integer>();
		for (String id : list == null ? new String[0] : list.split(",")) {
			if (id.trim().length() > 0) {
				out.add(Integer.parseInt(id.trim()));
			}
		}
		return out;
	}

	/**
	 * A personal album as the viewer sees it: its cover is the one set (setAlbumCover), else its
	 * newest photo or video; "personal" (its owner may edit it) only for the owner.
	 */
	static Baby56AlbumInfo albumInfo(Baby56Store s, Baby56Store.PersonalAlbum a, int viewerId) {
		Baby56Store.User owner = s.findUser(a.userId);
		int photos = 0;
		int videos = 0;
		Baby56Store.Feed newest = null;
		for (Baby56Store.Feed f : s.feeds) {
			if (f.albumId != a.id || ShadowBaby56FeedStream.deleted(f)) {
				continue;
			}
			if (ShadowBaby56FeedStream.is(f, Baby56FeedType.Baby56FeedType_Photo)) {
				photos++;
			} else if (ShadowBaby56FeedStream.is(f, Baby56FeedType.Baby56FeedType_Video)) {
				videos++;
			} else {
				continue;
			}
			if (newest == null || ShadowBaby56FeedStream.NEWEST_FIRST.compare(f, newest) < 0) {
				newest = f;
			}
		}
		String pic = a.cover != null ? a.cover : newest != null ? newest.imgUrl : "";
		return new Baby56AlbumInfo(a.id, 0, 0, a.userId, owner == null ? "" : owner.nickName, a.name,
				Baby56AlbumType.AlbumType_Personal, "", "", 0, pic, photos, videos, a.userId == viewerId,
				Baby56AlbumPrivilege.getInstance(a.readPrivilege), Baby56AlbumPrivilege.getInstance(a.writePrivilege),
				new ArrayList<Integer>());
	}
}
