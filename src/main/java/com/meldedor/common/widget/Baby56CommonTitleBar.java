/*
 * A custom title bar that inflates a fixed child layout into itself, applies XML attributes in its
 * constructor, and lets callers change the title, the left and right icons, the texts and the
 * background at run time. Clicks on the left and right containers reach the single onClick method,
 * as do clicks on the title once refresh has given it an indicator drawable. onClick forwards each
 * click to whichever of the three callback interfaces is registered. Resource-id arguments use -1
 * to mean "leave empty or hide". init runs inside the constructor because every later setter uses
 * the views it looks up.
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
import com.meldedor.common.utils.Baby56DipPixUtil;

public class Baby56CommonTitleBar extends RelativeLayout implements View.OnClickListener{

	public interface IBarLeftClick {
		public void onLeftBtn(View left);
	}
	
	public interface IBarCenterClick {
		public void onCenterBtn(View center);
	}
	
	public interface IBarRightClick {
		public void onRightBtn(View rignt);
	}
	
	private ImageView btnBack;
	private TextView tvBack;
	private TextView tvTitle;
	private ImageView btnRight;
	private TextView tvRight;
	private LinearLayout containerRight;
	private LinearLayout containerLeft;
	private IBarLeftClick iBarLeftClick;
	private IBarCenterClick iBarCenterClick;
	private IBarRightClick iBarRightClick;
	private LinearLayout container_childtitlebar_center;
	private TextView tv_childtitlebar_index;
	private TextView tv_childtitlebar_description;

	Context context;
	AttributeSet attrs;
	
	public Baby56CommonTitleBar(Context context) {
		this(context, null);
	}

	public Baby56CommonTitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Baby56CommonTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		// Inflation must come before the attributes are read, because the attribute block writes
		// straight into btnBack, btnRight, tvBack, tvRight and tvTitle.
		init();
		// indices into R.styleable.childtitlebar_attrs
		TypedArray typeArr = context.obtainStyledAttributes(attrs,
				R.styleable.childtitlebar_attrs, 0, 0);
		if(null != typeArr){
			// By use: index 2 is the bar background, 3 the left icon, 4 a colour state list for
			// the left text, 5 the right icon, 6 the right text, 0 the title string, 1 the title
			// colour, and 7 and 8 the right and left visibility flags.
			int background = typeArr.getResourceId(2, R.color.color_title_bar_bg);
			int backRes = typeArr.getResourceId(3, R.drawable.bar_icon_back_selector);
			int leftTxtRes = typeArr.getResourceId(4, R.drawable.text_click_effect_selector);
			int rightRes = typeArr.getResourceId(5, R.drawable.blue_add_icon);
			// The -1 default for the right text and the 0 default for the title mean that neither
			// is set unless the attribute is present.
			int rightTxtRes = typeArr.getResourceId(6, -1);
			int titleRes = typeArr.getResourceId(0, 0);
			int titleColor = typeArr.getResourceId(1, R.color.black);
			boolean isRightVisible = typeArr.getBoolean(7, false);
			boolean isLeftVisible = typeArr.getBoolean(8, true);
			setBackgroundResource(background);
			btnBack.setImageResource(backRes);
			// The right icon is applied only when the right side is visible and its id is not 0.
			if(isRightVisible&&rightRes!=0){
				btnRight.setImageResource(rightRes);
			}
			// Hidden sides here use INVISIBLE, so they keep their layout space; refresh uses GONE
			// instead.
			btnBack.setVisibility(isLeftVisible?VISIBLE:INVISIBLE);
			btnRight.setVisibility(isRightVisible?VISIBLE:INVISIBLE);
			if (leftTxtRes != -1)
				tvBack.setTextColor(this.getResources().getColorStateList(leftTxtRes));
			if (rightTxtRes != -1)
				tvRight.setText(rightTxtRes);
			if(titleRes!=0){
				tvTitle.setText(this.getResources().getString(titleRes));
			}
			tvTitle.setTextColor(this.getResources().getColor(titleColor));
			// Recycled only after the last attribute read.
			typeArr.recycle();
		}
	}

	@SuppressWarnings("deprecation")
	public void init(){
		// Attaches the layout directly to this RelativeLayout, so the views found below are
		// children of the bar.
		LayoutInflater.from(getContext()).inflate(
				R.layout.layout_childtitle_bar, this);
		btnBack = (ImageView)findViewById(R.id.btn_childtitlebar_left);
		btnRight = (ImageView)findViewById(R.id.btn_childtitlebar_right);
		tvTitle = (TextView)findViewById(R.id.tv_childtitlebar_title);
		tvBack = (TextView)findViewById(R.id.tv_childtitlebar_left);
		tvRight = (TextView)findViewById(R.id.tv_childtitlebar_right);
		containerLeft = (LinearLayout)findViewById(R.id.container_childtitlebar_left);
		containerRight = (LinearLayout)findViewById(R.id.container_childtitlebar_right);
		container_childtitlebar_center = (LinearLayout)findViewById(R.id.container_childtitlebar_center);
		tv_childtitlebar_index = (TextView)findViewById(R.id.tv_childtitlebar_index);
		tv_childtitlebar_description = (TextView)findViewById(R.id.tv_childtitlebar_description);
		
		// Only the two containers get listeners here; the title becomes clickable only through
		// refresh.
		containerLeft.setOnClickListener(this);
		containerRight.setOnClickListener(this);
	}
	
	/**
	 * Resolves the title string, which is empty when resText is -1, and delegates with bg -1 so
	 * the current background is kept. For example, refresh(-1, -1, R.drawable.x, -1) gives an
	 * empty title, no indicator, a visible and enabled right icon x, and a hidden left icon.
	 */
	public void refresh(int resText,int textDrawable,int rresouce, int lresouce) {
		String title = "";
		if(resText!=-1)
			title = getResources().getString(resText);
		refresh(title,textDrawable,rresouce,lresouce,-1);
	}
	
	public void refresh(String resText,int textDrawable,int rresouce, int lresouce,int bg){
		tvTitle.setText(resText);
		// A textDrawable other than -1 puts a 9 by 7 dp indicator to the right of the title with 5
		// dp padding and makes the title forward clicks to iBarCenterClick. setCompoundDrawables
		// needs the explicit bounds set just above.
		if(-1 != textDrawable ){
			Drawable draw = getResources().getDrawable(textDrawable);
			draw.setBounds(0, 0, Baby56DipPixUtil.dip2px(getContext(), 9), Baby56DipPixUtil.dip2px(getContext(), 7));
			tvTitle.setCompoundDrawablePadding(Baby56DipPixUtil.dip2px(getContext(), 5));
			tvTitle.setCompoundDrawables(null, null, draw, null);
			tvTitle.setOnClickListener(this);
		}else{
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setOnClickListener(null);
		}
		// The right container is disabled when its icon is hidden, so a hidden right side no
		// longer fires onRightBtn. The left container stays enabled when the left icon is hidden.
		if (-1 != rresouce) {
			btnRight.setVisibility(VISIBLE);
			setRightBtnEnable(true);
			btnRight.setImageResource(rresouce);
		} else {
			setRightBtnEnable(false);
			btnRight.setVisibility(GONE);
		}
		if (-1 != lresouce) {
			btnBack.setVisibility(VISIBLE);
			btnBack.setImageResource(lresouce);
		} else {
			btnBack.setVisibility(GONE);
		}
		if(-1!=bg)
			setBackgroundResource(bg);
	}
	
	/**
	 * 左侧是文字，设置文字内容
	 * 
	 * @param resId
	 */
	public void setLeftText(int resId) {
		// -1 clears the text instead of passing -1 to setText(int), which would throw a
		// resource-not-found exception.
		if (resId == -1)
			tvBack.setText("");
		else
			tvBack.setText(resId);
	}

	public void setRightText(int resId){
		if(resId == -1)
			tvRight.setText("");
		else
			tvRight.setText(resId);
	}

	/**
	 * 右侧是文字，设置文字颜色
	 * 
	 * @param resId
	 */
	public void setRightTextColor(int resId) {
		// tvRight is null-checked because setTvRight can replace it with null. A resId of -1 keeps
		// the current colour.
		if (null != tvRight && resId != -1) {
			tvRight.setTextColor(this.getResources().getColorStateList(resId));
		}
	}


	// 左右按钮背景图片，使用resId
	public void setLeftBackground(int resId) {
		btnBack.setImageResource(resId);
	}

	// 左右按钮背景图片，使用resId
	public void setRightBackground(int resId) {
		btnRight.setImageResource(resId); 
	}
	
	/**
	 * Uses the same indicator setup as refresh but never attaches the title click listener. With
	 * -1 it removes both the drawable and any listener that refresh set.
	 */
	public void setTextBackground(int resId){
		if(-1 != resId ){
			Drawable draw = getResources().getDrawable(resId);
			draw.setBounds(0, 0, Baby56DipPixUtil.dip2px(getContext(), 9), Baby56DipPixUtil.dip2px(getContext(), 7));
			tvTitle.setCompoundDrawablePadding(Baby56DipPixUtil.dip2px(getContext(), 5));
			tvTitle.setCompoundDrawables(null, null, draw, null);
		}else{
			tvTitle.setCompoundDrawables(null, null, null, null);
			tvTitle.setOnClickListener(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatch is by view id. Each callback receives the icon or title view, not the container
		// that was tapped. When no callback is registered, the tap does nothing.
		switch(v.getId()){
			case R.id.container_childtitlebar_left:
				if(null != iBarLeftClick)
					iBarLeftClick.onLeftBtn(btnBack);
				break;
			case R.id.container_childtitlebar_right:
				if(null != iBarRightClick)
						iBarRightClick.onRightBtn(btnRight);
					break;
			case R.id.tv_childtitlebar_title:
				if(null != iBarCenterClick)
					iBarCenterClick.onCenterBtn(tvTitle);
				break;
			default:
				break;
		}
	}

	public void setChildTitle(int titleRes) {
		tvTitle.setText(titleRes);
	}
	public void setChildTitle(String title){
		tvTitle.setText(title);
	}
	public void setChildTitleColor(int color) {
		tvTitle.setTextColor(color);
	}
	
	public void setMenuType(int type){
	}
	/**
	 * Changes both the icon and the text on that side. The container stays clickable; use
	 * setRightBtnEnable to stop clicks.
	 */
	public void setRightBtnVisible(int visible){
		btnRight.setVisibility(visible);
		tvRight.setVisibility(visible);
	}
	public void setLeftBtnVisible(int visible){
		btnBack.setVisibility(visible);
		tvBack.setVisibility(visible);
	}
	
	public IBarLeftClick getiBarLeftClick() {
		return iBarLeftClick;
	}

	public void setiBarLeftClick(IBarLeftClick iBarLeftClick) {
		this.iBarLeftClick = iBarLeftClick;
	}

	public IBarRightClick getiBarRightClick() {
		return iBarRightClick;
	}

	public void setiBarRightClick(IBarRightClick iBarRightClick) {
		this.iBarRightClick = iBarRightClick;
	}

	public void setiBarCenterClick(IBarCenterClick iBarCenterClick) {
		this.iBarCenterClick = iBarCenterClick;
	}

	public TextView getCenterBtn() {
		return tvTitle;
	}

	public ImageView getLeftBtn() {
		return btnBack;
	}

	public ImageView getRightBtn() {
		return btnRight;
	}
	public void setRightBtnEnable(boolean flag){
		containerRight.setEnabled(flag);
	}
	
	/** 右侧按钮是否可点击 */
	public void setRightButtonEnable(boolean isClick) {
		if (null != containerRight) {
			containerRight.setEnabled(isClick);
		}
	}

	public boolean isRightButtonEnable() {
		return containerRight.isEnabled();
	}

	public void setLeftButtonEnable(boolean isClick) {
		if (null != containerLeft) {
			containerLeft.setEnabled(isClick);
		}
	}
	public boolean isLeftButtonEnable() {
		return containerLeft.isEnabled();
	}
	public TextView getTvBack() {
		return tvBack;
	}

	/**
	 * Only swaps the field, so later text and visibility calls go to the given view, which need
	 * not be inside this bar.
	 */
	public void setTvBack(TextView tvBack) {
		this.tvBack = tvBack;
	}

	public TextView getTvRight() {
		return tvRight;
	}

	public void setTvRight(TextView tvRight) {
		this.tvRight = tvRight;
	}
	
	/**
	 * 隐藏标题，显示索引和描述
	 * @param index 索引文字
	 * @param description 描述文字
	 * @param textColor 文字颜色
	 */
	public void setChildTitleContainer(String index, String description, int textColor) {
		// Replaces the single-line title with the index and description pair, both drawn in one
		// colour. textColor is a colour value, not a resource id.
		tvTitle.setVisibility(View.GONE);
		container_childtitlebar_center.setVisibility(View.VISIBLE);
		tv_childtitlebar_index.setText(index);
		tv_childtitlebar_index.setTextColor(textColor);
		tv_childtitlebar_description.setText(description);
		tv_childtitlebar_description.setTextColor(textColor);
	}
	
}
