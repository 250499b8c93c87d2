// Stand-in for the native library libBaby56Sdk.so, part Baby56Family: the signed-in user's baby
// albums and his relatives and friends, read from the store. Written from the app's callers
// (Baby56WelcomeActivity, Baby56LoginAfterUtil, Baby56MainActivity, Baby56BaseActivity, the mine
// and feed screens).
package com.meldedor.shadows;

import com.meldedor.R;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56Family.Baby56AddBabyInfo;
import com.meldedor.sdk.Baby56Family.Baby56AlbumInfo;
import com.meldedor.sdk.Baby56Family.Baby56AlbumPrivilege;
import com.meldedor.sdk.Baby56Family.Baby56AlbumType;
import com.meldedor.sdk.Baby56Family.Baby56BabyInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyInfo;
import com.meldedor.sdk.Baby56Family.Baby56FamilyListener;
import com.meldedor.sdk.Baby56Family.Baby56FriendInfo;
import com.meldedor.sdk.Baby56Family.Baby56FriendPageInfo;
import com.meldedor.sdk.Baby56Family.FamilyTree;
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

	// ------------------------------------------------------------------ babies and family trees
	// (Baby56CreateBabyActivity, Baby56EditBabyActivity, the mine tab and the feed's permission checks)

	/** Role codes of the six relative slots of a family tree. */
	static final int FATHER = 1, MOTHER = 2, GRANDPA = 3, GRANDMA = 4, GRANDPA_W = 5, GRANDMA_W = 6;

	@Implementation
	protected void addBaby(final Baby56AddBabyInfo info, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				int familyId = 0;
				int babyId = 0;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					Baby56Store.Member member = info == null || user == null ? null : s.findMember(info.getFamilyId(), user.id);
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (info.getFamilyId() != 0 && (member == null || !isRelative(member.role))) {
						result = ShadowBaby56App.fail("没有权限");
					} else {
						familyId = info.getFamilyId();
						if (familyId == 0) {
							// A new family: its creator is its first member, in the role he chose.
							Baby56Store.Family family = new Baby56Store.Family();
							family.id = s.nextId("family");
							family.creatorId = user.id;
							s.families.add(family);
							member = new Baby56Store.Member();
							member.familyId = family.id;
							member.userId = user.id;
							member.role = info.getRole();
							s.members.add(member);
							familyId = family.id;
						}
						Baby56Store.Baby baby = new Baby56Store.Baby();
						baby.id = s.nextId("baby");
						baby.familyId = familyId;
						baby.name = info.getBabyName();
						baby.sex = info.getSex();
						baby.birthday = info.getBirthday();
						baby.pic = ShadowBaby56App.storeMediaFile(info.getPic());
						if (baby.pic == null) {
							baby.pic = defaultPic(baby.sex);
						}
						s.babies.add(baby);
						ShadowBaby56App.save();
						babyId = baby.id;
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					listener.onAddBabyInfo(familyId, babyId, result);
				}
			}
		});
	}

	@Implementation
	protected void getBabyInfo(final int babyId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56BabyInfo info = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.Baby b = ShadowBaby56App.store().findBaby(babyId);
					if (b != null) {
						info = babyInfo(b);
					}
				}
				if (listener != null) {
					listener.onGetBabyInfo(info, info == null ? ShadowBaby56App.fail("宝宝不存在") : ShadowBaby56App.ok());
				}
			}
		});
	}

	@Implementation
	protected void getDefaultPic(final int sex, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDefaultPic(defaultPic(sex), ShadowBaby56App.ok());
				}
			}
		});
	}

	/**
	 * (editBaby, editFeed): the baby's relatives (role 1-6) may edit the baby and its feed; a
	 * personal album (familyId 0) only its owner.
	 */
	@Implementation
	protected void getUserPermission(final int familyId, final int albumId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				boolean may = false;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					Baby56Store.PersonalAlbum personal = null;
					if (familyId == 0) {
						for (Baby56Store.PersonalAlbum a : s.personalAlbums) {
							if (a.id == albumId) {
								personal = a;
							}
						}
					}
					Baby56Store.Baby baby = s.findBaby(albumId);
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (personal != null) {
						may = personal.userId == user.id;
						result = ShadowBaby56App.ok();
					} else if (baby != null) {
						Baby56Store.Member m = s.findMember(baby.familyId, user.id);
						may = m != null && isRelative(m.role);
						result = ShadowBaby56App.ok();
					} else {
						result = ShadowBaby56App.fail("相册不存在");
					}
				}
				if (listener != null) {
					listener.onGetUserPermission(may, may, result);
				}
			}
		});
	}

	/** The user and a tree of each family he is a relative in: its six slots (empty: user id 0, name ""), its babies. */
	@Implementation
	protected void getMyFamily(final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56FamilyInfo info = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					if (user != null) {
						List<FamilyTree> trees = new ArrayList<FamilyTree>();
						for (Baby56Store.Family f : s.families) {
							Baby56Store.Member me = s.findMember(f.id, user.id);
							if (me == null || !isRelative(me.role)) {
								continue;
							}
							List<Baby56BabyInfo> babies = new ArrayList<Baby56BabyInfo>();
							for (Baby56Store.Baby b : s.babies) {
								if (b.familyId == f.id) {
									babies.add(babyInfo(b));
								}
							}
							trees.add(new FamilyTree(f.id, f.creatorId, me.role, 0,
									slot(s, f.id, FATHER), slot(s, f.id, MOTHER), slot(s, f.id, GRANDPA),
									slot(s, f.id, GRANDMA), slot(s, f.id, GRANDPA_W), slot(s, f.id, GRANDMA_W), babies));
						}
						info = new Baby56FamilyInfo(new Baby56FriendInfo(user.id, user.nickName, user.headerPic, "", 0,
								Baby56LoginType.getInstance(user.loginType), true, true), trees);
					}
				}
				if (listener != null) {
					listener.onGetMyFamily(info, info == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok());
				}
			}
		});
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
							if (isRelative(m.role)) {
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

	static boolean isRelative(int role) {
		return role >= FATHER && role <= GRANDMA_W;
	}

	/** A baby's picture when none was chosen: the app's own boy or girl placeholder. */
	static String defaultPic(int sex) {
		return "drawable://" + (sex == 2 ? R.drawable.mine_family_babygirl_normal : R.drawable.mine_family_babyboy_normal);
	}

	static Baby56BabyInfo babyInfo(Baby56Store.Baby b) {
		return new Baby56BabyInfo(b.id, b.name, b.pic, b.birthday, b.sex);
	}

	/** The relative in a family's slot of that role, or an empty slot. */
	static Baby56FriendInfo slot(Baby56Store s, int familyId, int role) {
		for (Baby56Store.Member m : s.members) {
			if (m.familyId == familyId && m.role == role) {
				Baby56FriendInfo f = friendInfo(s, m);
				if (f != null) {
					return f;
				}
			}
		}
		return new Baby56FriendInfo(0, "", "", "", role, Baby56LoginType.Baby56LoginType_Unknown, false, false);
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
