/*
 * Builds a vertical stack of full-width buttons for a bottom dialog, one per item, each with a 1
 * dip divider line above it. Each button takes its label and text color from the item and its id
 * from the matching slot of the ids array. All buttons share one click listener, which tells them
 * apart by view id.
 */
package com.meldedor.module.media.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56DipPixUtil;

public class DialogViewBuilder{
    /**
     * 循环创建按钮.
     * @param btnItems
     * @param listener
     * @return
     */
    public static View builder(Context context, BottomDlg.Item[] btnItems, int[] ids, View.OnClickListener listener){
        return generateLayout(context, btnItems, ids, listener);
    }

    private static LinearLayout generateLayout(Context context, BottomDlg.Item[] btnItems, int[] ids, View.OnClickListener listener){
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        // ids must have at least as many entries as btnItems. For two items the container gets
        // four children in the order divider, button, divider, button, and an empty array gives an
        // empty container.
        int size = btnItems.length;
        for(int i = 0; i < size; i++){
            //divider
            View view = new View(context);
            LinearLayout.LayoutParams ll_view = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Baby56DipPixUtil.dip2px(context, 1));
            view.setLayoutParams(ll_view);
            view.setBackgroundResource(R.color.color_divide);
            container.addView(view);

            //push button
            Button btn = new Button(context);
            LinearLayout.LayoutParams ll_btn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Baby56DipPixUtil.dip2px(context, 56));
            btn.setLayoutParams(ll_btn);
            btn.setText(btnItems[i].name);
            btn.setGravity(Gravity.CENTER);
            btn.setTextColor(context.getResources().getColor(btnItems[i].colorRes));
            // The dimension is already in pixels, so the size is set in px units to avoid scaling
            // it a second time.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_36));
            btn.setId(ids[i]);
            btn.setBackgroundResource(R.color.white);
            btn.setOnClickListener(listener);
            container.addView(btn);
        }

        return container;
    }


}
