package com.meldedor.common.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

/**
 * Builds the button column of Baby56BottomDialog.
 */
public class Baby56DialogViewBuilder {
	/**
	 * 循环创建按钮: a 1 dp divider and a 56 dp button per item, in a vertical LinearLayout. Button i
	 * gets ids[i], so ids needs at least as many entries as btnItems. All buttons share listener.
	 */
	public static View builder(Context context, Baby56BottomDialog.Baby56BottomDlgItem[] btnItems, int[] ids,
			View.OnClickListener listener) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		if (btnItems == null) {
			return container;
		}
		for (int i = 0; i < btnItems.length; i++) {
			View divider = new View(context);
			divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Baby56DipPixUtil.dip2px(context, 1)));
			divider.setBackgroundResource(R.color.color_divide);
			container.addView(divider);

			Button btn = new Button(context);
			btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					Baby56DipPixUtil.dip2px(context, 56)));
			btn.setText(btnItems[i].name);
			btn.setGravity(Gravity.CENTER);
			btn.setTextColor(context.getResources().getColor(btnItems[i].colorRes));
			// The dimension is already in pixels.
			btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_36));
			btn.setId(ids[i]);
			btn.setBackgroundResource(R.color.white);
			btn.setOnClickListener(listener);
			container.addView(btn);
		}
		return container;
	}
}
