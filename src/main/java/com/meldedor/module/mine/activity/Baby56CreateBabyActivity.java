/*
 * Collects a baby's name, birthday, gender, optional portrait and the creator's role, and submits
 * them to Baby56Family.addBaby either as a new family (family id 0) or into the family id passed
 * in the launching intent. The avatar flows through chained activity results: camera (1001) or
 * gallery (1002) leads to a crop request (1000), and the cropped bitmap is saved under
 * FILE_SAVEPATH, with its path becoming headpicUrl. Field values are shared across the click
 * listeners and dialog callbacks, and the save button validates them in a fixed order before the
 * request. On success it deletes the temporary images, posts an AddBabyEvent on EventBus and
 * closes the screen.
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.utils.ImageUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.common.widget.Baby56TimePickerDialog;
import com.meldedor.common.widget.CharacterWithEmojiFilter;
import com.meldedor.module.media.widget.BottomDialogBuilder;
import com.meldedor.module.media.widget.BottomDlg;
import com.meldedor.module.media.widget.CustomDlg;
import com.meldedor.module.mine.event.AddBabyEvent;
import com.meldedor.module.mine.widget.SwitchButton;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 创建宝宝（新家庭）或向已有家庭添加宝宝
 * <p>
 * 1)输入宝宝信息 2)选择创建者角色 3)创建宝宝
 */
public class Baby56CreateBabyActivity extends Baby56BaseActivity
{
	private static final String	TAG						= "CreateBabyActivity";
	private static final int	CREATE_BABY_IN_NEW_FAMILY	= 0;

	private Baby56CircleDraweeView	face;
	private ImageView				chooseface;
	private EditText				editBabyname;
	private TextView				textBabyBirthday;
	private RadioGroup				genderGroup				= null;
	private RadioButton				femaleRadioButton		= null;
	private RadioButton				maleRadioButton			= null;
	private Button					savebaby;

	// 以下是创建宝宝请求宿主要求的参数
	private Context mContext;
	private int		userid;
	private String		name					= "";	// 宝宝名字
	/**
	 * -1 means no gender chosen yet; the save handler refuses to submit while it stays -1.
	 */
	private int		sex						= -1;	// 性别1:男，2:女
	private String		strBirthday				= "";	// 宝宝生日
	/**
	 * Codes match the relative picker and getRelative: 1 father, 2 mother, 3 grandpa, 4 grandma, 5
	 * maternal grandpa, 6 maternal grandma; -1 blocks saving.
	 */
	private int 		role 					= -1; // 创建者的角色
	/**
	 * Stays empty until a cropped image is saved; while empty, changing the gender swaps the face
	 * to the matching default drawable.
	 */
	private String		headpicUrl				= "";	// 宝宝头像的本地路径
	/**
	 * Saved cropped image, deleted after a successful add.
	 */
	private File picFile = null;

	private Baby56TimePickerDialog	dlgTimePicker;
	/**
	 * Date captured once in initView; the birthday picker always opens at these values because
	 * nothing updates them afterwards.
	 */
	private int					mYear;
	private int					mMonth;
	private int					mDay;

	// 以下处理调用相机拍摄图片
	private File				protraitFile;
	/**
	 * Set by getCameraTempFile; the camera writes its photo here and the 1001 result crops this
	 * same Uri.
	 */
	private Uri					cropUri;
	/**
	 * Width and height in pixels requested from the crop activity, with a 1:1 aspect ratio.
	 */
	private static final int	CROP					= 200;
	/**
	 * Shared folder for camera captures and saved crops, created on demand by getCameraTempFile.
	 */
	private static final String	FILE_SAVEPATH			= Environment.getExternalStorageDirectory()
																.getAbsolutePath() + "/Baby56/";

	/**
	 * Set when a save starts and cleared on a validation failure or a failed request, so a second
	 * tap while a request is pending only disables the button.
	 */
	private boolean				ibeclicked				= false;
	/**
	 * 0 asks addBaby to create a new family; any other value adds the baby to that family. The
	 * switch can change it after start-up.
	 */
	private int mFamilyId = 0;
	/**
	 * Keeps the intent's family id so switching "create new family" off can restore it.
	 */
	private int oldFamilyId = -1;// 0，就是创建；

