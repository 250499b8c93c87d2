/*
 * Builds a horizontal search bar in code: an EditText taking all free width, then a search-icon
 * button that starts hidden. The constructor runs the Init steps in a fixed order. A TextWatcher
 * shows a clear icon on the right while text is present and, when maxlen is set, cuts text to that
 * limit. A touch listener empties the field when a tap ends on that right edge. Callers hook up
 * searching through the editor-action or button listeners and read the text with getSearchData.
 */
package com.meldedor.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldedor.R;

/**
 * 
 * <p>
 * 
 * 搜索控件
 * </p>
 * 
 */
public class SearchWidget extends LinearLayout {

	public final static int SEARCH_ID = R.id.SearchEditText;
	public final static String HINT_NAME = "hint";

	private EditText _data_editText = null;
	private Button _search_button = null;

	private Context _context = null;
	private Drawable _clear_drawable = null;
	private Drawable _search_drawable=null;
	private Resources _res = null;
	private AttributeSet _attrs = null;

	private String _hint = "";
	
	/**
	 * -1 means no limit; any other value is enforced through CharacterWithEmojiFilter both on
	 * typing and in setSearchData, and applies only to text set after it changes.
	 */
	private int maxlen = -1;
	private TextView.OnEditorActionListener searchListener;

	public SearchWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The controls exist only when a context is given; every public method below relies on
		// them.
		if (context != null) {
			_context = context;
			_attrs = attrs;
			Init();
		}

	}

	/**
	 * InitAttrs needs _res from InitParams, InitControls needs _hint from InitAttrs, and
	 * BindingEvents needs the EditText, so this order must stay.
	 */
	private void Init() {
		InitParams();
		InitAttrs();
		InitControls();
		InitLayout();
		BindingEvents();
	}

	private void InitLayout() {
		setOrientation(HORIZONTAL);
	}

	private void InitParams() {
		_res = _context.getResources();
		_clear_drawable = _res.getDrawable(R.drawable.clear);
		_search_drawable = _res.getDrawable(R.drawable.mine_search);
	}

	
	public int getMaxlen() {
		return maxlen;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}
	
	private void InitAttrs() {

		// Only the first attribute named "hint" is used; a resource reference is resolved to its string.
		for (int i = 0; i < _attrs.getAttributeCount(); i++) {

			if (_attrs.getAttributeName(i).equals(HINT_NAME)) {
				int hintId = _attrs.getAttributeResourceValue(i, 0);
				// For a literal such as hint=Find the resource lookup yields the default 0, so the
				// raw attribute value is used.
				_hint = hintId != 0 ? _res.getString(hintId) : _attrs.getAttributeValue(i);
				break;
			}
		}

	}

	private void InitControls() {
		_data_editText = new EditText(_context);
		_data_editText.setBackgroundResource(R.drawable.homepage_feed_list_bg);
		_search_button = new Button(_context);

		// Width 0 with weight 1 lets the EditText take whatever width the button leaves; while the
		// button is GONE that is the whole row.
		LayoutParams dataLayoutParams = new LayoutParams(0, LayoutParams.FILL_PARENT, 1.0f);
		_data_editText.setLayoutParams(dataLayoutParams);

		_search_button.setCompoundDrawablesWithIntrinsicBounds(null, null, _search_drawable, null);
		_search_button.setVisibility(View.GONE);
		
		addView(_data_editText);
		addView(_search_button);

		_data_editText.setHint(_hint);
		_context.getResources().getDisplayMetrics();
		// The dimension is already in pixels, so the size is set in px to avoid scaling it a
		// second time.
		_data_editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, _context.getResources().getDimensionPixelSize(R.dimen.text_size_small));
		// Only labels the keyboard action key; the search itself runs in the listener given to
		// setOnEditorActionListener.
		_data_editText.setImeActionLabel("搜索", EditorInfo.IME_ACTION_SEARCH);
		_data_editText.setSingleLine(true);		
	}

	public void SetBackground(int resid) {
		if (resid > 0)
			_data_editText.setBackgroundResource(resid);
	}
	public void Clearbackground(){

		_data_editText.setBackgroundResource(R.color.transparent);
	}
	private void BindingEvents() {
		
		_data_editText.addTextChangedListener(new TextFilter(_data_editText));
		_data_editText.setOnTouchListener(_search_OnTouch);
	}
	
	public void setButtonVisable(int vis) {
		_search_button.setVisibility(vis);
	}
	
	
	public void setHint(CharSequence hint){
		_data_editText.setHint(hint);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
		_data_editText.setOnEditorActionListener(listener);
	}
	
	public void setSearchOnClickListener(View.OnClickListener onclickListener) {
		_search_button.setOnClickListener(onclickListener);
	}

	public String getSearchData() {
		return _data_editText.getText().toString();
	}
	
	public void setNumberType(){
		_data_editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Replaces every existing input filter, including one from setLength, with a 7-character
		// limit.
		_data_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
	}

	public void setFocus(){
		_data_editText.setFocusable(true); 
		_data_editText.setFocusableInTouchMode(true); 
		_data_editText.requestFocus(); 
	}
	public void showSoftInput(Activity act) {
		InputMethodManager imm = (InputMethodManager)act.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput( _data_editText, 0);
	}
	
	public void setSearchData(String searchStr) {
		// Over-long text is cut to maxlen and the cursor goes to the end; setText also runs
		// TextFilter, which checks the limit again. A failure inside the filter is only printed,
		// so the field may keep its old text.
		if(maxlen != -1){
			try{
				if(CharacterWithEmojiFilter.isOverLimit(searchStr, maxlen)){
					_data_editText.setText(CharacterWithEmojiFilter.limitString(searchStr, maxlen));
					Selection.setSelection(_data_editText.getText(),
							_data_editText.getText().length());
				} else {
					_data_editText.setText(searchStr);
					// 设置新的光标所在位置
					Selection.setSelection(_data_editText.getText(), searchStr.length());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		} else {
			_data_editText.setText(searchStr);
			Selection.setSelection(_data_editText.getText(), _data_editText.getText().length());
		}
	}
	
	/**
	 * Acts only on ACTION_UP and returns true only after clearing, so every other touch still
	 * reaches the EditText's own handling.
	 */
	private View.OnTouchListener _search_OnTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean method_result = false;

			switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				int cur_x = (int) event.getX();
				String data = _data_editText.getText().toString();
				if (TextUtils.isEmpty(data)) {
					break;
				}
				// touch landed in the clear-icon area on the right edge
				if (cur_x > v.getWidth() - 88)
				{
					// Example: in a view 600 px wide the edge is 600 - 88 = 512, so a release at x
					// = 513 or more clears the text, while x = 512 does not.
					Clear(event);
					method_result = true;
				}
				break;
			}
			default:
				break;
			}

			return method_result;
		}

		private void Clear(MotionEvent event) {
			int cacheInputType = _data_editText.getInputType();// 备份EditText的输入类型

			_data_editText.setInputType(InputType.TYPE_NULL);// 将EditText的输入类型设置成0
			_data_editText.onTouchEvent(event);// 调用EditText的onTouch响应，点击光标重新定位
			_data_editText.setInputType(cacheInputType);// 恢复EditText的法定输入类型

			_data_editText.setText("");// 将EditText的文本清空
		}
	};
	
	/**
	 * Calling setText from onTextChanged re-enters this watcher; the shortened text is within the
	 * limit, so the second pass stops.
	 */
	class TextFilter implements TextWatcher{
		private String rt;
		private EditText editText;

		public TextFilter(EditText editText){
			this.editText = editText;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(maxlen != -1){
				try{
					if(CharacterWithEmojiFilter.isOverLimit(s,maxlen)){
						editText.setText(CharacterWithEmojiFilter.limitString(s,maxlen));
						Selection.setSelection(editText.getText(), editText.getText().length());
						return;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is hidden on empty text, matching the touch listener, which ignores
			// taps when the field is empty.
			if (TextUtils.isEmpty(s)) {
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				editText.setCompoundDrawablesWithIntrinsicBounds(null, null, _clear_drawable, null);
			}
		}
	}
	
	private TextWatcher _search_TextChanged = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s)) {
				_data_editText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			} else {
				_data_editText.setCompoundDrawablesWithIntrinsicBounds(null, null, _clear_drawable, null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
	};
	
	public void setLength(int len){
		
		// Replaces every filter, including the 7-character one from setNumberType, with a limit of
		// len characters.
		_data_editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
		
	}
}
