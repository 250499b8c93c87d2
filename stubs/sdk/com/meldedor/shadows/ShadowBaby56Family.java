// Stand-in for the native library libBaby56Sdk.so, part Baby56Family: the signed-in user's baby
// albums and his relatives and friends, read from the store. Written from the app's callers
// (Baby56WelcomeActivity, Baby56LoginAfterUtil, Baby56MainActivity, Baby56BaseActivity, the mine
// and feed screens).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56AlbumPrivilege;
import com.meldedor.sdk.Baby56Family.Baby56AlbumType;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56Family.Baby56FriendInfo;
import com.meldedor.sdk.Baby56Family.Baby56FriendPageInfo;
import com.meldedor.sdk.Baby56User.Baby56LoginType;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Implements(value = Baby56Family.class, isInAndroidSdk = false)
public class ShadowBaby56Family {

	@Implementation
	protected void getAlbumList(final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56AlbumInfo> albums;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.currentUser();
					albums = user == null ? new ArrayList<Baby56AlbumInfo>() : albumsOf(ShadowBaby56App.store(), user.id);
					result = user == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok();
				}
				if (listener != null) {
					listener.onGetAlbumList(albums, result);
				}
			}
		});
	}

	@Implementation
	protected void getFrindsList(final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				ArrayList<Baby56FriendInfo> friends;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.currentUser();
					friends = user == null ? new ArrayList<Baby56FriendInfo>() : friendsOf(ShadowBaby56App.store(), user.id);
					result = user == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok();
				}
				if (listener != null) {
					listener.onGetFriendsList(friends, result);
				}
			}
		});
	}

	@Implementation
	protected Baby56AlbumInfo getAlbumInfo(int albumId) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store s = ShadowBaby56App.store();
			Baby56Store.Baby baby = s.findBaby(albumId);
			return baby == null ? null : albumInfo(s, baby);
		}
	}

	/**
	 * A user's page: who he is to the signed-in user and the baby albums of the families he is a
	 * relative in (a friend of a family only sees its album). familyId is 0 for every caller.
	 */
	@Implementation
	protected void getFriendPageInfo(final int familyId, final int userId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56FriendPageInfo page = null;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					Baby56Store.User user = s.findUser(userId);
					if (me == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (user == null) {
						result = ShadowBaby56App.fail("用户不存在");
					} else {
						Baby56Store.Member shown = null;
						ArrayList<Baby56AlbumInfo> albums = new ArrayList<Baby56AlbumInfo>();
						for (Baby56Store.Member m : s.members) {
							if (m.userId != userId) {
								continue;
							}
							if (shown == null || s.findMember(m.familyId, me.id) != null) {
								shown = m;
							}
							if (m.role >= 1 && m.role <= 6) {
								for (Baby56Store.Baby b : s.babies) {
									if (b.familyId == m.familyId) {
										albums.add(albumInfo(s, b));
									}
								}
							}
						}
						if (shown == null) {
							shown = new Baby56Store.Member();
							shown.userId = userId;
						}
						boolean isFriend = userId != me.id && s.findMember(shown.familyId, me.id) != null;
						page = new Baby56FriendPageInfo(friendInfo(s, shown), isFriend, true, false, albums,
								new ArrayList<Baby56AlbumInfo>());
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					listener.onGetFriendPageInfo(page, result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	/** The baby albums of every family the user is in (as creator, relative or friend). */
	public static ArrayList<Baby56AlbumInfo> albumsOf(Baby56Store s, int userId) {
		ArrayList<Baby56AlbumInfo> out = new ArrayList<Baby56AlbumInfo>();
		Set<Integer> seen = new HashSet<Integer>();
		for (Baby56Store.Member m : s.members) {
			if (m.userId != userId) {
				continue;
			}
			for (Baby56Store.Baby b : s.babies) {
				if (b.familyId == m.familyId && seen.add(b.id)) {
					out.add(albumInfo(s, b));
				}
			}
		}
		return out;
	}

	/** Everyone who shares a family with the user, once each, with his role there. */
	public static ArrayList<Baby56FriendInfo> friendsOf(Baby56Store s, int userId) {
		ArrayList<Baby56FriendInfo> out = new ArrayList<Baby56FriendInfo>();
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(userId);
		for (Baby56Store.Member mine : s.members) {
			if (mine.userId != userId) {
				continue;
			}
			for (Baby56Store.Member m : s.members) {
				if (m.familyId == mine.familyId && seen.add(m.userId)) {
					Baby56FriendInfo f = friendInfo(s, m);
					if (f != null) {
						out.add(f);
					}
				}
			}
		}
		return out;
	}

	/** A baby as an album: the album id is the baby id, the owner is the family's creator. */
	public static Baby56AlbumInfo albumInfo(Baby56Store s, Baby56Store.Baby b) {
		Baby56Store.Family family = s.findFamily(b.familyId);
		Baby56Store.User owner = family == null ? null : s.findUser(family.creatorId);
		int photos = 0;
		int videos = 0;
		for (Baby56Store.Feed feed : s.feeds) {
			if (feed.albumId == b.id) {
				if (feed.type == 1) {
					photos++;
				} else if (feed.type == 2) {
					videos++;
				}
			}
		}
		List<Integer> waiting = new ArrayList<Integer>();
		for (Baby56Store.Invitation inv : s.invitations) {
			if (inv.familyId == b.familyId && inv.state == 0) {
				waiting.add(inv.id);
			}
		}
		return new Baby56AlbumInfo(b.id, b.familyId, b.id,
				owner == null ? 0 : owner.id, owner == null ? "" : owner.nickName,
				b.name, Baby56AlbumType.AlbumType_Baby, b.name, b.birthday, b.sex, b.pic,
				photos, videos, false,
				Baby56AlbumPrivilege.AlbumPrivilege_Unknown, Baby56AlbumPrivilege.AlbumPrivilege_Unknown,
				waiting);
	}

	/** A member as the app sees him; relatives (role 1-6) may also manage the album. */
	public static Baby56FriendInfo friendInfo(Baby56Store s, Baby56Store.Member m) {
		Baby56Store.User u = s.findUser(m.userId);
		if (u == null) {
			return null;
		}
		return new Baby56FriendInfo(u.id, u.nickName, u.headerPic, "", m.role,
				Baby56LoginType.getInstance(u.loginType), true, m.role >= 1 && m.role <= 6);
	}
}
