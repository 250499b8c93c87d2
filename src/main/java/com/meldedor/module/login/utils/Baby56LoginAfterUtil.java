/*
 * Runs the steps that follow a login. startPushService marks the app as logged in and starts the
 * push service. checkWhetherHasAlbum sorts the account by its albums and friends and reports one
 * outcome to a CheckCallBack. The friends list is fetched only when the album request succeeds and
 * returns an empty list.
 */
package com.meldedor.module.login.utils;

import android.content.Context;

import com.meldedor.application.Baby56Application;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;
import com.meldedor.service.Baby56PushService;

import java.util.List;

public class Baby56LoginAfterUtil {

	public static void startPushService(Context mContext){
		Baby56Application.getInstance().setLogin(true);
		Baby56PushService.start(mContext);
	}
	
	public static void checkWhetherHasAlbum(final CheckCallBack callBack){
		// With a null callback no request is made at all.
		if (callBack!=null) {
			Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener(){
				
				@Override
				public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
					if (result.getState()==Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
						// Example: a successful result with 0 albums triggers the friends query,
						// while 3 albums calls hasAlbum directly. A null list with a success state
						// reaches none of the callback methods.
						if(albumList!=null && albumList.size()==0){
							Baby56Family.getInstance().getFrindsList(new Baby56Family.Baby56FamilyListener() {
								@Override
								public void onGetFriendsList(List<Baby56Family.Baby56FriendInfo> friendList, Baby56Result result) {
									// If the friends lookup fails, checkFail is invoked.
									if (result.getState()==Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
										if (friendList.size()>0) {
											callBack.notHasAlbumButHasFriend();
										}else{
											callBack.notHasAlbumAndNotHasFriend();
										}
									}else{
										callBack.checkFail(result.getDesc());
									}
								}
							});
							
						}else if (albumList!=null && albumList.size()>0) {
							callBack.hasAlbum();
						}
					}else{
						callBack.checkFail(result.getDesc());
					}
				}
			});
		}
		
	}
	
	public interface CheckCallBack{
		public void checkFail(String errInfo); //相册获取失败
		public void hasAlbum(); //有相册
		public void notHasAlbumButHasFriend(); //无相册，好友大于0
		public void notHasAlbumAndNotHasFriend(); //无相册也无好友
	}
}
