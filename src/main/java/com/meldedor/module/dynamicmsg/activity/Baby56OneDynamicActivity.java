/*
 * Shows one day's media from a dynamic entry in a four-column grid. onCreate inflates the layout
 * and sets up the RecyclerView with its grid manager and spacing. It then reads the
 * Baby56DynamicInfoEx parcelable "ONEDAY_MEDIA_LIST" from the launching intent and hands it to
 * OneDayDynamicRecycleViewAdapter. initView must run before initData, because initData sets the
 * adapter on the RecyclerView that initView looks up.
 */
package com.meldedor.module.dynamicmsg.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.module.dynamicmsg.adapter.OneDayDynamicRecycleViewAdapter;
import com.meldedor.sdk.Baby56DynamicMessage;

public class Baby56OneDynamicActivity extends Baby56BaseActivity {
    public  static  final  int count = 4;
    private RecyclerView recycleView;
    private Context context;
    private Baby56DynamicMessage.Baby56DynamicInfoEx dynamicInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneday_dynamic);
        initView();
        Intent intent = getIntent();
        pariseIntent(intent);
        initData();
    }

    private void initView() {
        initTitleBar();
        recycleView = (RecyclerView) findViewById(R.id.rv_oneday_dynamic);
        context = this;
        // The grid has count columns, and the decoration's modulo 4 mirrors that number.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, count);
        recycleView.setLayoutManager(gridLayoutManager);
        final int dimen = getResources().getDimensionPixelSize(R.dimen.dynamic_item_margin);
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Outer columns get the full margin on their outer edge, inner edges share half each
                int position = parent.getChildAdapterPosition(view);
                // With dimen 10, column 0 gets left 10 and right 5, columns 1 and 2 get 5 on each
                // side, and column 3 gets left 5 and right 10, so every gap between cells and each
                // outer edge is 10 wide and every cell has 10 below it. NO_POSITION (-1) gives -1
                // % 4 = -1 in Java, so no branch matches and the offsets stay as passed in.
                if (position % 4 == 0){
                    outRect.set(dimen, 0, dimen/2, dimen);
                } else if(position % 4 ==1 || position % 4 ==2){
                    outRect.set(dimen/2, 0, dimen/2, dimen);
                }else if (position % 4 == 3){
                    outRect.set(dimen/2, 0, dimen, dimen);

                }
            }
        });
    }

    private void pariseIntent(Intent intent){
        // A missing extra yields null, which is passed unchanged to the adapter.
        dynamicInfo= intent.getParcelableExtra("ONEDAY_MEDIA_LIST");
    }

    private void initData(){
        recycleView.setAdapter(new OneDayDynamicRecycleViewAdapter(dynamicInfo,context));
    }
}
