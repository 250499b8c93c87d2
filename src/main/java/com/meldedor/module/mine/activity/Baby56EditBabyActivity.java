/*
 * Shows one baby's profile and lets a permitted user change the nickname, gender, birthday and
 * avatar, or delete the baby, through the Baby56Family singleton. parseIntent fills the views from
 * an album-info extra, then asks for edit permission and the full baby record; isHaveprivilege
 * gates every editing control. Each edit goes through sendRequest_editbaby with a type code, and
 * all replies land in the shared mFamilyListener. An avatar change chains activities by request
 * code: camera (1001) or gallery (1002), then crop (1000), then setPicToView.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.common.utils.Tools;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56CommonTitleBar;
import com.meldedor.common.widget.Baby56TimePickerDialog;
import com.meldedor.common.widget.SearchWidget;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.media.widget.CustomDlg;
import com.meldedor.module.mine.event.DeleteBabyEvent;
import com.meldedor.module.mine.event.EditBabyEvent;
import com.meldedor.module.mine.widget.Baby56ShowFacePopupWindow;
import com.meldedor.module.push.Baby56PushToDynamicNoticeEvent;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Baby56EditBabyActivity extends Baby56BaseActivity {
	/**
	 * Folder at the root of external storage. The camera capture and the saved cropped avatar both
	 * use cropFileName inside it, so each new avatar overwrites the previous file.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Baby56/";
	/**
	 * Pixel size requested from the crop activity for both sides. Because aspectX and aspectY are
	 * 1, the result is a 200x200 square.
	 */
	private static final int CROP = 200;
	private static final String TAG = "EditBabyActivity";

	private ViewGroup mFaceLayoutContainer;
	private Baby56CircleDraweeView face;
	private ImageView chooseface;

	/**
	 * Where the camera writes its photo. getCameraTempFile sets it equal to cropUri, and
	 * onActivityResult passes it to the crop step when request 1001 returns.
	 */
	private Uri origUri;
	private Uri cropUri;
	/**
	 * Set once a cropped bitmap has been saved. onUpdateBaby deletes this file after the album
	 * list shows the album's new picture URL.
	 */
	private File picFile;
	private String protraitPath;

	private TextView backnametext;
	private TextView textBabyGender;
	private ImageView editgender;

	// 选择宝宝生日
	private TextView textBabyBirthday;
	private ImageView editbirth;
	/**
	 * Initial date shown by the birthday picker, with mMonth zero-based as in Calendar. initView
	 * sets them to today, and onGetBabyInfo replaces them with the stored birthday.
	 */
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	private Baby56TimePickerDialog dlgTimePicker;

	private Button delete;

	private ImageView editNameArrow;
	private RelativeLayout mEditdoneBabyNameLayoutContainer;
	private RelativeLayout mEdittingBabyNameLayoutContainer;
	private SearchWidget searchWidget;

	private String backname = "";
	/**
	 * 1 means boy, 2 means girl, and -1 means not yet known. sendRequest_editbaby refuses to send
	 * while the value is still -1.
	 */
	private int mBabySex = -1;
	private int babyID;
	private int familyId = 0;
	private String strBirthday = "";
	private String picUrl = "";
	/**
	 * Default avatar URLs, filled asynchronously by initData. Changing the gender compares picUrl
	 * with them to decide whether to swap the default picture.
	 */
	private String boyDefaultUrl = "";
	private String girlDefaultUrl = "";

	/**
	 * Each dialog is built lazily and set back to null when it closes or is cancelled, so the next
	 * tap builds a fresh one.
	 */
	private BottomDlg dialogChooseFace;
	private BottomDlg dialogEditSex;
	private BottomDlg dialogDelete;
	
	
	private Baby56Family.Baby56BabyInfo mBabyInfo;
	private Baby56Family.Baby56AlbumInfo albumInfo;
	
	private Context mContext;
	
	String cropFileName = "baby56_babylogo.jpg";
	
	/**
	 * Starts false, so nothing can be edited until the permission callback succeeds and reports
	 * editBaby as true.
	 */
	private boolean isHaveprivilege = false; //是否有编辑宝宝的权限

	/**
	 * initView must run before parseIntent, because parseIntent writes into the views. It also
	 * overwrites the today's-date text that initView puts in the birthday field.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_baby);
		initTitleBar(R.string.editbaby_title);
		mContext = this;
		titleBar.setChildTitle("宝宝");
		titleBar.setiBarLeftClick(new Baby56CommonTitleBar.IBarLeftClick() {
			@Override
			public void onLeftBtn(View leftView) {
				finishWidthAnim();
			}
		});
		initView();
		parseIntent();
		initData();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Without the "EDIT_ALBUM_INFO" extra nothing is loaded: babyID stays 0 and editing stays
	 * disabled.
	 */
	private void parseIntent() {
		albumInfo = getIntent().getParcelableExtra("EDIT_ALBUM_INFO");
		if(albumInfo != null) {
			// The permission reply arrives asynchronously. The avatar container gets its
			// change-avatar click listener only here, so avatar editing is unavailable until the
			// reply grants permission.
			Baby56Family.getInstance().getUserPermission(albumInfo.getFamilyId(), albumInfo.getAlbumId(), new Baby56Family.Baby56FamilyListener() {
				@Override
				public void onGetUserPermission(boolean editBaby, boolean editFeed, Baby56Result result) {
					super.onGetUserPermission(editBaby, editFeed, result);
					if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
						 isHaveprivilege = editBaby;
					}
					// A failed request leaves isHaveprivilege at its current value, which is false
					// at start. So a failed request hides the edit arrows and the delete button.
					if(isHaveprivilege == false){
						chooseface.setVisibility(View.GONE);
						editNameArrow.setVisibility(View.GONE);
						editgender.setVisibility(View.GONE);
						editbirth.setVisibility(View.GONE);
						delete.setVisibility(View.GONE);
					}else{
						mFaceLayoutContainer.setOnClickListener(editerFaceListener); //更改头像
					}
				}
			});
			// These fields are filled at once, so the screen shows data before getBabyInfo
			// returns. A sex value other than 1 or 2 leaves the gender text as it was.
			picUrl = albumInfo.getPicUrl();
			babyID = albumInfo.getBabyId();
			backname = albumInfo.getBabyName();
			strBirthday = albumInfo.getBirthday();
			mBabySex = albumInfo.getSex();
			familyId = albumInfo.getFamilyId();
			backnametext.setText(backname);
			if (mBabySex == 1) {
				textBabyGender.setText("男宝");
			} else if (mBabySex == 2) {
				textBabyGender.setText("女宝");
			}
			textBabyBirthday.setText(strBirthday);
			face.setImageUrl(picUrl);
			titleBar.setChildTitle(backname);
			// Fetches the full record. onGetBabyInfo then overwrites the fields set just above.
			sendRequest2ShowBaby();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				setPicToView(data);
				break;
			case 1001:
				startActionCrop(origUri);
				break;
			case 1002:
				// For a gallery pick, the Intent's data is the URI of the chosen image, which is
				// then cropped.
				startActionCrop(data.getData());
				break;
			default:
				
				break;
			}
		}
	}

	private void initView() {
		mFaceLayoutContainer = (ViewGroup) findViewById(R.id.user_info_linearlayout);
		face = (Baby56CircleDraweeView) findViewById(R.id.user_info_userface);
		// Tapping the avatar itself opens an enlarged view of picUrl whatever the permission.
		// Editing is attached to the surrounding container instead.
		face.setOnClickListener(new View.OnClickListener() {  //显示头像
			@Override
			public void onClick(View v) {
				Baby56ShowFacePopupWindow pop = new Baby56ShowFacePopupWindow(mContext, picUrl);
				pop.showPopupWindow(v);
			}
		});
		
		chooseface = (ImageView) findViewById(R.id.chooseface);

		ViewGroup mBabysexLayoutContainer = (ViewGroup) findViewById(R.id.babysexlayout);
		textBabyGender = (TextView) findViewById(R.id.editbabygender);
		editgender = (ImageView) findViewById(R.id.editgender);
		mBabysexLayoutContainer.setOnClickListener(editerGenderListener);

		ViewGroup mBabyBirthdayLayoutContainer = (ViewGroup) findViewById(R.id.vgBabyBirthday);
		textBabyBirthday = (TextView) findViewById(R.id.textBabyBirthday);
		editbirth = (ImageView) findViewById(R.id.editbirth);
		// Calendar.MONTH is zero-based, so the display adds 1. For example, index 2 is shown as 3.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		textBabyBirthday.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
		// The picker and its listener are created on the first permitted tap and reused after
		// that.
		mBabyBirthdayLayoutContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isHaveprivilege){
					if (dlgTimePicker == null) {
						dlgTimePicker = new Baby56TimePickerDialog(
								Baby56EditBabyActivity.this);
						dlgTimePicker.setTimePickerListener(new Baby56TimePickerDialog.TimePickerListener() {

							@Override
							public void dataChange(String year, String month,
									String day) {
								// Tools.changedate turns the joined picker strings into the stored
								// form. If parsing that value for display throws, the raw joined
								// string is shown instead. The change is then sent as type 3.
								String str = year + "-" + month + "-" + day;
								strBirthday = Tools.changedate(str);
								try {
									textBabyBirthday.setText(Tools
											.parseYYYY_MM_DDTime(strBirthday));
								} catch (Exception e) {
									textBabyBirthday.setText(str);
								}
								sendRequest_editbaby(3);
								if (dlgTimePicker != null) {
									dlgTimePicker.close();
								}
							}
						});
					}
					// The picker opens at mYear/mMonth/mDay, which is either today or the birthday
					// last loaded from the server.
					dlgTimePicker.showTime(mYear, mMonth, mDay);
				}
			}
		});

		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() { //删除宝宝
			@Override
			public void onClick(View v) {
				if(!isHaveprivilege){
					return;
				}
				BottomDlg.Item[] btnNames = new BottomDlg.Item[]{
						new BottomDlg.Item("删除", R.color.red)
				};
				// The button id at each index matches the item at the same index in btnNames.
				final int[] btnButton = new int[]{R.id.dlg_btn1};
				if(dialogDelete == null) {
					dialogDelete = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56EditBabyActivity.this, new BottomDlg.ClickItemListener() {
						@Override
						public void itemClickListener(View view) {
							switch (view.getId()) {
								case R.id.dlg_btn1:
									// On success, onDeleteBaby posts events and closes this
									// screen.
									sendRequest2DeleteBaby();
									
									dialogDelete.close();
									dialogDelete = null;
									break;
							}
						}
					}, btnNames, btnButton, "确定要删除宝宝？");
				}
				
				dialogDelete.show();
				

				// The cancel listener is set again on every open, because the dialog instance may
				// have been rebuilt.
				dialogDelete.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
					@Override
					public void onCancelListener(View view) {
						dialogDelete.close();
						dialogDelete = null;
					}
				});
			}
		});

		// Two containers share the name row. "editdone" shows the saved name as text, and
		// "editting" shows the SearchWidget for typing.
		ViewGroup mBabyNameLayoutContainer = (ViewGroup) findViewById(R.id.babyname);
		mEditdoneBabyNameLayoutContainer = (RelativeLayout) findViewById(R.id.editdone);
		backnametext = (TextView) findViewById(R.id.backname);
		editNameArrow = (ImageView) findViewById(R.id.editname);

		mEdittingBabyNameLayoutContainer = (RelativeLayout) findViewById(R.id.editting);
		searchWidget = (SearchWidget) findViewById(R.id.search_widget);
		searchWidget.Clearbackground();

		mBabyNameLayoutContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isHaveprivilege){
					mEditdoneBabyNameLayoutContainer.setVisibility(View.GONE);
					mEdittingBabyNameLayoutContainer.setVisibility(View.VISIBLE);
					// The new name is limited to 10 characters and starts from the text currently
					// shown.
					searchWidget.setMaxlen(10);
					searchWidget.setSearchData(backnametext.getText().toString());
					searchWidget.setFocus();
					searchWidget.showSoftInput(Baby56EditBabyActivity.this);
				}
			}
		});
		// An empty entry reverts the name and shows a toast; an unchanged entry only closes the
		// editor; a new name is stored in backname and sent as type 1. It returns true for every
		// action, so the event is always consumed. dispatchTouchEvent repeats the same three cases
		// when the user taps away.
		searchWidget.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 键盘确认时提交昵称
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					Baby56Utils.hideKeyBoard(Baby56EditBabyActivity.this);
					if ("".equals(searchWidget.getSearchData())) {
						mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
						mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
						Toast.makeText(Baby56EditBabyActivity.this,"昵称不能为空", Toast.LENGTH_SHORT).show();
						backnametext.setText(backname);
					}
					else if (backname.equals(searchWidget.getSearchData())) {
						mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
						mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
						backnametext.setText(backname);
					} else {
						backname = searchWidget.getSearchData();
						mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
						mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
						backnametext.setText(backname);
						sendRequest_editbaby(1);
					}
				}
				return true;
			}
		});

	}

	/**
	 * Requests the default avatar URLs for sex 1 and sex 2. The result state is not checked, and
	 * each URL stays "" until its reply arrives.
	 */
	private void initData(){
		Baby56Family.getInstance().getDefaultPic(1,new Baby56Family.Baby56FamilyListener() {
			@Override
			public void onGetDefaultPic(String picUrl,Baby56Result result){
				boyDefaultUrl = picUrl;
			}
		});

		Baby56Family.getInstance().getDefaultPic(2,new Baby56Family.Baby56FamilyListener() {
			@Override
			public void onGetDefaultPic(String picUrl,Baby56Result result){
				girlDefaultUrl = picUrl;
			}
		});
	}

	/**
	 * One listener serves getBabyInfo, deleteBaby and updateBaby. Each callback checks for success
	 * and shows the server's description text on failure.
	 */
	private Baby56Family.Baby56FamilyListener mFamilyListener = new Baby56Family.Baby56FamilyListener(){
		@Override
		public void onGetBabyInfo(Baby56Family.Baby56BabyInfo babyInfo, Baby56Result result){
			if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
				mBabyInfo = babyInfo;
				picUrl = babyInfo.getPic();
				babyID = babyInfo.getBabyId();
				backname = babyInfo.getBabyName();
				strBirthday = babyInfo.getBirthday();
				mBabySex = babyInfo.getSex();
				backnametext.setText(backname);

				if (mBabySex == 1) {
					textBabyGender.setText("男宝");
				} else if (mBabySex == 2) {
					textBabyGender.setText("女宝");
				}
				// The formatted birthday is split on "-". Only a three-part result updates the
				// picker date (year, month minus 1, day); any exception keeps the previous values.
				try {
					String datetime = Tools.parseYYYY_MM_DDTime(strBirthday);
					textBabyBirthday.setText(datetime);
					String[] detail = datetime.split("-");
					if (detail.length == 3) {
						mYear = Integer.valueOf(detail[0]);
						mMonth = Integer.valueOf(detail[1]) - 1;
						mDay = Integer.valueOf(detail[2]);
					}
				} catch (Exception e) {
				}
				face.setImageUrl(picUrl);

				titleBar.setChildTitle(backname);
			}else{
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}
		}
		@Override
		public void onDeleteBaby(Baby56Result result){
			if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
				Baby56ToastUtils.showShortToast(mContext, R.string.family_delete_baby);
				// Posts events so other screens can react to the deletion before this one
				// finishes.
				EventBus.getDefault().post(new DeleteBabyEvent());
				EventBus.getDefault().post(new Baby56PushToDynamicNoticeEvent(0));
				finishWidthAnim();
			}else{
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}
		}

		@Override
		public void onUpdateBaby(Baby56Result result){
			// When opened from an album, it posts EditBabyEvent and reloads the album list to pick
			// up the server's picture URL. The local cropped file is then deleted when the
			// matching album is found.
			if(result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success){
				Baby56ToastUtils.showShortToast(mContext,R.string.family_edit_baby);
				titleBar.setChildTitle(backname);
				if(albumInfo != null) {
					EventBus.getDefault().post(new EditBabyEvent(albumInfo.getBabyId()));
					Baby56Family.getInstance().getAlbumList(new Baby56Family.Baby56FamilyListener() {
						@Override
						public void onGetAlbumList(List<Baby56Family.Baby56AlbumInfo> albumList, Baby56Result result) {
							super.onGetAlbumList(albumList, result);
							if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Failed) {
								Baby56Trace.log(2, TAG, "获取宝宝信息失败");
							} else {
								if (albumList != null) {
									for (Baby56Family.Baby56AlbumInfo albumInfoItem : albumList) {
										if (albumInfo.getAlbumId() == albumInfoItem.getAlbumId()) {
											picUrl = albumInfoItem.getPicUrl();
											if (picFile != null){
												deleteFile(picFile);
											}
										}
									}
								}
							}
						}
					});
				}
			}else{
				Baby56ToastUtils.showShortToast(mContext, result.getDesc());
			}
		}
	};

	/**
	 * The reply arrives in mFamilyListener.onGetBabyInfo.
	 */
	private void sendRequest2ShowBaby(){
		Baby56Family.getInstance().getBabyInfo(babyID,mFamilyListener);
	}

	/**
	 * The reply arrives in mFamilyListener.onDeleteBaby, which finishes the activity on success.
	 */
	private void sendRequest2DeleteBaby(){
		Baby56Family.getInstance().deleteBaby(familyId,babyID,mFamilyListener);
	}

	//1宝宝小名2性别3生日4头像
	private void sendRequest_editbaby(int type) {
		// The request always carries the full record (name, picture, sex, birthday), so all three
		// required fields must be set even when only one changed. The type argument only tells the
		// server which field changed. After an avatar crop, picUrl is the local file path.
		if ("".equals(backname)) {
			Toast.makeText(Baby56EditBabyActivity.this, "请输入宝宝小名",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(strBirthday)) {
			Toast.makeText(Baby56EditBabyActivity.this, "请输入宝宝生日",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (mBabySex == -1) {
			Toast.makeText(Baby56EditBabyActivity.this, "请选择宝宝性别",
					Toast.LENGTH_SHORT).show();
			return;
		}
		Baby56Family.Baby56AddBabyInfo addBabyInfo = new Baby56Family.Baby56AddBabyInfo(familyId,
				backname,picUrl,mBabySex,strBirthday,0);
		Baby56Family.getInstance().updateBaby(babyID,addBabyInfo, type, mFamilyListener);
	}

	/**
	 * If external storage is not mounted, it shows a toast and returns null, and the caller then
	 * abandons the camera. Otherwise it creates the folder and returns one fixed file URI, which
	 * is used for both the camera output and origUri.
	 */
	private Uri getCameraTempFile() {
		boolean ishas = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (ishas == false) {
			Toast.makeText(Baby56EditBabyActivity.this,
					"无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
			return null;
		} else {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String protraitPath = FILE_SAVEPATH + cropFileName;
			File protraitFile = new File(protraitPath);
			cropUri = Uri.fromFile(protraitFile);
			origUri = cropUri;
			return cropUri;
		}
	}

	/**
	 * Opens the image picker on external media. The chosen URI returns under request code 1002.
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1002);
	}

	/**
	 * The camera writes the full image to tempUri and reports back under 1001. The photo itself is
	 * not in the result Intent, which is why case 1001 crops origUri.
	 */
	private void startActionCamera() {
		Uri tempUri = getCameraTempFile();
		if (tempUri == null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		startActivityForResult(intent, 1001);
	}

	/**
	 * "return-data" set to true makes the crop activity return the bitmap in the result extras
	 * under "data". setPicToView reads it from there, not from a file.
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1000);
	}

	/**
	 * Attached only after the permission reply grants editing. The dialog offers the camera or the
	 * gallery, and either choice closes and drops the dialog.
	 */
	private View.OnClickListener editerFaceListener = new View.OnClickListener() { //更改头像
		@Override
		public void onClick(View v) {

			BottomDlg.Item[] btnNames = new BottomDlg.Item[]{
					new BottomDlg.Item("拍照", R.color.black),
					new BottomDlg.Item("从手机相册选择", R.color.black)
			};
			final int[] btnButton = new int[]{R.id.dlg_btn1,R.id .dlg_btn2};
			if(dialogChooseFace == null) {
				dialogChooseFace = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56EditBabyActivity.this, new BottomDlg.ClickItemListener() {
					@Override
					public void itemClickListener(View view) {
						switch (view.getId()) {
							case R.id.dlg_btn1:
								startActionCamera();
								dialogChooseFace.close();
								dialogChooseFace = null;
								break;
							case R.id.dlg_btn2:
								startImagePick();
								dialogChooseFace.close();
								dialogChooseFace = null;
								break;
						}
					}
				}, btnNames, btnButton, "");
			}
			
			dialogChooseFace.show();

			dialogChooseFace.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
				@Override
				public void onCancelListener(View view) {
					dialogChooseFace.close();
					dialogChooseFace = null;
				}
			});
		}
	};

	/**
	 * Choosing the gender the baby already has only closes the dialog. Any other choice updates
	 * the text and sends type 2.
	 */
	private View.OnClickListener editerGenderListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(isHaveprivilege){
				BottomDlg.Item[] btnNames = new BottomDlg.Item[]{
						new BottomDlg.Item("男宝", R.color.black),
						new BottomDlg.Item("女宝", R.color.black)
				};
				final int[] btnButton = new int[]{R.id.dlg_btn1,R.id .dlg_btn2};
				if(dialogEditSex == null) {
					dialogEditSex = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56EditBabyActivity.this, new BottomDlg.ClickItemListener() {
						@Override
						public void itemClickListener(View view) {
							switch (view.getId()) {
								case R.id.dlg_btn1:
									if (mBabySex != 1) {
										mBabySex = 1;
										textBabyGender.setText("男宝");
										//更换默认头像
										if(picUrl.equals(girlDefaultUrl) || picUrl.equals(boyDefaultUrl)){
											face.setImageResource(R.drawable.mine_family_babyboy_normal);
											picUrl = boyDefaultUrl;
										}
										sendRequest_editbaby(2);
									}
									dialogEditSex.close();
									dialogEditSex = null;
									break;
								case R.id.dlg_btn2:
									if (mBabySex != 2) {
										mBabySex = 2;
										textBabyGender.setText("女宝");

										if(picUrl.equals(girlDefaultUrl) || picUrl.equals(boyDefaultUrl)){
											face.setImageResource(R.drawable.mine_family_babygirl_normal);
											picUrl = girlDefaultUrl;
										}

										sendRequest_editbaby(2);
									}
									dialogEditSex.close();
									dialogEditSex = null;
									break;
							}
						}
					}, btnNames, btnButton, "");
				}

				dialogEditSex.show();

				dialogEditSex.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
					@Override
					public void onCancelListener(View view) {
						dialogEditSex.close();
						dialogEditSex = null;
					}
				});
			}
		}
	};

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int[] pos = new int[2];
			backnametext.getLocationInWindow(pos);
			int y = (int) ev.getY();
			int he = backnametext.getHeight();
			if (((pos[1] + he / 2 + 20) < y || (pos[1] - he / 2 - 20) > y)
					&& mEdittingBabyNameLayoutContainer.getVisibility() == View.VISIBLE) {
				Baby56Utils.hideKeyBoard(this);
				if ("".equals(searchWidget.getSearchData())) {
					mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
					mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
					Toast.makeText(Baby56EditBabyActivity.this, "昵称不能为空",
							Toast.LENGTH_SHORT).show();
					backnametext.setText(backname);
					return true;
				} else {
					if (backname.equals(searchWidget.getSearchData())) {
						mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
						mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
						backnametext.setText(backname);
						return true;
					} else {
						backname = searchWidget.getSearchData();
						mEditdoneBabyNameLayoutContainer.setVisibility(View.VISIBLE);
						mEdittingBabyNameLayoutContainer.setVisibility(View.GONE);
						backnametext.setText(backname);
						sendRequest_editbaby(1);
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows the cropped bitmap and saves it at quality 100 to the fixed avatar path. If saving
	 * throws, it returns without sending. If the result has no extras, type 4 is still sent with
	 * the current picUrl.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");

			face.setImageBitmap(bitmap);
			protraitPath = FILE_SAVEPATH + cropFileName;
			try {
				ImageUtils.saveImageToSD(Baby56EditBabyActivity.this,
						protraitPath, bitmap, 100);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// picUrl now holds a local path, which sendRequest_editbaby sends as the picture.
			picUrl = protraitPath;
			picFile = new File(protraitPath);
		}
		//更新头像
		sendRequest_editbaby(4);
	}

	@Override
	public void onBackPressed() {
		Baby56Utils.hideKeyBoard(this);
		super.onBackPressed();
	}
	/**
	 * A missing file is ignored. A plain file is deleted, and a folder is walked recursively so
	 * every file inside it is deleted.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
		}
	}
}
