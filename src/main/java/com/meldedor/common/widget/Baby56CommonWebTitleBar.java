/*
 * Title bar for web pages that inflates layout_webtitle_bar into this RelativeLayout, caches its
 * child views, then applies XML attributes read by index from
 * PercentProgressBarStyleables.webtitlebar_attrs (background, back, close and right images, title
 * text and colour, and three visibility flags). Callers later restyle it through setters that take
 * resource ids, most of which treat -1 as none, and register one of four listener interfaces.
 * Clicks on the back button, close button, right container and, while a title drawable is shown,
 * the title all arrive in onClick. onClick picks the matching listener by view id and ignores the
 * click when that listener is null.
 */
package com.meldedor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.DisplayUtil;
import com.meldedor.resources.PercentProgressBarStyleables;

/**
 * 
 * 网页标题栏
 * 
 */
public class Baby56CommonWebTitleBar extends RelativeLayout implements
		android.view.View.OnClickListener {
	private ImageView leftButton;
	private ImageView closeButton;
	private ImageView rightButton;
	private TextView titleText;
	private TextView rightText;
	private LinearLayout leftContainer;
	private LinearLayout rightContainer;
	
	private LinearLayout centerContainer;
	private TextView indexText;
	private TextView descriptionText;

	/** 左侧按钮点击事件 */
	private LeftClickListener leftClickListener;
	/** 右侧按钮点击事件 */
	private RightClickListener rightClickListener;
	
	/** 中间按钮点击事件 */
	private CenterClickListener centerClickListener;
	
	/** 关闭按钮点击事件 */
	private CloseClickListener closeClickListener;
	
	Context context;
	AttributeSet attributeSet;

	public Baby56CommonWebTitleBar(Context context) {
		this(context, null);
	}

	public Baby56CommonWebTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56CommonWebTitleBar(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		this.context = context;
		this.attributeSet = attributeSet;
		// initViews must run before the attributes are applied, since every branch below writes to
		// the child views it looks up.
		initViews();
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
				PercentProgressBarStyleables.webtitlebar_attrs, 0, 0);
		if (typedArray != null) {
			int titleBarBg = typedArray.getResourceId(2,
					R.color.color_title_bar_bg);
			int titleBarLeftBtn = typedArray.getResourceId(3,
					R.drawable.web_bar_back_selector);
			int titleBarCloseBtn = typedArray.getResourceId(4,
					R.drawable.web_bar_close_selector);
			int titleBarRightBtn = typedArray.getResourceId(5,
					R.drawable.find_more_selector);
			// -1 marks that no right text was given; for the title text, 0 plays that role and is
			// checked further down.
			int titleBarRightText = typedArray.getResourceId(6, -1);
			int titleBarText = typedArray.getResourceId(0, 0);
			int titleBarTextColor = typedArray.getResourceId(1,
					R.color.black);
			// By default the back and right buttons show and the close button is hidden; hidden
			// buttons use INVISIBLE, so they still take their space.
			boolean titleBarRightBtnVisible = typedArray.getBoolean(7, true);
			boolean titleBarLeftBtnVisible = typedArray.getBoolean(8, true);
			boolean titleBarCloseBtnVisible = typedArray.getBoolean(9, false);
			this.setBackgroundResource(titleBarBg);
			leftButton.setImageResource(titleBarLeftBtn);
			closeButton.setImageResource(titleBarCloseBtn);
			if (titleBarRightBtnVisible) {
				// A resource id of 0 leaves the right button with the image from the layout, even
				// while it is visible.
				if(titleBarRightBtn != 0){
					rightButton.setImageResource(titleBarRightBtn);
				}
			}
			leftButton
					.setVisibility(titleBarLeftBtnVisible ? View.VISIBLE : View.INVISIBLE);
			closeButton
			    	.setVisibility(titleBarCloseBtnVisible ? View.VISIBLE : View.INVISIBLE);
			rightButton
					.setVisibility(titleBarRightBtnVisible ? View.VISIBLE : View.INVISIBLE);
			if(titleBarRightText != -1){
				rightText.setText(titleBarRightText);
			}
			if(titleBarText!= 0){
				titleText.setText(getResources().getString(titleBarText));
			}
			// The colour is read as a resource id and resolved here; without the attribute it
			// resolves R.color.black.
			titleText.setTextColor(getResources().getColor(titleBarTextColor));

			// Returns the TypedArray to the framework; nothing may be read from it after this.
			typedArray.recycle();
		}
	}

	public void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_webtitle_bar, this);
		// Each cast expects the layout to declare the id with that widget type; a mismatch throws
		// ClassCastException during construction.
		leftButton = (ImageView)findViewById(R.id.btn_webtitlebar_left_back);
		closeButton = (ImageView)findViewById(R.id.btn_webtitlebar_left_close);
		rightButton = (ImageView)findViewById(R.id.btn_webtitlebar_right);
		titleText   = (TextView)findViewById(R.id.tv_webtitlebar_title);
		rightText 	= (TextView)findViewById(R.id.tv_webtitlebar_right);
		leftContainer = (LinearLayout)findViewById(R.id.container_webtitlebar_left);
		rightContainer = (LinearLayout)findViewById(R.id.container_webtitlebar_right);
		centerContainer = (LinearLayout)findViewById(R.id.container_webtitlebar_center);
		indexText = (TextView)findViewById(R.id.tv_webtitlebar_index);
		descriptionText = (TextView)findViewById(R.id.tv_webtitlebar_description);
		
		// Only the back and close buttons and the right container listen here. The title gets this
		// listener only when a title drawable is set.
		leftButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		rightContainer.setOnClickListener(this);
	}

	/**
	 * 
	 * 设置头部标题、标题图标及左右按钮图片
	 * 
	 */
	public void setTitleResources(int title, int titleDrawable, int rightImg,
			int leftImg) {
		String content = "";
		// -1 gives an empty title instead of a resource lookup, and the -1 passed as background
		// keeps the current background.
		if (title != -1) {
			content = getResources().getString(title);
		}
		setTitleAndButtons(content, titleDrawable, rightImg, leftImg, -1);
	}

	/**
	 * 
	 * 设置头部标题、标题图标、左右按钮图片及背景
	 * 
	 */
	public void setTitleAndButtons(String title, int titleDrawable, int rightImg, int leftImg,
			int background) {
		titleText.setText(title);
		// A title drawable is drawn right of the text at a fixed 9 by 7 dp with 5 dp padding, and
		// only then does the title take clicks. With -1 both the drawable and the listener are
		// removed, so onCenterClick fires only while a drawable is shown.
		if (titleDrawable != -1) {
			Drawable right = getResources().getDrawable(titleDrawable);
			right.setBounds(0, 0, DisplayUtil.dipToPx(getContext(), 9), DisplayUtil.dipToPx(getContext(), 7));
			titleText.setCompoundDrawablePadding(DisplayUtil.dipToPx(getContext(), 5));
			titleText.setCompoundDrawables(null, null, right, null);
			titleText.setOnClickListener(this);
		} else {
			titleText.setCompoundDrawables(null, null, null, null);
			titleText.setOnClickListener(null);
		}

		// The right container, not the button, is the click target, so -1 both hides the button
		// with GONE and disables the container.
		if (rightImg != -1) {
			rightButton.setVisibility(View.VISIBLE);
			//是否可以点击
			this.setRightBtnEnable(true);
			rightButton.setImageResource(rightImg);
		} else {
			this.setRightBtnEnable(false);
			rightButton.setVisibility(View.GONE);
		}
		// Unlike the constructor's INVISIBLE, -1 here uses GONE, so the left button stops taking
		// space.
		if (leftImg != -1) {
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setImageResource(leftImg);
		} else {
			leftButton.setVisibility(View.GONE);
		}
		if (background != -1) {
			this.setBackgroundResource(background);
		}
	}
	
	/***
	 * 设置右侧Text
	 */
	public void setRightText(int rightlabek){
		// -1 clears the text rather than being looked up as a resource.
		if (rightlabek == -1) {
			rightText.setText("");
		}else {
			rightText.setText(rightlabek);
		}
	}	
	
	/***
	 * 设置右侧Text的颜色，该函数在里面的资源是selector的情况下使用
	 */
	public void setRightTextColor(int scColor){
		// Expects a colour state list resource such as a selector; -1 leaves the current colour.
		if (rightText!= null&&scColor != -1) {
			rightText.setTextColor(getResources().getColorStateList(scColor));
		}
	}
	
	
	/**
	 * 
	 * 设置左侧按钮图标
	 * 
	 */
	public void setLeftBackground(int resId) {
		leftButton.setImageResource(resId);
	}
	
	/**
	 * 
	 * 设置关闭按钮图标
	 * 
	 */
	public void setBtnCloseBackground(int resId) {
		closeButton.setImageResource(resId);
	}
	
	/**
	 * 
	 * 设置右侧按钮图标
	 * 
	 */
	public void setRightBackground(int resId) {
		rightButton.setImageResource(resId);
	}
	
	/**
	 * 
	 * 设置标题文本右侧图标
	 * 
	 */
	public void setTextBackground(int resId) {
		// Sizes the drawable as setTitleAndButtons does, but setting one here attaches no click
		// listener, while -1 removes any listener.
		if (resId != -1) {
			Drawable right = getResources().getDrawable(resId);
			right.setBounds(0, 0, DisplayUtil.dipToPx(getContext(), 9), DisplayUtil.dipToPx(getContext(), 7));
			titleText.setCompoundDrawablePadding(DisplayUtil.dipToPx(getContext(), 5));
			titleText.setCompoundDrawables(null, null, right, null);
		} else {
			titleText.setCompoundDrawables(null, null, null, null);
			titleText.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener always receives the cached view: for the right container case that is
		// rightButton, not the container that was tapped.
		switch (v.getId()) {
		case R.id.btn_webtitlebar_left_back:
			if (leftClickListener != null) {
				leftClickListener.onLeftClick(leftButton);
			}
			break;
		case R.id.tv_webtitlebar_title:
			if(centerClickListener != null){
				centerClickListener.onCenterClick(titleText);
			}
			break;
		case R.id.btn_webtitlebar_left_close:
			if (closeClickListener != null) {
				closeClickListener.onCloseClick(closeButton);
			}
			break;
		case R.id.container_webtitlebar_right:
			if (rightClickListener != null) {
				rightClickListener.onRightClick(rightButton);
			}
			break;
		default:
			break;
		}
	}
	
	public void setChildTitle(int title){
		titleText.setText(title);
	}
	
	public void setChildTitle(String title){
		titleText.setText(title);
	}
	
	public void setChildTitleColor(int color){
		titleText.setTextColor(color);
	}
	
	public void setChildTitleContainer(String index,String description,int color){
		// Hides the single title with GONE and shows the index and description pair; nothing in
		// this class makes titleText visible again, so later setChildTitle calls change a hidden
		// view.
		titleText.setVisibility(View.GONE);
		centerContainer.setVisibility(View.VISIBLE);
		indexText.setText(index);
		indexText.setTextColor(color);
		descriptionText.setText(description);
		descriptionText.setTextColor(color);
		
	}
	
	//右侧按钮是否可点击
	public void setRightButtonEnable(boolean enable){
		if(rightContainer != null){
			rightContainer.setEnabled(enable);
		}
	}
	
	/**
	 * Reads the container's flag, which setRightButtonEnable, setRightBtnEnable and
	 * setTitleAndButtons all write.
	 */
	public boolean isRightButtonEnabled(){
		return rightContainer.isEnabled();
	}
	
	public void setLeftButtonEnable(boolean enable){
		if(leftContainer != null){
			// Only the container's enabled flag changes; the back button keeps its own enabled
			// state and click listener.
			leftContainer.setEnabled(enable);
		}
	}
	
	public boolean isLeftButtonEnabled(){
		return leftContainer.isEnabled();
	}
	
	/**
	 * 
	 * 设置左侧按钮是否可见
	 * 
	 */
	public void setLeftBtnVisible(int visibility) {
		leftButton.setVisibility(visibility);
	}
	
	/**
	 * 设置关闭按钮是否可见
	 */
	public void setCloseBtnVisible(int visibility){
		closeButton.setVisibility(visibility);
	}

	/**
	 * 
	 * 设置右侧按钮是否可见
	 * 
	 */
	public void setRightBtnVisible(int visibility) {
		// Applies the same visibility to the right image and the right text, but leaves the right
		// container's enabled state as it was.
		rightButton.setVisibility(visibility);
		rightText.setVisibility(visibility);
	}
	
	/**
	 * 设置右侧按钮是否可点
	 */
	public void setRightBtnEnable(boolean bt) {
		rightContainer.setEnabled(bt);
	}

	public interface LeftClickListener {
		/**
		 * 左侧按钮点击
		 */
		public void onLeftClick(View view);
	}

	public interface RightClickListener {
		/**
		 * 右侧按钮点击
		 */
		public void onRightClick(View view);
	}
	
	public interface CenterClickListener{
		/**
		 * 标题点击
		 */
		public void onCenterClick(View view);
	}
	
	public interface CloseClickListener{
		//关闭按钮点击
		public  void onCloseClick(View view);
	}

	public void setMenuType(int menuType) {
	}

	public LeftClickListener getLeftClickListener() {
		return leftClickListener;
	}

	/**
	 * Each listener setter replaces the previous one; passing null makes the matching click do
	 * nothing.
	 */
	public void setiBarLeftClick(LeftClickListener iBarLeftClick) {
		this.leftClickListener = iBarLeftClick;
	}
	
	public CloseClickListener getCloseClickListener() {
		return closeClickListener;
	}
	
	public void setiBarCloseClick(CloseClickListener closeClickListener){
		this.closeClickListener = closeClickListener;
	}

	public RightClickListener getRightClickListener() {
		return rightClickListener;
	}

	public void setiBarRightClick(RightClickListener rightClickListener) {
		this.rightClickListener = rightClickListener;
	}
	
	public void setiBarCenterClick(CenterClickListener centerClickListener){
		this.centerClickListener = centerClickListener;
	}
	


	public TextView getTitleText() {
		return titleText;
	}

	public ImageView getLeftButton() {
		return leftButton;
	}

	public ImageView getRightButton() {
		return rightButton;
	}

	
	public ImageView getCloseButton(){
		return closeButton;
	}
	
	/**
	 * Replaces only the cached reference: the new view is not added to the layout, gets no click
	 * listener from this class, and the old button stays on screen.
	 */
	public void setCloseBtn(ImageView closeButton){
		this.closeButton = closeButton;
	}
	
	public TextView getRightText() { 
		return rightText;
	}

	public void setTvRight(TextView tv_right) {
		this.rightText = tv_right;
	}



}
