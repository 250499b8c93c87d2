// Stand-in for the native library libBaby56Sdk.so, part Baby56UserAlbum: personal albums with
// their read and write groups, and album covers, on the store. Written from the app's callers
// (module/useralbum, module/media).
package com.meldedor.shadows;

import com.meldedor.sdk.Baby56UserAlbum;
import com.meldedor.sdk.Baby56UserAlbum.Baby56UserAlbumListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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
					Baby56Store.PersonalAlbum album = null;
					for (Baby56Store.PersonalAlbum a : s.personalAlbums) {
						if (a.id == albumId) {
							album = a;
						}
					}
					Baby56Store.Member member = baby == null || user == null ? null : s.findMember(baby.familyId, user.id);
					if (photo == null) {
						error = "照片不存在";
					} else if (baby != null && (member == null || !ShadowBaby56Family.isRelative(member.role))) {
						error = "没有编辑权限";
					} else if (baby == null && (album == null || user == null || album.userId != user.id)) {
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



}
