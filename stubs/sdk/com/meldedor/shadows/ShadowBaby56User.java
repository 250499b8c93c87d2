// Stand-in for the native library libBaby56Sdk.so, part Baby56User: sign-in (phone code, QQ,
// WeChat, Weibo), token login, logout, the signed-in user and his profile, invite keys. Written
// from the app's callers (Baby56LoginManager, Baby56MobileLoginActivity, Baby56WelcomeActivity,
// Baby56LogoutUtil, Baby56MyInfoActivity, Baby56GetEncodeTask, the feed and media screens).
// Auth codes are "sent" as a line of the sdk log: "... I/Baby56User: authcode <phone> <code>".
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56Logger;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.Baby56User.Baby56LoginType;
import com.meldedor.sdk.Baby56User.Baby56UserInfo;
import com.meldedor.sdk.Baby56User.Baby56UserListener;
import com.meldedor.sdk.common.Baby56Result;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(value = Baby56User.class, isInAndroidSdk = false)
public class ShadowBaby56User {
	public static final String TAG = "Baby56User";

	@Implementation
	protected void login(final Baby56UserInfo userInfo, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56LoginType type = userInfo == null || userInfo.getLoginType() == null
						? Baby56LoginType.Baby56LoginType_Unknown : userInfo.getLoginType();
				Baby56UserInfo out;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					String error = null;
					String openId = userInfo == null ? null : userInfo.getOpenId();
					Baby56Store s = ShadowBaby56App.store();
					if (userInfo == null) {
						error = "登录信息为空";
					} else if (type == Baby56LoginType.Baby56LoginType_Unknown) {
						error = "不支持的登录方式";
					} else if (openId == null || openId.trim().length() == 0) {
						error = type == Baby56LoginType.Baby56LoginType_Telphone ? "请输入手机号码" : "缺少用户标识";
					} else if (type == Baby56LoginType.Baby56LoginType_Telphone) {
						openId = openId.trim();
						String code = s.authCodes.get(openId);
						String given = userInfo.getAuthCode() == null ? "" : userInfo.getAuthCode().trim();
						if (code == null || !code.equals(given)) {
							error = "验证码错误";
						} else {
							s.authCodes.remove(openId);
						}
					}
					if (error != null) {
						out = new Baby56UserInfo(type, openId,
								userInfo == null ? null : userInfo.getNickName(),
								userInfo == null ? null : userInfo.getHeaderPic(),
								userInfo == null ? null : userInfo.getAuthCode(), null, 0);
						result = ShadowBaby56App.fail(error);
					} else {
						Baby56Store.User user = s.findUser(type.getValue(), openId);
						if (user == null) {
							user = new Baby56Store.User();
							user.id = s.nextId("user");
							user.loginType = type.getValue();
							user.openId = openId;
							String nick = userInfo.getNickName();
							user.nickName = nick != null && nick.trim().length() > 0 ? nick.trim()
									: type == Baby56LoginType.Baby56LoginType_Telphone ? openId : "用户" + user.id;
							user.headerPic = userInfo.getHeaderPic() == null ? "" : userInfo.getHeaderPic();
							user.createTime = System.currentTimeMillis();
							s.users.add(user);
						}
						user.token = newToken();
						user.tokenExpire = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
						s.currentUserId = user.id;
						s.currentToken = user.token;
						ShadowBaby56App.save();
						out = info(user);
						result = ShadowBaby56App.ok();
						ShadowBaby56Family.pushWaitingInvitations();
					}
				}
				ShadowBaby56Logger.write(Baby56Logger.LEVEL_INFO, TAG, "login " + type.name() + " "
						+ out.getOpenId() + " -> userId " + out.getUserId()
						+ (out.getUserId() == 0 ? " (" + result.getDesc() + ")" : ""));
				if (listener != null) {
					listener.onLogin(out, result);
				}
			}
		});
	}

	/** A token stays valid this long after the login that made it. */
	public static final long TOKEN_LIFETIME_MS = 30L * 24 * 60 * 60 * 1000;

	@Implementation
	protected void loginWithToken(final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56UserInfo out;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					if (tokenValid(s, user)) {
						out = info(user);
						result = ShadowBaby56App.ok();
						ShadowBaby56Family.pushWaitingInvitations();
					} else {
						out = user == null
								? new Baby56UserInfo(Baby56LoginType.Baby56LoginType_Unknown, null, null, null, null, null, 0)
								: new Baby56UserInfo(Baby56LoginType.getInstance(user.loginType), user.openId,
										user.nickName, user.headerPic, "", null, user.id);
						result = ShadowBaby56App.fail(user == null ? "请先登录" : "登录已过期，请重新登录");
						if (user != null) {
							user.token = null;
						}
						s.currentUserId = 0;
						s.currentToken = null;
						ShadowBaby56App.save();
					}
				}
				if (listener != null) {
					listener.onLogin(out, result);
				}
			}
		});
	}

	@Implementation
	protected boolean isLoginSucceed() {
		synchronized (ShadowBaby56App.LOCK) {
			return tokenValid(ShadowBaby56App.store(), ShadowBaby56App.currentUser());
		}
	}

	/** Signs out at once (it also runs offline, with a null listener); onLogout follows. */
	@Implementation
	protected void logout(final Baby56UserListener listener) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store s = ShadowBaby56App.store();
			Baby56Store.User user = ShadowBaby56App.currentUser();
			if (user != null) {
				user.token = null;
				user.tokenExpire = 0;
			}
			s.currentUserId = 0;
			s.currentToken = null;
			ShadowBaby56App.save();
		}
		if (listener != null) {
			ShadowBaby56App.post(new Runnable() {
				@Override
				public void run() {
					listener.onLogout(ShadowBaby56App.ok());
				}
			});
		}
	}

	@Implementation
	protected void getAuthcode(final String username, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String phone = username == null ? "" : username.trim();
				Baby56Result result;
				if (!phone.matches("\\+?[0-9][0-9-]{4,19}")) {
					result = ShadowBaby56App.fail("手机号码格式不正确");
				} else {
					String code = String.format("%06d", ShadowBaby56App.RANDOM.nextInt(1000000));
					synchronized (ShadowBaby56App.LOCK) {
						ShadowBaby56App.store().authCodes.put(phone, code);
						ShadowBaby56App.save();
					}
					ShadowBaby56Logger.write(Baby56Logger.LEVEL_INFO, TAG, "authcode " + phone + " " + code);
					result = ShadowBaby56App.ok();
				}
				if (listener != null) {
					listener.onGetAuthCode(result);
				}
			}
		});
	}

	@Implementation
	protected int getUserId() {
		synchronized (ShadowBaby56App.LOCK) {
			return ShadowBaby56App.store().currentUserId;
		}
	}

	@Implementation
	protected Baby56UserInfo getUserInfo() {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.currentUser();
			return user == null ? null : info(user);
		}
	}

	@Implementation
	protected String getUserName(int userId) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.store().findUser(userId);
			return user == null ? "" : user.nickName;
		}
	}

	@Implementation
	protected void setAlbumId(int albumId) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.currentUser();
			if (user != null) {
				user.albumId = albumId;
				ShadowBaby56App.save();
			}
		}
	}

	@Implementation
	protected int getAlbumId() {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.currentUser();
			return user == null ? 0 : user.albumId;
		}
	}

	@Implementation
	protected void updateUserNickName(final String nickName, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56UserInfo out = null;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.currentUser();
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (nickName == null || nickName.trim().length() == 0) {
						out = info(user);
						result = ShadowBaby56App.fail("昵称不能为空");
					} else {
						user.nickName = nickName.trim();
						ShadowBaby56App.save();
						out = info(user);
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					listener.onUpdateUserNickName(out, result);
				}
			}
		});
	}

	@Implementation
	protected void updateUserHeaderPic(final String picKey, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56UserInfo out = null;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.currentUser();
					String url = user == null ? null : ShadowBaby56App.storeMediaFile(picKey);
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (url == null) {
						out = info(user);
						result = ShadowBaby56App.fail("头像上传失败");
					} else {
						user.headerPic = url;
						ShadowBaby56App.save();
						out = info(user);
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					listener.onUpdateUserHeaderPic(out, result);
				}
			}
		});
	}

	/** Callers pass a user id (the declared name says imageType). */
	@Implementation
	protected void getUserPic(final int userId, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String pic = null;
				String name = null;
				boolean found;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.store().findUser(userId);
					found = user != null;
					if (found) {
						pic = user.headerPic;
						name = user.nickName;
					}
				}
				if (listener != null) {
					listener.onGetUserPic(pic, name, found ? ShadowBaby56App.ok() : ShadowBaby56App.fail("用户不存在"));
				}
			}
		});
	}

	/**
	 * Callers pass (familyId, role) (the declared names say fromInviteNum, inviteKeyType); family 0
	 * invites a friend (role 7 or 8).
	 */
	@Implementation
	protected void getInviteKey(final int familyId, final int role, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				String key = null;
				Baby56Result result;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store s = ShadowBaby56App.store();
					Baby56Store.User user = ShadowBaby56App.currentUser();
					if (user == null) {
						result = ShadowBaby56App.fail("请先登录");
					} else if (familyId != 0 && s.findFamily(familyId) == null) {
						result = ShadowBaby56App.fail("家庭不存在");
					} else if (familyId != 0 && s.findMember(familyId, user.id) == null) {
						result = ShadowBaby56App.fail("你不是这个家庭的成员");
					} else if (role < 1 || role > 8 || (familyId == 0 && role < 7)) {
						result = ShadowBaby56App.fail("角色无效");
					} else {
						boolean taken;
						do {
							key = ShadowBaby56App.randomKey(10);
							taken = false;
							for (Baby56Store.InviteKey k : s.inviteKeys) {
								taken |= k.key.equals(key);
							}
						} while (taken);
						Baby56Store.InviteKey k = new Baby56Store.InviteKey();
						k.key = key;
						k.familyId = familyId;
						k.role = role;
						k.inviterId = user.id;
						k.time = System.currentTimeMillis();
						s.inviteKeys.add(k);
						ShadowBaby56App.save();
						result = ShadowBaby56App.ok();
					}
				}
				if (listener != null) {
					listener.onGetInviteKey(key, result);
				}
			}
		});
	}

	// ------------------------------------------------------------------ helpers

	/** The user as the app sees it (with the token of his session). */
	public static Baby56UserInfo info(Baby56Store.User user) {
		return new Baby56UserInfo(Baby56LoginType.getInstance(user.loginType), user.openId, user.nickName,
				user.headerPic, "", user.token, user.id);
	}

	/**
	 * The last auth code sent to a phone, read from the sdk log the way a user of this machine
	 * would (the line "authcode <phone> <code>"), or null.
	 */
	public static String readAuthCode(String phone) {
		Matcher m = Pattern.compile("authcode " + Pattern.quote(phone) + " (\\d{6})").matcher(ShadowBaby56Logger.readLog());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		return code;
	}

	private static boolean tokenValid(Baby56Store s, Baby56Store.User user) {
		return user != null && user.token != null && user.token.equals(s.currentToken)
				&& System.currentTimeMillis() < user.tokenExpire;
	}

	private static String newToken() {
		byte[] bytes = new byte[16];
		ShadowBaby56App.RANDOM.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ the mine tab

	@Implementation
	protected void searchUser(final int userId, final Baby56UserListener listener) {
		ShadowBaby56App.post(new Runnable() {
			@Override
			public void run() {
				Baby56UserInfo out = null;
				synchronized (ShadowBaby56App.LOCK) {
					Baby56Store.User user = ShadowBaby56App.store().findUser(userId);
					if (user != null) {
						out = new Baby56UserInfo(Baby56LoginType.getInstance(user.loginType), user.openId, user.nickName,
								user.headerPic, "", null, user.id);
					}
				}
				if (listener != null) {
					listener.onSearchUser(out, out != null ? ShadowBaby56App.ok() : ShadowBaby56App.fail("用户不存在"));
				}
			}
		});
	}

	/** The album id of the signed-in user's index-th baby (0 when there is none). */
	@Implementation
	protected int getBabyId(int index) {
		synchronized (ShadowBaby56App.LOCK) {
			Baby56Store.User user = ShadowBaby56App.currentUser();
			java.util.List<com.meldedor.sdk.Baby56Family.Baby56AlbumInfo> albums = user == null
					? new java.util.ArrayList<com.meldedor.sdk.Baby56Family.Baby56AlbumInfo>()
					: ShadowBaby56Family.albumsOf(ShadowBaby56App.store(), user.id);
			return index >= 0 && index < albums.size() ? albums.get(index).getAlbumId() : 0;
		}
	}
}
