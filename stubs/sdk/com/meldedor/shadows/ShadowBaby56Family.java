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
import com.meldedor.sdk.Baby56Family.Baby56InviteFriendInfo;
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
	 * personal album (familyId 0) only its owner, its items also its write group.
	 */
	@Implementation
	protected void getUserPermission(final int familyId, final int albumId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				boolean may = false;
				boolean write = false;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					Baby56Store.PersonalAlbum personal = familyId == 0 ? ShadowBaby56UserAlbum.find(s, albumId) : null;
					Baby56Store.Baby baby = s.findBaby(albumId);
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (personal != null) {
						may = personal.userId == user.id;
						write = ShadowBaby56UserAlbum.mayWrite(s, personal, user.id);
						result = ShadowBaby56App.ok();
					} else if (baby != null) {
						Baby56Store.Member m = s.findMember(baby.familyId, user.id);
						may = write = m != null && isRelative(m.role);
						result = ShadowBaby56App.ok();
					} else {
						result = ShadowBaby56App.fail("相册不存在");
					}
				}
				if (listener != null) {
					listener.onGetUserPermission(may, write, result);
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
	 * relative in (a friend of a family only sees its album). familyId is the family the caller is
	 * adding someone to (0 for a plain look-up).
	 */
	@Implementation
	protected void getFriendPageInfo(final int familyId, final int userId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56FriendPageInfo page;
				synchronized (ShadowBaby56App.LOCK) {
					page = friendPage(ShadowBaby56App.store(), ShadowBaby56App.currentUser(), familyId, userId);
				}
				if (listener != null) {
					listener.onGetFriendPageInfo(page, page == null ? ShadowBaby56App.fail("请先登录") : ShadowBaby56App.ok());
				}
			}
		});
	}

	/** The page of userId as me sees it (null when nobody is signed in); an id of nobody gives an empty page, user id 0. */
	static Baby56FriendPageInfo friendPage(Baby56Store s, Baby56Store.User me, int familyId, int userId) {
		if (me == null) {
			return null;
		}
		Baby56Store.User user = s.findUser(userId);
		ArrayList<Baby56AlbumInfo> albums = new ArrayList<Baby56AlbumInfo>();
		if (user == null) {
			return new Baby56FriendPageInfo(new Baby56FriendInfo(0, "", "", "", 0, Baby56LoginType.Baby56LoginType_Unknown,
					false, false), false, false, false, albums, new ArrayList<Baby56AlbumInfo>());
		}
		Baby56Store.Member shared = null;
		for (Baby56Store.Member m : s.members) {
			if (m.userId != userId) {
				continue;
			}
			if (s.findMember(m.familyId, me.id) != null && (shared == null || isRelative(m.role))) {
				shared = m;
			}
			if (isRelative(m.role)) {
				for (Baby56Store.Baby b : s.babies) {
					if (b.familyId == m.familyId) {
						albums.add(albumInfo(s, b));
					}
				}
			}
		}
		Baby56Store.Friend friend = s.findFriend(me.id, userId);
		boolean isFriend = shared != null || friend != null;
		int role = shared != null ? shared.role : friend != null ? 8 : 0;
		Baby56Store.Member there = s.findMember(familyId, userId);
		boolean inOtherFamily = familyId != 0 && isFriend && (there == null || !isRelative(there.role));
		return new Baby56FriendPageInfo(seenBy(s, me.id, user, role), isFriend, friend == null || friend.permission,
				inOtherFamily, albums, ShadowBaby56UserAlbum.readableAlbums(s, userId, me.id));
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

	/** Everyone who shares a family with the user, once each, with his role there, then his friends. */
	public static ArrayList<Baby56FriendInfo> friendsOf(Baby56Store s, int userId) {
		ArrayList<Baby56FriendInfo> out = new ArrayList<Baby56FriendInfo>();
		Set<Integer> seen = new HashSet<Integer>();
		seen.add(userId);
		for (Baby56Store.Member mine : s.members) {
			if (mine.userId != userId) {
				continue;
			}
			for (Baby56Store.Member m : s.members) {
				if (m.familyId == mine.familyId && s.findUser(m.userId) != null && seen.add(m.userId)) {
					out.add(seenBy(s, userId, s.findUser(m.userId), m.role));
				}
			}
		}
		for (Baby56Store.Friend f : s.friends) {
			if (f.userId == userId && s.findUser(f.friendId) != null && seen.add(f.friendId)) {
				out.add(seenBy(s, userId, s.findUser(f.friendId), 8));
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
				Baby56LoginType.getInstance(u.loginType), true, isRelative(m.role));
	}

	// ------------------------------------------------------------------ the mine tab: babies, family, friends
	// (Baby56EditBabyActivity, Baby56MyFamilyActivity, Baby56MyDirectRelativeInfoActivity, the friends
	// screens, Baby56AddFriendCheckActivity, Baby56CommonUserInfoActivity, Baby56MainActivity's invite dialog)

	static final String[] ROLE_NAMES = { "", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆" };

	/**
	 * updateType: 1 name, 2 sex, 3 birthday (the app sends the baby's name, sex, birthday and
	 * picture as it shows them; a sex change may swap a default picture), 4 the picture alone (a
	 * local file is copied into the store's media).
	 */
	@Implementation
	protected void updateBaby(final int babyId, final Baby56AddBabyInfo info, final int updateType, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Baby baby = s.findBaby(babyId);
					String error = baby == null ? "宝宝不存在" : mayEdit(s, baby.familyId);
					String pic = error == null && info != null && (updateType == 2 || updateType == 4)
							? ShadowBaby56App.storeMediaFile(info.getPic()) : null;
					if (error == null && info == null) {
						error = "宝宝信息为空";
					} else if (error == null && updateType == 4 && pic == null) {
						error = "头像上传失败";
					}
					if (error == null) {
						if (updateType >= 1 && updateType <= 3) {
							baby.name = info.getBabyName();
							baby.sex = info.getSex();
							baby.birthday = info.getBirthday();
						}
						if (pic != null) {
							baby.pic = pic;
						}
						ShadowBaby56App.save();
					}
					result = error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error);
				}
				if (listener != null) {
					listener.onUpdateBaby(result);
				}
			}
		});
	}

	/** A relative of the baby's family deletes the baby, its album with it. */
	@Implementation
	protected void deleteBaby(final int familyId, final int babyId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Baby baby = s.findBaby(babyId);
					String error = baby == null || baby.familyId != familyId ? "宝宝不存在" : mayEdit(s, familyId);
					if (error == null) {
						s.babies.remove(baby);
						for (java.util.Iterator<Baby56Store.Feed> it = s.feeds.iterator(); it.hasNext();) {
							if (it.next().albumId == babyId) {
								it.remove();
							}
						}
						ShadowBaby56App.save();
					}
					result = error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error);
				}
				if (listener != null) {
					listener.onDeleteBaby(result);
				}
			}
		});
	}

	/** Another user's card (Baby56CommonUserInfoActivity): the page of a plain look-up. */
	@Implementation
	protected void searchUser(final int userId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56FriendPageInfo page;
				synchronized (ShadowBaby56App.LOCK) {
					page = friendPage(ShadowBaby56App.store(), ShadowBaby56App.currentUser(), 0, userId);
				}
				Baby56Result result = page == null ? ShadowBaby56App.fail("请先登录")
						: page.getUserInfo().getUserId() == 0 ? ShadowBaby56App.fail("用户不存在") : ShadowBaby56App.ok();
				if (listener != null) {
					listener.onSearchUser(page, result);
				}
			}
		});
	}

	/**
	 * An invitation of the signed-in user: to be a relative in a slot of his family (role 1-6, he
	 * being a relative there) or his friend (role 7, 8). It waits in the store, and reaches the
	 * invited user as a push (2001, mid = its id) when he is signed in.
	 */
	@Implementation
	protected void inviteFriend(final Baby56InviteFriendInfo info, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				Baby56Store.Invitation inv = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					Baby56Store.User to = info == null ? null : s.findUser(info.getFriendUserId());
					if (me == null) {
						error = "请先登录";
					} else if (to == null) {
						error = "用户不存在";
					} else if (to.id == me.id) {
						error = "不能邀请自己";
					} else if (isRelative(info.getRole())) {
						error = mayEdit(s, info.getFamilyId());
						Baby56Store.Member there = s.findMember(info.getFamilyId(), to.id);
						if (error == null && there != null && isRelative(there.role)) {
							error = "对方已是家人";
						} else if (error == null && slotTaken(s, info.getFamilyId(), info.getRole())) {
							error = "这个位置已有家人";
						}
					} else {
						error = s.findFriend(me.id, to.id) != null ? "对方已是你的好友" : null;
					}
					if (error == null) {
						inv = new Baby56Store.Invitation();
						inv.id = s.nextId("invitation");
						inv.familyId = isRelative(info.getRole()) ? info.getFamilyId() : 0;
						inv.role = info.getRole();
						inv.fromUserId = me.id;
						inv.toUserId = to.id;
						inv.message = info.getMessage();
						inv.remark = info.getRemark() == null ? "" : info.getRemark();
						inv.privilege = info.isPrivilege();
						s.invitations.add(inv);
						ShadowBaby56App.save();
					}
				}
				if (inv != null) {
					ShadowBaby56App.push(inv.toUserId, 2001, inviteText(inv), "", inv.id);
				}
				if (listener != null) {
					listener.onInviteFriend(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** The invited user answers an invitation (mid = its id): agreed, he takes the slot or becomes a friend. */
	@Implementation
	protected void agreeInvite(final int messageId, final boolean agree, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				Baby56Store.Invitation inv = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					for (Baby56Store.Invitation i : s.invitations) {
						if (i.id == messageId) {
							inv = i;
						}
					}
					if (me == null) {
						error = "请先登录";
					} else if (inv == null || inv.toUserId != me.id) {
						error = "邀请不存在";
					} else if (inv.state != 0) {
						error = "邀请已处理";
					} else if (agree && isRelative(inv.role)) {
						if (s.findFamily(inv.familyId) == null) {
							error = "家庭不存在";
						} else if (slotTaken(s, inv.familyId, inv.role)) {
							error = "这个位置已有家人";
						} else {
							join(s, inv.familyId, me.id, inv.role);
						}
					} else if (agree) {
						befriend(s, inv.fromUserId, me.id, inv.remark, inv.privilege);
						befriend(s, me.id, inv.fromUserId, "", false);
					}
					if (error == null) {
						inv.state = agree ? 1 : 2;
						ShadowBaby56App.save();
					}
				}
				if (error == null && agree) {
					ShadowBaby56App.push(inv.fromUserId, 2002, ShadowBaby56App.store().findUser(inv.toUserId).nickName
							+ "接受了你的邀请", "", inv.id);
				}
				if (listener != null) {
					listener.onAgreeInvite(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	/** A relative of a family puts someone who is already his friend or relative into an empty slot. */
	@Implementation
	protected void setFriendRole(final int familyId, final int friendUserId, final int role, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					error = mayEdit(s, familyId);
					Baby56FriendPageInfo page = friendPage(s, me, familyId, friendUserId);
					if (error == null && (page == null || !page.isIsfriend())) {
						error = "对方不是你的好友";
					} else if (error == null && !isRelative(role)) {
						error = "角色无效";
					} else if (error == null && !page.isInOtherFamily()) {
						error = "对方已是家人";
					} else if (error == null && slotTaken(s, familyId, role)) {
						error = "这个位置已有家人";
					}
					if (error == null) {
						join(s, familyId, friendUserId, role);
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetFriendRole(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	@Implementation
	protected void setFriendRemark(final int friendUserId, final String remark, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.Friend f = myFriend(friendUserId);
				if (f != null) {
					synchronized (ShadowBaby56App.LOCK) {
						f.remark = remark == null ? "" : remark;
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetFriendRemark(f != null ? ShadowBaby56App.ok() : ShadowBaby56App.fail("对方不是你的好友"));
				}
			}
		});
	}

	/** Whether the signed-in user opens his albums to that friend. */
	@Implementation
	protected void setFriendPermission(final int friendUserId, final boolean permission, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.Friend f = myFriend(friendUserId);
				if (f != null) {
					synchronized (ShadowBaby56App.LOCK) {
						f.permission = permission;
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onSetFriendPermission(f != null ? ShadowBaby56App.ok() : ShadowBaby56App.fail("对方不是你的好友"));
				}
			}
		});
	}

	/** Ends a friendship, for both sides. */
	@Implementation
	protected void deleteFriend(final int friendUserId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				boolean done;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					done = me != null && s.friends.remove(s.findFriend(me.id, friendUserId));
					if (done) {
						s.friends.remove(s.findFriend(friendUserId, me.id));
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onDeleteFriend(done ? ShadowBaby56App.ok() : ShadowBaby56App.fail("对方不是你的好友"));
				}
			}
		});
	}

	/** A relative of a family removes another member from it. */
	@Implementation
	protected void deleteFamilyMember(final int familyId, final int userId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.Member m = s.findMember(familyId, userId);
					error = mayEdit(s, familyId);
					if (error == null && (m == null || userId == s.currentUserId)) {
						error = "对方不是这个家庭的成员";
					}
					if (error == null) {
						s.members.remove(m);
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onDeleteFamilyMember(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}

	@Implementation
	protected void exitFamily(final int familyId, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56Store.Member m;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					m = s.findMember(familyId, s.currentUserId);
					if (m != null) {
						s.members.remove(m);
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onExitFamily(m != null ? ShadowBaby56App.ok() : ShadowBaby56App.fail("你不是这个家庭的成员"));
				}
			}
		});
	}

	/**
	 * The push channel of a session: invitations still waiting for the signed-in user reach him a
	 * moment after it opens, as the push server sends what it kept while he was away.
	 */
	static void pushWaitingInvitations() {
		new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				List<Baby56Store.Invitation> waiting = new ArrayList<Baby56Store.Invitation>();
				synchronized (ShadowBaby56App.LOCK) {
					for (Baby56Store.Invitation inv : ShadowBaby56App.store().invitations) {
						if (inv.state == 0 && inv.toUserId == ShadowBaby56App.store().currentUserId) {
							waiting.add(inv);
						}
					}
				}
				for (Baby56Store.Invitation inv : waiting) {
					ShadowBaby56App.push(inv.toUserId, 2001, inviteText(inv), "", inv.id);
				}
			}
		}, 1000);
		ShadowBaby56DynamicMessage.pushWaitingNews();
	}

	/** null when the signed-in user is a relative of the family (may change it), else why not. */
	static String mayEdit(Baby56Store s, int familyId) {
		Baby56Store.Member me = s.findMember(familyId, s.currentUserId);
		if (s.currentUserId == 0) {
			return "请先登录";
		}
		if (s.findFamily(familyId) == null) {
			return "家庭不存在";
		}
		return me != null && isRelative(me.role) ? null : "没有权限";
	}

	static boolean slotTaken(Baby56Store s, int familyId, int role) {
		for (Baby56Store.Member m : s.members) {
			if (m.familyId == familyId && m.role == role) {
				return true;
			}
		}
		return false;
	}

	/** Puts a user into a family in a role (a member already there takes the new role). */
	static void join(Baby56Store s, int familyId, int userId, int role) {
		Baby56Store.Member m = s.findMember(familyId, userId);
		if (m == null) {
			m = new Baby56Store.Member();
			m.familyId = familyId;
			m.userId = userId;
			s.members.add(m);
		}
		m.role = role;
	}

	static void befriend(Baby56Store s, int userId, int friendId, String remark, boolean permission) {
		if (s.findFriend(userId, friendId) == null) {
			Baby56Store.Friend f = new Baby56Store.Friend();
			f.userId = userId;
			f.friendId = friendId;
			f.remark = remark;
			f.permission = permission;
			s.friends.add(f);
		}
	}

	static Baby56Store.Friend myFriend(int friendUserId) {
		synchronized (ShadowBaby56App.LOCK) {
			return ShadowBaby56App.store().findFriend(ShadowBaby56App.store().currentUserId, friendUserId);
		}
	}

	/** A user as viewerId sees him in a role: a relative's remark is the role, a friend's what the viewer calls him. */
	static Baby56FriendInfo seenBy(Baby56Store s, int viewerId, Baby56Store.User u, int role) {
		Baby56Store.Friend f = s.findFriend(viewerId, u.id);
		String remark = f != null && f.remark != null && f.remark.length() > 0 ? f.remark
				: isRelative(role) ? ROLE_NAMES[role] : "";
		return new Baby56FriendInfo(u.id, u.nickName, u.headerPic, remark, role,
				Baby56LoginType.getInstance(u.loginType), true, isRelative(role));
	}

	/** What the invited user reads: who invites him, to what. */
	static String inviteText(Baby56Store.Invitation inv) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store s = ShadowBaby56App.store();
			Baby56Store.User from = s.findUser(inv.fromUserId);
			String nick = from == null ? "" : from.nickName;
			if (!isRelative(inv.role)) {
				return nick + "请求加你为好友：" + (inv.message == null ? "" : inv.message);
			}
			String baby = "宝宝";
			for (Baby56Store.Baby b : s.babies) {
				if (b.familyId == inv.familyId) {
					baby = b.name;
					break;
				}
			}
			return nick + "邀请你作为" + ROLE_NAMES[inv.role] + "加入" + baby + "的家人";
		}
	}

	// An invitation opened from another app.

	/**
	 * userId (the signed-in user) answers an invitation that came as a link or text from another
	 * app: inviterUserId asked him, with a link of getInviteKey, to be the baby's relative in role
	 * in familyId, or his friend (roles 7, 8).
	 */
	@Implementation
	protected void agreeInviteFromThirdApp(final int userId, final int inviterUserId, final int role, final int familyId,
			final boolean agree, final Baby56FamilyListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String error = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User me = ShadowBaby56App.currentUser();
					boolean invited = false;
					for (Baby56Store.InviteKey k : s.inviteKeys) {
						invited |= k.inviterId == inviterUserId && k.familyId == familyId && k.role == role;
					}
					Baby56Store.Member there = s.findMember(familyId, userId);
					if (me == null || me.id != userId) {
						error = "请先登录";
					} else if (!invited || s.findUser(inviterUserId) == null) {
						error = "邀请不存在";
					} else if (agree && isRelative(role)) {
						if (s.findFamily(familyId) == null) {
							error = "家庭不存在";
						} else if (there != null && isRelative(there.role)) {
							error = "你已是这个家庭的家人";
						} else if (slotTaken(s, familyId, role)) {
							error = "这个位置已有家人";
						} else {
							join(s, familyId, userId, role);
						}
					} else if (agree) {
						befriend(s, inviterUserId, userId, "", false);
						befriend(s, userId, inviterUserId, "", false);
					}
					if (error == null && agree) {
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onAgreeInviteFromThirdApp(error == null ? ShadowBaby56App.ok() : ShadowBaby56App.fail(error));
				}
			}
		});
	}
}
