/*
 * Lets the signed-in user view and change their nickname and profile picture, and opens a QR code
 * dialog built from their id, nickname and picture URL. A new picture goes through a chain of
 * activity results. The camera (1001) or the gallery (1002) supplies an image, a crop request
 * (1000) returns a 200×200 bitmap, and that bitmap is saved to external storage and uploaded
 * through Baby56User. Nickname edits switch the editdone and editting layouts. An edit is
 * committed either from the keyboard action or by touching outside the nickname row, and the two
 * paths share the same three-way check. backname holds the committed nickname, and while it is
 * empty the title-bar back button and the system back key both refuse to leave.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.SearchWidget;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.mine.event.UpdateUserHeaderPicEvent;
import com.meldedor.module.mine.event.UpdateUserNickNameEvent;
import com.meldedor.module.mine.widget.Baby56ShowFacePopupWindow;
import com.meldedor.module.qrcode.widget.Baby56MyQRCodeDialog;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Baby56MyInfoActivity extends Baby56BaseActivity {

	private Context mContext;

	private Baby56CircleDraweeView mFaceView;
	private TextView mNickNameView;

	private BottomDlg dialog;
	private SearchWidget searchWidget;

	private RelativeLayout editdone;
	private RelativeLayout editting;

	private TextView useridTextView;
	private RelativeLayout my_qrcode;

	/**
	 * Committed nickname, seeded from the user info in initData and reverted to the stored
	 * nickname when an update request fails.
	 */
	private String backname;
	private static final String TAG = "Baby56MyInfoActivity";
	/**
	 * Edge length in pixels of the square crop output, passed as both outputX and outputY.
	 */
	private static final int CROP = 200;

	/**
	 * Evaluated once when the class loads; the camera output file and the saved cropped image both
	 * live in this folder.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Baby56/";

	private String userid = "";
	/**
	 * Holds the user id, nickname and header picture URL, in that order, for the QR dialog; it is
	 * filled once in initData, so later nickname edits do not change it.
	 */
	private List<String> content;

	private Baby56MyQRCodeDialog QRDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// cropUri is restored first because the camera result (1001) reads it, and the activity
		// may have been recreated while the camera app was in front.
		if (savedInstanceState != null) {
			cropUri = savedInstanceState.getParcelable("cropUri");
		}

		setContentView(R.layout.activity_my_info);

		initTitleBar(R.string.my_title);

		mContext = this;

		titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {

			@Override
			public void onLeftBtn(View leftView) {

				if ("".equals(backname)) {
					Baby56ToastUtils.showLongToast(Baby56MyInfoActivity.this,
							"昵称不能为空");

				} else {
					finishWidthAnim();
				}

			}

		});
		// Converted to a string before initView, which displays it and also needs it for the QR
		// content in initData.
		userid = Baby56User.getInstance().getUserId() + "";
		initView();
		initData();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {

		super.onConfigurationChanged(config);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cropUri", cropUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks, captures and crops all end here without touching the picture.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1001:
			// The camera wrote its image to the file behind cropUri (set by getCameraTempFile), so
			// that file is cropped rather than the returned intent.
			startActionCrop(cropUri);
			break;
		case 1002:
			startActionCrop(data.getData());// 选择的图片

			break;
		case 1000:
			// The crop asked for return-data, so the bitmap comes back inside the intent extras.
			setPicToView(data);
			break;
		}
	}

	private void initView() {

		ViewGroup mFaceLayoutContainer = (ViewGroup) findViewById(R.id.user_info_linearlayout);
		mFaceLayoutContainer.setOnClickListener(editerFaceListener);

		mFaceView = (Baby56CircleDraweeView) findViewById(R.id.user_info_userface);
		mFaceView.setOnClickListener(showFaceDetailListener);

		TextView textView = (TextView) findViewById(R.id.user_info_title_text_view);
		textView.setText(getResources().getString(R.string.family_touxiang));

		searchWidget = (SearchWidget) findViewById(R.id.search_widget);
		searchWidget.Clearbackground();

		mNickNameView = (TextView) findViewById(R.id.backname);

		RelativeLayout babyname = (RelativeLayout) findViewById(R.id.babyname);
		editdone = (RelativeLayout) findViewById(R.id.editdone);
		editting = (RelativeLayout) findViewById(R.id.editting);

		babyname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editdone.setVisibility(View.GONE);
				editting.setVisibility(View.VISIBLE);

				// The nickname is capped at 10 characters and pre-filled with the shown name
				// before the keyboard opens.
				searchWidget.setMaxlen(10);
				searchWidget.setSearchData(mNickNameView.getText().toString());
				searchWidget.setFocus();

				searchWidget.showSoftInput(Baby56MyInfoActivity.this);

			}
		});

		searchWidget.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// GO, DONE and IME_NULL (the enter key) are treated as a commit; every action is
				// consumed by returning true.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_NULL) {

					if (Baby56NetWorkUtils.isGoodNet(mContext)) {
						Baby56Utils.hideKeyBoard(Baby56MyInfoActivity.this);
						// An empty entry reverts to backname, an unchanged entry just closes the
						// editor, and only a real change updates backname and sends the request;
						// with no good network the editor stays open.
						if ("".equals(searchWidget.getSearchData())) {
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							Toast.makeText(Baby56MyInfoActivity.this, "昵称不能为空",
									Toast.LENGTH_SHORT).show();
							mNickNameView.setText(backname);
						} else if (backname.equals(searchWidget
								.getSearchData())) {
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							mNickNameView.setText(backname);
						} else {
							backname = searchWidget.getSearchData();
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							mNickNameView.setText(backname);
							sendRequest_updatenickname();
						}

					} else {
						Baby56ToastUtils.showLongToast(mContext,
								getResources().getString(R.string.no_network));
					}

				}

				return true;
			}
		});

		useridTextView = (TextView) findViewById(R.id.userid);
		useridTextView.setText(userid);

		my_qrcode = (RelativeLayout) findViewById(R.id.rl_my_info_my_qrcode);

		my_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				QRDialog = new Baby56MyQRCodeDialog(mContext, content);
				QRDialog.show();

			}
		});

	}

	private void initData() {

		Baby56User.Baby56UserInfo userInfo = Baby56User.getInstance().getUserInfo();
		// Filled from the cached user info, so the screen shows whatever Baby56User held when the
		// activity was created.
		mFaceView.setImageUrl(userInfo.getHeaderPic());
		backname = userInfo.getNickName();
		mNickNameView.setText(userInfo.getNickName());

		content = new ArrayList<String>();

		content.add(userid);
		content.add(backname);
		content.add(userInfo.getHeaderPic());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// On every touch-down outside a band around the nickname row, an open editor is committed
		// as if the keyboard action had fired. Example: row top 300, height 40 gives a band of 260
		// to 340, so a touch at y=350 commits.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] pos = new int[2];
			mNickNameView.getLocationInWindow(pos);

			int y = (int) ev.getY();
			int height = mNickNameView.getHeight();
			if ((pos[1] + height / 2 + 20 >= y)
					&& (pos[1] - height / 2 - 20 <= y)) {

			} else {

				if (editting.getVisibility() == View.VISIBLE) {
					Baby56Utils.hideKeyBoard(this);
					if (Baby56NetWorkUtils.isGoodNet(mContext)) {

						if ("".equals(searchWidget.getSearchData())) {
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							Toast.makeText(Baby56MyInfoActivity.this, "昵称不能为空",
									Toast.LENGTH_SHORT).show();
							mNickNameView.setText(backname);
							// Returning true here consumes the touch, so the tap that closed the
							// editor reaches no view; the changed-name branch falls through and
							// still dispatches it.
							return true;
						} else if (backname
								.equals(searchWidget.getSearchData())) {
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							mNickNameView.setText(backname);
							return true;
						} else {
							backname = searchWidget.getSearchData();
							editdone.setVisibility(View.VISIBLE);
							editting.setVisibility(View.GONE);
							mNickNameView.setText(backname);
							sendRequest_updatenickname();
						}

					} else {
						Baby56ToastUtils
								.showLongToast(mContext, getResources()
										.getString(R.string.no_network));
					}

				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	private View.OnClickListener editerFaceListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BottomDlg.Item[] btnNames = { new BottomDlg.Item("拍照", R.color.black),
					new BottomDlg.Item("从手机相册选择", R.color.black) };
			final int[] btnButton = { R.id.dlg_btn1, R.id.dlg_btn2 };

			// The bottom dialog is built on the first tap and reused afterwards; each button
			// closes it after starting its camera or gallery request.
			if (dialog == null) {
				dialog = BottomDialogBuilder.changeRelatvieBottomDlg(
						Baby56MyInfoActivity.this, new BottomDlg.ClickItemListener() {

							@Override
							public void itemClickListener(View view) {
								switch (view.getId()) {
								case R.id.dlg_btn1:
									startActionCamera();
									dialog.close();
									break;
								case R.id.dlg_btn2:
									startImagePick();
									dialog.close();
									break;
								default:
									break;
								}
							}
						}, btnNames, btnButton, "");
			}
			dialog.show();
		}
	};

	private View.OnClickListener showFaceDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the header picture URL at click time, so the popup shows the latest stored
			// picture rather than a cached one.
			Baby56User.Baby56UserInfo userInfo = Baby56User.getInstance().getUserInfo();
			Baby56ShowFacePopupWindow pop = new Baby56ShowFacePopupWindow(
					mContext, userInfo.getHeaderPic());
			pop.showPopupWindow(v);
		}
	};

	private void sendRequest_updatenickname() {

		// Reached only with a non-empty backname from the two commit paths; the check keeps an
		// empty name from being sent.
		if ("".equals(backname)) {
			Baby56ToastUtils.showShortToast(mContext, R.string.family_input_nick);
		} else {
			Baby56User.getInstance().updateUserNickName(backname,
					new Baby56User.Baby56UserListener() {

						@Override
						public void onUpdateUserNickName(Baby56User.Baby56UserInfo userInfo,
								Baby56Result result) {
							// On success other screens are told through EventBus; on failure both
							// backname and the label go back to the nickname held by Baby56User.
							if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
								Baby56ToastUtils.showShortToast(mContext,
										R.string.famliy_edit_nick_success);
								EventBus.getDefault().post(
										new UpdateUserNickNameEvent());
							} else {
								backname = Baby56User.getInstance().getUserInfo().getNickName();
								mNickNameView.setText(backname);
								Baby56ToastUtils.showShortToast(mContext,
										"修改昵称失败");
							}
						}
					});
		}

	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			mFaceView.setImageBitmap(photo);

			// Same path the camera writes to, so a saved crop overwrites the captured photo.
			String protraitPath = FILE_SAVEPATH + cropFileName;

			try {
				// A failed save restores the previous picture and skips the upload.
				ImageUtils.saveImageToSD(this, protraitPath, photo, 100);
			} catch (Exception e) {
				e.printStackTrace();
				mFaceView.setImageUrl(Baby56User.getInstance().getUserInfo().getHeaderPic());
				Toast.makeText(this, "上传头像失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// The local copy is deleted only after a successful upload; a failed upload keeps the
			// file and restores the previous picture URL.
			final File mFile = new File(protraitPath);
			Baby56User.getInstance().updateUserHeaderPic(protraitPath,
					new Baby56User.Baby56UserListener() {
						@Override
						public void onUpdateUserHeaderPic(Baby56User.Baby56UserInfo userInfo,
								Baby56Result result) {
							if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
								Toast.makeText(Baby56MyInfoActivity.this,
										"上传头像成功", Toast.LENGTH_SHORT).show();
								EventBus.getDefault().post(
										new UpdateUserHeaderPicEvent());
								if (mFile != null) {
									deleteFile(mFile);
								}

							} else {
								mFaceView.setImageUrl(Baby56User.getInstance().getUserInfo().getHeaderPic());
								Toast.makeText(Baby56MyInfoActivity.this,
										"上传头像失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	public void onBackPressed() {

		// Mirrors the title-bar back button: while the committed nickname is empty, leaving is
		// blocked with a toast.
		if ("".equals(backname)) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Baby56Utils.hideKeyBoard(this);
			super.onBackPressed();
		}

	}

	/**
	 * Fixed name shared by the camera output and the saved crop, so at most one such file sits in
	 * FILE_SAVEPATH.
	 */
	private String cropFileName = "baby56_userlogo.jpg";
	private Uri cropUri;

	/**
	 * Returns null and shows a toast when external storage is not mounted. The camera is then not
	 * started.
	 */
	private Uri getCameraTempFile() {
		// This local shadows the field; both end up holding the same Uri once storage is mounted.
		Uri cropUri = null;
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				// The folder is created on demand before the camera is asked to write into it.
				savedir.mkdirs();
			}
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT)
					.show();
			return cropUri;
		}

		String fileName = cropFileName;

		String protraitPath = FILE_SAVEPATH + fileName;
		File protraitFile = new File(protraitPath);

		// 输出文件
		cropUri = Uri.fromFile(protraitFile);
		this.cropUri = cropUri;

		return this.cropUri;
	}

	private void startActionCamera() {
		// 调用系统的拍照功能
		Uri output = getCameraTempFile();
		// A null Uri means storage was not mounted, and the toast has already been shown.
		if (output == null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		startActivityForResult(intent, 1001);
	}

	private void startImagePick() {
		// Result code 1002; the chosen image's content Uri arrives in the result intent's data.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1002);
	}

	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// Requests a 1:1 crop scaled to CROP×CROP, so 200×200 pixels, returned as a bitmap in the
		// "data" extra that setPicToView reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 1000);
	}

	/**
	 * Plain files are deleted directly; for a directory each entry is handled recursively, and
	 * only the plain files inside it are removed.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 目录下所有的文件
				for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件
					this.deleteFile(files[i]); // 把每个文件用这个方法进行迭代
				}
			}
		}
	}

}