	/**
	 * Photo-source sheet, built on first use and kept for reuse.
	 */
	private BottomDlg dialog;
	/**
	 * Relative picker sheet; it is set back to null after a pick, so the next tap builds a fresh
	 * one.
	 */
	private BottomDlg dialogEditRelative;
	private ViewGroup mRelativeContainer;
	private TextView mRelativeTextView;
	private ViewGroup mPermissionContainer;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_baby);
		mContext = this;
		userid = Baby56User.getInstance().getUserId();
		// The family id and role must be read before initView, because initView chooses between
		// create and add layouts based on them.
		mFamilyId = getIntent().getIntExtra("family_id", 0);
		oldFamilyId = mFamilyId;
		role = getIntent().getIntExtra("user_role_on_tree", -1);
		initView();
		// Title reflects the intent's family id, not the switch state.
		if (mFamilyId == 0) {
			initTitleBar(R.string.createbaby_title);
		} else {
			initTitleBar(R.string.addbaby_title);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Request codes form a chain: 1001 (camera) and 1002 (gallery) both lead to startActionCrop,
	 * whose result comes back as 1000 and is saved by setPicToView; cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 1000: // 裁剪返回
					setPicToView(data);
					break;

				case 1001: // 相机
					startActionCrop(cropUri);
					break;

				case 1002: // 相册
					startActionCrop(data.getData());
					break;
			}

		}

	}

	// 初始化界面
	private void initView()
	{
		ViewGroup user_info_linearlayout = (ViewGroup) findViewById(R.id.user_info_linearlayout);
		user_info_linearlayout.setOnClickListener(editerFaceListener);
		face = (Baby56CircleDraweeView) findViewById(R.id.user_info_userface);
		face.setOnClickListener(editerFaceListener);
		chooseface = (ImageView) findViewById(R.id.chooseface);
		chooseface.setOnClickListener(editerFaceListener);

		editBabyname = (EditText) findViewById(R.id.editBabyname);
		// Caps the nickname at 10 units as counted by CharacterWithEmojiFilter.
		editBabyname.addTextChangedListener(new TextFilter(editBabyname,10));
		genderGroup = (RadioGroup) findViewById(R.id.rgBoyOrGirl);
		femaleRadioButton = (RadioButton) findViewById(R.id.rbGirl);
		maleRadioButton = (RadioButton) findViewById(R.id.rbBoy);
		// Also swaps the default avatar, but only while no custom portrait has been saved.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if (checkedId == femaleRadioButton.getId())
				{
					sex = 2;// 女
					if ("".equals(headpicUrl))
						face.setImageResource(R.drawable.mine_family_babygirl_normal);
				} else if (checkedId == maleRadioButton.getId())
				{
					sex = 1;// 男
					if ("".equals(headpicUrl))
						face.setImageResource(R.drawable.mine_family_babyboy_normal);
				}
			}
		});

		textBabyBirthday = (TextView) findViewById(R.id.textBabyBirthday);
		RelativeLayout vgBabyBirthday = (RelativeLayout) findViewById(R.id.vgBabyBirthday);
		// 默认显示当天日期
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		mYear = mycalendar.get(Calendar.YEAR);
		mMonth = mycalendar.get(Calendar.MONTH);
		mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so indexes 0 to 8 are months 1 to 9 and need a leading
		// zero; for example, month index 2 and day 5 give the suffix "-03-05".
		if (mMonth < 9)
		{
			if (mDay < 10)
				textBabyBirthday.setText(String.valueOf(mYear) + "-0" + String.valueOf((mMonth + 1)) + "-0"
						+ String.valueOf(mDay));
			else
				// 小于10月
				textBabyBirthday.setText(String.valueOf(mYear) + "-0" + String.valueOf((mMonth + 1)) + "-"
						+ String.valueOf(mDay));
		} else
		{
			if (mDay < 10)
				textBabyBirthday.setText(String.valueOf(mYear) + "-" + String.valueOf((mMonth + 1)) + "-0"
						+ String.valueOf(mDay));
			else
				// 10月及以后
				textBabyBirthday.setText(String.valueOf(mYear) + "-" + String.valueOf((mMonth + 1)) + "-"
						+ String.valueOf(mDay));
		}
		// The picker is created once and reused; its callback writes the chosen date to
		// strBirthday and the label, and the label is what gets submitted.
		vgBabyBirthday.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dlgTimePicker == null)
				{
					dlgTimePicker = new Baby56TimePickerDialog(Baby56CreateBabyActivity.this);
					dlgTimePicker.setTimePickerListener(new Baby56TimePickerDialog.TimePickerListener()
					{
						@Override
						public void dataChange(String year, String month, String day)
						{
							strBirthday = year + "-" + month + "-" + day;
							textBabyBirthday.setText(strBirthday);
							if (dlgTimePicker != null)
								dlgTimePicker.close();
						}
					});
				}
				dlgTimePicker.showTime(mYear, mMonth, mDay);
			}
		});
		
		mRelativeContainer = (ViewGroup) findViewById(R.id.relative_layout_container);
		mRelativeContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// Button ids pair by position with btnNames: the first id shows the first label,
				// and so on.
				int[] btnButton = { R.id.dlg_btn1, R.id.dlg_btn2, R.id.dlg_btn3, R.id.dlg_btn4, R.id.dlg_btn5, R.id.dlg_btn6 };
				final BottomDlg.Item[] btnNames = { 
						new BottomDlg.Item(getResources().getString(R.string.grandpa), R.color.black), 
						new BottomDlg.Item(getResources().getString(R.string.grandma), R.color.black), 
						new BottomDlg.Item(getResources().getString(R.string.maternal_grandpa), R.color.black), 
						new BottomDlg.Item(getResources().getString(R.string.maternal_grandma), R.color.black), 
						new BottomDlg.Item(getResources().getString(R.string.father), R.color.black), 
						new BottomDlg.Item(getResources().getString(R.string.mother), R.color.black) 
						};
				if (dialogEditRelative == null) {
					dialogEditRelative = BottomDialogBuilder.changeRelatvieBottomDlg(mContext, new BottomDlg.ClickItemListener() {

						@Override
						public void itemClickListener(View view) {
							// Each choice sets the label and the numeric role code that
							// getRelative maps back to the same string.
							switch (view.getId()) {
							case R.id.dlg_btn1:
								mRelativeTextView.setText(R.string.grandpa);
								role = 3;
								break;

							case R.id.dlg_btn2:
								mRelativeTextView.setText(R.string.grandma);
								role = 4;
								break;

							case R.id.dlg_btn3:
								mRelativeTextView.setText(R.string.maternal_grandpa);
								role = 5;
								break;

							case R.id.dlg_btn4:
								mRelativeTextView.setText(R.string.maternal_grandma);
								role = 6;
								break;

							case R.id.dlg_btn5:
								mRelativeTextView.setText(R.string.father);
								role = 1;
								break;

							case R.id.dlg_btn6:
								mRelativeTextView.setText(R.string.mother);
								role = 2;
								break;

							default:
								break;
							}
							dialogEditRelative.close();
							dialogEditRelative = null;
						}
					}	, btnNames, btnButton, "");
				}
				dialogEditRelative.show();
				// Cancelling only closes the dialog and keeps the instance, unlike picking an
				// item, which discards it.
				dialogEditRelative.setCustomCancelListener(new CustomDlg.CustomCancelListener() {
					@Override
					public void onCancelListener(View view)
					{
						dialogEditRelative.close();
					}
				});
			}
		});
		
		((TextView) findViewById(R.id.relative_title_text_view)).setText("你是宝宝的");
	    mRelativeTextView = (TextView) findViewById(R.id.relative_content_text_view);
	    
	    final View arrow = findViewById(R.id.relative_arrow_view);
	    final View divideLine = findViewById(R.id.permission_divide_line);
	    
	    mPermissionContainer = (ViewGroup) findViewById(R.id.permissionlayout);
	    TextView mPermissionTitleView = (TextView) findViewById(R.id.permission_title_text_view);
	    mPermissionTitleView.setText(R.string.family_create_new_family);
	    mPermissionTitleView.setTextColor(getResources().getColor(R.color.edit_right_color));
	    
	    // Set unchecked before the listener is attached, so the initial state triggers no
	    // callback.
	    SwitchButton toggle = (SwitchButton) findViewById(R.id.togbutton);
		toggle.setChecked(false);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// On: a new family will be created and the creator may pick any role. Off: the
				// intent's family id and role come back, and the label is reset to match.
				if (isChecked) {
				    mRelativeContainer.setEnabled(true);
				    arrow.setVisibility(View.VISIBLE);
				    mFamilyId = 0;
				} else {
					mRelativeContainer.setEnabled(false);
				    arrow.setVisibility(View.GONE);
				    mFamilyId = oldFamilyId;
				    role = getIntent().getIntExtra("user_role_on_tree", -1);
				    mRelativeTextView.setText(getRelative(role));
				}
			}
		});
		
		savebaby = (Button) findViewById(R.id.savebaby);
		savebaby.setOnClickListener(savebabyListener);
		
		// Create mode shows the role picker and hides the "create new family" switch; add mode
		// locks the role to the intent's value and shows the switch.
		if (mFamilyId == 0) {
			mRelativeContainer.setEnabled(true);
		    arrow.setVisibility(View.VISIBLE);
		    divideLine.setVisibility(View.GONE);
		    mPermissionContainer.setVisibility(View.GONE);
		} else {
			mRelativeTextView.setText(getRelative(role));
			mRelativeContainer.setEnabled(false);
		    arrow.setVisibility(View.GONE);
		    divideLine.setVisibility(View.VISIBLE);
		    mPermissionContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 在SD卡准备好的情况下，返回相机拍摄临时图片Uri
	 * 
	 * @return 图片Uri
	 */
	private Uri getCameraTempFile()
	{
		// When storage is not mounted, a toast is shown and null is returned, and
		// startActionCamera then starts nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//在SD卡已挂载的情况下
		{
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
		} else
		{
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", 0).show();
			return null;
		}
		// 以当前时间为名称保存上传的图片
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String cropFileName = "osc_camera_" + timeStamp + ".jpg";
		String protraitPath = FILE_SAVEPATH + cropFileName;
		// Stored in fields because the camera result (1001) needs cropUri and the success path
		// deletes protraitFile.
		protraitFile = new File(protraitPath);
		cropUri = Uri.fromFile(protraitFile);
		return cropUri;
	}

	/**
	 * 调用图库拾取头像
	 */
	private void startImagePick()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1002);
	}

	/**
	 * 调起相机拍照
	 */
	private void startActionCamera()
	{
		Uri outputUri = getCameraTempFile();
		if (outputUri == null)
			return;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
		startActivityForResult(intent, 1001);
	}

	/**
	 * 裁剪图片
	 * 
	 * @param data
	 *            原始图片
	 */
	private void startActionCrop(Uri data)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// Asks the crop activity to return the bitmap in the "data" extra, which setPicToView
		// reads, rather than writing it to a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// On every touch-down, compares the touch's y with the top of the name field in the window
		// and hides the keyboard when they differ; the event is then dispatched normally.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			int pos[] = new int[2];
			editBabyname.getLocationInWindow(pos);
			int y = (int) ev.getY();
			if (pos[1] > y || pos[1] < y)
			{
				Baby56Trace.d("dispatchTouchEvent", "There is a Blank");
				Baby56Utils.hideKeyBoard(this);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// Back hides the keyboard and finishes directly, and the key is still passed to the
			// superclass.
			case KeyEvent.KEYCODE_BACK:
				Baby56Utils.hideKeyBoard(this);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 裁剪图片返回
	private void setPicToView(Intent picdata)
	{
		Bundle extras = picdata.getExtras();
		// Without extras nothing is shown or saved, and headpicUrl keeps its previous value.
		if (extras != null)
		{
			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			face.setImageBitmap(bitmap);

			// 获取上传图片本地存储地址
			// 以当前时间为名称保存上传的图片
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			String cropFileName = timeStamp + ".jpg";
			String protraitPath = FILE_SAVEPATH + cropFileName;
			// 保存裁剪后的图片
			try
			{
				// The path is recorded only after saving succeeds; if it throws, the preview
				// already shows the bitmap but headpicUrl and picFile stay unchanged.
				ImageUtils.saveImageToSD(this, protraitPath, bitmap, 100);
			} catch (Exception e)
			{
				e.printStackTrace();
				return;
			}
			headpicUrl = protraitPath;
			picFile = new File(protraitPath);
		}
	}

	// 创建宝宝
	private View.OnClickListener	savebabyListener	= new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// With no usable network, the button does nothing
															// else and ibeclicked stays untouched.
															if (!Baby56NetWorkUtils.isGoodNet(mContext))
															{
																Baby56ToastUtils.showShortToast(mContext, R.string.no_network);
															} else
															{
																if (ibeclicked)
																{
																	savebaby.setEnabled(false);
																} else
																{
																	ibeclicked = true;

																	// 输入校验：
																	if ("".equals(editBabyname.getText().toString()))
																	{
																		Toast.makeText(Baby56CreateBabyActivity.this, "请输入宝宝小名", Toast.LENGTH_LONG).show();
																		ibeclicked = false;
																		savebaby.setEnabled(true);
																	} else if ("".equals(textBabyBirthday.getText().toString()))
																	{
																		Toast.makeText(Baby56CreateBabyActivity.this, "请输入宝宝生日", Toast.LENGTH_LONG).show();
																		ibeclicked = false;
																		savebaby.setEnabled(true);
																	} else if (sex == -1)
																	{
																		Toast.makeText(Baby56CreateBabyActivity.this, "请选择宝宝性别", Toast.LENGTH_LONG).show();
																		ibeclicked = false;
																		savebaby.setEnabled(true);
																	} else if (role == -1)
																	{
																		Toast.makeText(Baby56CreateBabyActivity.this, "请选择你的角色", Toast.LENGTH_LONG).show();
																		ibeclicked = false;
																		savebaby.setEnabled(true);
																	} else
																	{
																		name = editBabyname.getText().toString();
																		// Reads the label rather than strBirthday, so an
																		// untouched picker submits the default date that
																		// initView wrote.
																		strBirthday = textBabyBirthday.getText().toString();
																		Baby56Family.Baby56AddBabyInfo addBabyInfo = new Baby56Family.Baby56AddBabyInfo(mFamilyId, name, headpicUrl, sex, strBirthday, role);
																		Baby56Family.getInstance().addBaby(addBabyInfo, new Baby56Family.Baby56FamilyListener() {
																			@Override
																			public void onAddBabyInfo(int familyId, int babyId, Baby56Result result) {
																				if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
																					Baby56ToastUtils.showShortToast(Baby56CreateBabyActivity.this, "添加宝宝成功");
																					// The temporary images are deleted only after
																					// success; after a failure they stay, so a retry can
																					// upload the same headpicUrl.
																					if(picFile != null)
																						deleteFile(picFile);
																					if(protraitFile != null)
																						deleteFile(protraitFile);
																					// Event payload 0 means a new family was created and
																					// 1 means the baby was added to an existing one,
																					// judged by mFamilyId when the callback runs.
																					if (mFamilyId == 0) {
																						EventBus.getDefault().post(new AddBabyEvent(0));
																					} else {
																						EventBus.getDefault().post(new AddBabyEvent(1));
																					}
																						
																					finishWidthAnim();
																					 
																				} else {
																					Baby56ToastUtils.showShortToast(Baby56CreateBabyActivity.this, "添加宝宝失败");
																					// Re-arms the button so the user can retry with the
																					// same inputs.
																					ibeclicked = false;
																					savebaby.setEnabled(true);
																				}
																			}
																		});
																	}
																}
															}
														}
													};

	// 处理更换头像
	private View.OnClickListener	editerFaceListener	= new View.OnClickListener()
													{
														@Override
														public void onClick(View v)
														{
															// The sheet is built once; both choices close it
															// before their activity result arrives.
															BottomDlg.Item[] btnNames = {
																	new BottomDlg.Item("拍照", R.color.black),
																	new BottomDlg.Item("从手机相册选择", R.color.black)};
																int[] btnButton = {R.id.dlg_btn1, R.id.dlg_btn2};
																if (dialog == null) {
																	dialog = BottomDialogBuilder.changeRelatvieBottomDlg(Baby56CreateBabyActivity.this, new BottomDlg.ClickItemListener() {
																		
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
																			}
																		}
																	}, btnNames, btnButton, "");
																}
																dialog.show();
														}
													};

	// 删除临时图片文件
	public void deleteFile(File file)
	{
		if (file != null && file.exists())
		{
			if (file.isFile())
			{
				file.delete();
			} else if (file.isDirectory())
			{
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++)
				{
					deleteFile(files[i]);
				}
			}
		}
	}

	/**
	 * Maps a role code to its label string; any code outside 1 to 6, including -1, falls back to
	 * the father label.
	 */
	private int getRelative(int role) {
	    int relative = R.string.father;
	    switch (role) {
	        case 1: {
	            relative = R.string.father;
	            break;
	        }
	        case 2: {
	            relative = R.string.mother;
	            break;
	        }
	        case 3: {
	            relative = R.string.grandpa;
	            break;
	        }
	        case 4: {
	            relative = R.string.grandma;
	            break;
	        }
	        case 5: {
	            relative = R.string.maternal_grandpa;
	            break;
	        }
	        case 6: {
	            relative = R.string.maternal_grandma;
	            break;
	        }
	    }
	    return relative;
	}
	
	/*
	 * 输入过滤,限制长度
	 */
	private class TextFilter implements TextWatcher {
		private EditText editText;
		int maxlen =  -1;
		private String rt;

		public TextFilter(EditText editText, int maxlen ){
			this.editText = editText;
			this.maxlen = maxlen;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (maxlen!= -1) {
				try {
					if (CharacterWithEmojiFilter.isOverLimit(s, maxlen)) {
						// Setting the text runs this watcher again; the trimmed text is within the
						// limit, so that second pass changes nothing.
						editText.setText(CharacterWithEmojiFilter.limitString(
								s, maxlen));
						Selection.setSelection(editText.getText(), editText
								.getText().length());// 将光标置于末尾
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	
}
