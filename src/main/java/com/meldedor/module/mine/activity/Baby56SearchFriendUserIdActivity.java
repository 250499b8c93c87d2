/*
 * Looks up a user by the numeric id typed into a SearchWidget and opens a result screen when a
 * matching user is found. A tap on the search button runs the checks in order: network available,
 * input not empty, input not the current user's own id, and input fits an int. Only then is
 * Baby56Family.searchUser called. The roleType and family_id extras this screen received are
 * forwarded unchanged to Baby56SearchFriendUIDResultActivity. The editor action, the back key and
 * touches below the search box only hide the keyboard; the editor action does not start a search.
 */
package com.meldedor.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.base.Baby56BaseActivity;
import com.meldedor.common.utils.Baby56NetWorkUtils;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.utils.Baby56Trace;
import com.meldedor.common.utils.Baby56Utils;
import com.meldedor.common.widget.SearchWidget;
import com.meldedor.sdk.Baby56Family;
import com.meldedor.sdk.Baby56User;
import com.meldedor.sdk.common.Baby56Result;

/**
 * 功能:通过56号查找好友
 */
public class Baby56SearchFriendUserIdActivity extends Baby56BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener {

    private static final String TAG = Baby56SearchFriendUserIdActivity.class.getSimpleName();
    private SearchWidget searchWidget;
    private Button btn_search;
    private String input_userid;
    private Context mContext;
    private int mUserID;// 当前用户ID
    /**
     * The initial 8 matches the default used in parseIntent, so the role is 8 whether or not the
     * extra is present.
     */
    private int roleType = 8;// 添加的角色
    private int familyId;// 家庭id，默认为0


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_baby_id);
        initTitleBar(R.string.search_by_56);

        mContext = this;
        // Read once here; onClick compares it to the input as text, so for user 1234 the input
        // "1234" is rejected as yourself.
        mUserID = Baby56User.getInstance().getUserId();
        parseIntent();
        initViews();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        roleType = intent.getIntExtra("roleType", 8);
        familyId = intent.getIntExtra("family_id", 0);
    }

    private void initViews() {
        searchWidget = (SearchWidget) this.findViewById(R.id.search_widget);
        searchWidget.SetBackground(R.color.white);
        searchWidget.setHint("输入对方ID号");
        searchWidget.setNumberType();
        searchWidget.setOnEditorActionListener(this);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false for empty input leaves the key event to the editor's default handling;
        // non-empty input only hides the keyboard.
        boolean isDone = true;
        input_userid = searchWidget.getSearchData();
        if (input_userid == null || input_userid.length() == 0) {
            Baby56ToastUtils.showShortToast(mContext, "请输入id");
            isDone = false;
        } else {
            Baby56Utils.hideKeyBoard(this);
        }
        return isDone;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            searchWidget.getLocationInWindow(location);
            // Compares the touch's y against the bottom edge of the search widget. For a widget at
            // window y 200 with height 100, a touch at y 350 hides the keyboard, while a touch at
            // y 250 does nothing.
            int h_mid = (int) ev.getY();
            if (!(location[1] + searchWidget.getHeight() < h_mid)) {
            }
            else {
                Baby56Trace.d("dispatchTouchEvent", "There is a Blank");
                Baby56Utils.hideKeyBoard(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hides the keyboard before closing so it does not stay open over the previous screen; the
        // key is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Baby56Utils.hideKeyBoard(this);
            finishWidthAnim();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_search:

                // The network check comes first, so with no network no input is validated and only
                // the no_network message is shown.
                if (Baby56NetWorkUtils.isGoodNet(this)) {
                    input_userid = searchWidget.getSearchData();
                    if (input_userid == null || input_userid.length() == 0) {
                        Baby56ToastUtils.showShortToast(mContext, R.string.family_input_friend_ID);
                    } else {

                        if (input_userid.equals(mUserID + "")) {
                            Baby56ToastUtils.showShortToast(mContext, R.string.family_this_id_is_yourself);

                        } else {
                            Baby56Utils.hideKeyBoard(this);

                            // Digits that exceed the int range are reported as a user not found.
                            final int searchId;
                            try {
                                searchId = Integer.valueOf(input_userid);
                            } catch (NumberFormatException e) {
                                Baby56ToastUtils.showLongToast(mContext, "您查找的用户不存在");
                                // Leaves the switch before searchUser is called, so a number too
                                // large for an int never reaches the server.
                                break;
                            }
                            Baby56Family.getInstance().searchUser(searchId, new Baby56Family.Baby56FamilyListener() {
                                @Override
                                public void onSearchUser(Baby56Family.Baby56FriendPageInfo t, Baby56Result result) {
                                    if (result.getState() == Baby56Result.Baby56ResultState.Baby56ResultState_Success) {
                                        String picUrl = t.getUserInfo().getUserPic();
                                        String userName = t.getUserInfo().getUserName();
                                        String userId = t.getUserInfo().getUserId() + "";
                                        String folloeNum = t.getUserInfo().getRemark();


                                        // The user counts as found only when both picture URL and
                                        // name are non-empty; a successful reply missing either is
                                        // shown as not found.
                                        if (!TextUtils.isEmpty(picUrl) && !TextUtils.isEmpty(userName)) {
                                            Intent intent = new Intent(mContext,
                                                    Baby56SearchFriendUIDResultActivity.class);

                                            // The searched id is passed on, and the
                                            // caller's roleType and familyId are passed through.
                                            intent.putExtra("friend_id", searchId);
                                            intent.putExtra("roleType", roleType);
                                            intent.putExtra("family_id", familyId);
                                            startActivity(intent);

                                        } else {
                                            Baby56ToastUtils.showLongToast(mContext, "您查找的用户不存在");
                                        }
                                    } else {
                                        // On a failed result the service's own description is
                                        // shown instead of a fixed message.
                                        Baby56ToastUtils.showLongToast(mContext, result.getDesc());
                                    }
                                }
                            });

                        }
                    }
                } else {
                    Baby56ToastUtils.showShortToast(this, getResources().getString(R.string.no_network));
                }
                break;
            default:
                break;
        }
    }
}
