/*
 * Runs a camera QR scanner used to add friends or family members. onCreate reads roleType and
 * family_id from the intent, initialises the camera manager and starts a 30 ms redraw timer for
 * the viewfinder. The camera opens once the preview surface exists, either in onResume or in
 * surfaceCreated, and a CaptureActivityHandler is then created, which reports decoded codes back
 * through handleDecode. A code starting with baby56: is turned into a user id and looked up
 * through the family service; on success the search-result screen opens with the ids passed along.
 * onPause releases the handler and camera so the next resume reopens them.
 */
package com.meldedor.module.qrcode.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ClientInfoUtil;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.module.mine.activity.Baby56AddFriendCheckActivity;
import com.meldedor.module.mine.activity.Baby56SearchFriendUIDResultActivity;
import com.meldedor.module.qrcode.widget.ViewfinderView;
import com.meldedor.module.qrcode.zxing.camera.CameraManager;
import com.meldedor.module.qrcode.zxing.decoding.CaptureActivityHandler;
import com.meldedor.module.qrcode.zxing.decoding.InactivityTimer;
import com.meldedor.sdk.Baby56App;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder to
 * help the user place the barcode correctly.
 * 
 */
public class Baby56CaptureActivity extends Baby56BaseActivity implements
		SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True while the preview surface is alive; decides whether onResume opens the camera directly
	 * or waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private boolean vibrate;
	private int statusBarHeight = 0;
	/**
	 * Taken from the roleType extra with default 8; 8 selects the add-friends title, and the value
	 * is forwarded to the result screen.
	 */
	private int roleType;
	/**
	 * Taken from the family_id extra with default 0; it is passed to the friend lookup and
	 * forwarded to the result screen.
	 */
	private int familyId;

	private FrameLayout finderLayout;

	/** 定时刷新view */
	private Timer invaTimer;

	/** 震动时长 */
	private static final long VIBRATE_DURATION = 200L;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera);
		pariseIntent();

		// The camera manager is initialised with the application here, before any openDriver call
		// in initCamera.
		CameraManager.init(getApplication());
		CameraManager.get();

		finderLayout = (FrameLayout) findViewById(R.id.frame_camera_finder);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		invaTimer = new Timer();
		// Invalidates the viewfinder every 30 ms from the timer thread, switching to the UI thread
		// because views may only be invalidated there.
		invaTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						viewfinderView.invalidate();
					}
				});
			}
		}, 0, 30);

		if (roleType == 8) {
			initTitleBar(R.string.add_friends);
		} else {
			initTitleBar(R.string.add_family);
		}

		statusBarHeight = Baby56ClientInfoUtil.getStatusBarHeight(this);
	}

	private void pariseIntent() {
		Intent intent = this.getIntent();
		roleType = intent.getIntExtra("roleType", 8);
		familyId = intent.getIntExtra("family_id", 0);

	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and nulling the handler before closing the driver lets initCamera build a fresh
		// handler on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		// Stops the redraw timer so it no longer posts invalidations after the activity is gone.
		invaTimer.cancel();
		inactivityTimer.shutdown();

		super.onDestroy();
	}

	/**
	 * 识别二维码 处理是否自己的二维码
	 * 
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * 
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();

		playBeepSoundAndVibrate();

		String qrcodeString = rawResult.getText();

		// Empty text shows the scan-failed toast, a baby56: prefix is parsed by the SDK into a
		// user id for lookup, and anything else is reported as an unknown code.
		if (qrcodeString.equals("")) {
			Baby56ToastUtils.showLongToast(this, R.string.qrcode_scan_field);
		} else if (qrcodeString.startsWith("baby56:")) {
			Baby56App.Baby56QRCodeInfo qrInfo = Baby56App.getInstance()
					.parseQRCodeContent(qrcodeString);
			goToSearchUserIdActivity(roleType, familyId, qrInfo.getUserId()
					+ "");
		} else {
			// 无法识别的二维码
			Baby56ToastUtils
					.showLongToast(this, R.string.qrcode_unknown_qrcode);
		}

	}

	/**
	 * 初始化Camera
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// On an IOException it returns without creating a handler; on any RuntimeException it
			// shows the camera-permission toast and returns.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			Baby56ToastUtils
					.showLongToast(this, R.string.qrcode_bad_camera_permission);
			return;
		}
		// Created only when absent; onPause nulls it, so each resume after a pause builds a new
		// one.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume registers the callback again rather than opening the camera
		// on a destroyed surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * 使用手机的震动功能。
	 */
	private void playBeepSoundAndVibrate() {
		// vibrate is set true on every resume, so each decode vibrates for VIBRATE_DURATION, 200
		// ms.
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}

	}

	private void goToSearchUserIdActivity(final int roleType,
			final int familyId, final String input_userid) {
		// A lookup needs a usable network; otherwise only the no-network toast is shown.
		if (Baby56NetWorkUtils.isGoodNet(this)) {
			// 输入ID为自己的ID
			if (input_userid.equals(Baby56User.getInstance().getUserId() + "")) {
				Baby56ToastUtils.showShortToast(this,
						R.string.family_this_id_is_yourself);
			} else {
				Baby56Family.getInstance().getFriendPageInfo(
						familyId,
						Integer.valueOf(input_userid),
						new Baby56Family.Baby56FamilyListener() {
							@Override
							public void onGetFriendPageInfo(
									Baby56Family.Baby56FriendPageInfo friendPageInfo,
									Baby56Result result) {

								// A non-success result shows the service's description as a toast.
								if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {

									int uid = friendPageInfo.getUserInfo()
											.getUserId();

									// Only a positive user id counts as found; 0 or below shows
									// the user-not-found toast.
									if (uid >= 0 && uid != 0) {
										Intent intent = new Intent(
												Baby56CaptureActivity.this,
												Baby56SearchFriendUIDResultActivity.class);
										intent.putExtra("friend_id",
												Integer.valueOf(input_userid).intValue());
										intent.putExtra("roleType", roleType);
										intent.putExtra("family_id", familyId);
										// Forwards the caller's add_friend_from_source extra,
										// falling back to the my-friends page source when it is
										// absent.
										intent.putExtra(
												"add_friend_from_source",
												getIntent().getIntExtra(
														"add_friend_from_source",
														Baby56AddFriendCheckActivity.AddFriendFromSource.MY_FRIEND_ACTIVITY_PAGE
																.getValue()));
										startActivity(intent);
									} else {
										// 用户不存在
										Baby56ToastUtils.showLongToast(
												Baby56CaptureActivity.this,
												"您查找的用户不存在");
									}

								} else {
									Baby56ToastUtils.showLongToast(
											Baby56CaptureActivity.this,
											result.getDesc());
								}

							}

						});
			}

		} else {
			Baby56ToastUtils.showShortToast(this,
					getResources().getString(R.string.no_network));
		}
	}

}
