/*
 * Checks for a new app version through the SDK's asynchronous update query and reacts in its
 * callback. The result is stored through Baby56UserSetting.setHasNewVersion, and when an update
 * exists the update dialog is built and shown. The dialog's confirm button creates a
 * Baby56UpgradeDownloader, which fills that dialog's progress bar while the APK downloads. The
 * silent variant only suppresses the "already up to date" toast; the update dialog still appears.
 */
package com.meldedor.module.setting;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.common.Baby56Result;

public class Baby56CheckUpdateHelper {

	private static String TAG = Baby56CheckUpdateHelper.class.getSimpleName();

	private Context context;
	/**
	 * Replaced on every check that finds an update; the downloader always gets the dialog current
	 * at click time.
	 */
	private Dialog appUpdateDialog;
	/**
	 * Kept across clicks so repeated taps on "update now" do not start a second download while one
	 * is running.
	 */
	private Baby56UpgradeDownloader upgradeDownLoad;

	public Baby56CheckUpdateHelper(Context context) {
		this.context = context;

	}

	public void checkVersion() {
		innerCheckVersion(false);
	}

	public void checkVersionWithNoDilaog() {

		innerCheckVersion(true);
	}

	protected void innerCheckVersion(final boolean silent) {
		int versionCode = Baby56ClientInfoUtil.getAppVersionCode(context);
		Baby56App.getInstance().getAppUpdateInfo(
				new Baby56App.Baby56AppListener() {
					@Override
					public void onGetAppUpdateInfo(
							final Baby56App.Baby56AppUpdateInfo updateInfo,
							Baby56Result result) {
						super.onGetAppUpdateInfo(updateInfo, result);
						// A failed query is only logged, even when not silent, and the stored
						// new-version flag is left unchanged.
						if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {

							Baby56Trace.log(2, TAG, "获取更新信息失败");

						} else {
							if (updateInfo.getUpdateType() == Baby56App.Baby56AppUpdateType.Baby56AppUpdateType_No) {
								Baby56UserSetting.getInstance().setHasNewVersion(
										false);
								 if (!silent) {
									Baby56ToastUtils.showShortToast(context, "已经是最新版本了~~~");
								 }
								

							} else {
								Baby56Trace.log(1, TAG, "有新版本:"
										+ updateInfo.getNewVersion());
								Baby56UserSetting.getInstance().setHasNewVersion(
										true);
								appUpdateDialog = Baby56AppUpdateDialog
										.showTipDialog(
												context,
												updateInfo.getUpdateType() == Baby56App.Baby56AppUpdateType.Baby56AppUpdateType_Force,
												"新版本来啦！",
												"记录点滴成长故事，永久保存精彩瞬间，一家人一起记录。",
												"稍后再说", "马上更新",
												new Baby56AppUpdateDialog.DialogRightClick() {

													@Override
													public void onClick(
															View view) {
														// Each new downloader registers its own receiver and
														// observer in its constructor, so one is created
														// only when none exists or the previous one has
														// finished or given up.
														if (upgradeDownLoad == null  || ! upgradeDownLoad.isDownloading()){
														upgradeDownLoad = new Baby56UpgradeDownloader(
																appUpdateDialog,
																context,
																updateInfo.getUrl(),
																updateInfo.getNewVersion());
														upgradeDownLoad
																.downLoadAPK();
                                                        }
													}
												});
								appUpdateDialog.show();

							}
						}
					}

				});
	}

}
