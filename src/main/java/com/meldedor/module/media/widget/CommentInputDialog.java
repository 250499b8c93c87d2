/*
 * Full-screen comment dialog with an EditText and a send button. show builds the dialog on first
 * use, fills text or hint by mode, and opens the keyboard after 500 ms through the handler. It
 * closes on a tap on the space area, a tap outside, send, or a large drop of the container's
 * bottom edge. On dismiss it reports the text and mode flags to the callback and clears mDialog,
 * so the next show rebuilds every view.
 */
package com.meldedor.module.media.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56Trace;

public class CommentInputDialog implements View.OnLayoutChangeListener, View.OnClickListener {
    private Context context;
    private Dialog mDialog;
    private LinearLayout layoutCopySend;
    private LinearLayout layoutSend;
    private RelativeLayout layoutSpace;
    private LinearLayout container;
    private EditText etInput;
    private ICommentDlgCallback callback;
    private View rootView;
    /**
     * Mode flags for the current session, set in show and reported to the callback on dismiss.
     */
    private boolean isReplay = false;
    private boolean isSend = false;
    private boolean isReEdit = false;

    public CommentInputDialog(Context context) {
        this.context = context;
    }

    /**
     * Each call inflates new views and replaces etInput and the layouts, so text set on the old
     * views does not carry into the next session.
     */
    public void init() {
        initView();
        mDialog = new Dialog(context, R.style.transparentFrameWindowStyle2);
        mDialog.setContentView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // 调整dialog背景大小
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.height = FrameLayout.LayoutParams.MATCH_PARENT;
        wl.gravity = Gravity.BOTTOM;

        // 设置显示位置
        mDialog.onWindowAttributesChanged(wl);

        // 设置点击外围解散
        mDialog.setCanceledOnTouchOutside(true);

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (rootView != null) {
                    rootView.removeOnLayoutChangeListener(CommentInputDialog.this);
                }
                // isSend tells the callback whether the dismissal came from the send button or
                // from any other close path.
                if (callback != null && etInput != null) {
                    callback.onDismiss(etInput.getText().toString(), isReplay, isReEdit, isSend);
                }
                // Cleared so isShow returns false and the next show calls init again.
                mDialog = null;
            }
        });
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_comment, null);
        container = (LinearLayout) rootView.findViewById(R.id.layout_tip);

        etInput = (EditText) rootView.findViewById(R.id.et_comment);
        layoutSend = (LinearLayout) rootView.findViewById(R.id.layout_comment_send);
        layoutSend.setOnClickListener(this);
        // Send starts disabled. afterTextChanged below enables it only while the text is
        // non-empty.
        layoutSend.setEnabled(false);
        layoutSpace = (RelativeLayout) rootView.findViewById(R.id.layout_space);
        layoutSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (layoutSend != null) {
                    // Typing "a" enables send and the optional copy button; deleting back to ""
                    // disables both again.
                    layoutSend.setEnabled(etInput.getText().toString().length() > 0);
                }
                if (layoutCopySend != null) {
                    layoutCopySend.setEnabled(etInput.getText().toString().length() > 0);
                }
            }
        });


    }

    public void setContext(String content) {
        // Does nothing before the first show, because etInput is created only in init.
        if (etInput != null) {
            etInput.setText(content);
        }
    }

    public String getContext() {
        return etInput != null ? etInput.getText().toString() : "";
    }

    public boolean isShow() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show() {
        // Plain comment mode with the comment_hint hint; show(content) is re-edit mode with
        // content prefilled.
        show("", false, false, "");
    }

    public void show(String content) {
        show(content, false, true, "");
    }

    public void show(String content, boolean isReplay, boolean isReedit, String username) {
        if (mDialog == null) {
            init();
        }
        // A call while the dialog is already showing changes nothing, not even the flags.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            isSend = false;
            if (container != null) {
                container.addOnLayoutChangeListener(this);
            }
            this.isReplay = isReplay;
            this.isReEdit = isReedit;
            if (etInput != null) {
                // Re-edit wins over reply: with both true the content is set and username is
                // unused. A null content is replaced by "" only here.
                if (isReedit) {
                    if (content == null) {
                        content = "";
                    }
                    etInput.setText(content);
                    // Puts the cursor after the prefilled text.
                    etInput.setSelection(content.length());
                } else if (isReplay) {
                    etInput.setHint(context.getResources().getString(R.string.repley_someone, username));
                } else {
                    etInput.setHint(context.getResources().getString(R.string.comment_hint));
                }
            }


            // Delayed so the keyboard request comes after the dialog is on screen. The message
            // code 0 is not checked by the handler.
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Created without a Looper, so it binds to the constructing thread's looper, and the dialog
     * must be created on such a thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etInput, 0);
        }
    };


    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Closes when the bottom edge moves down by more than a quarter of the new bottom, as when
        // the keyboard hides. Example: 1200 to 1800 gives 600 > 450 and closes; 1200 to 1300 gives
        // 100 and does not. An oldBottom of 0 (first layout) is skipped.
        if (oldBottom != 0 && bottom - oldBottom > (Float.valueOf(bottom) / 4)) {
            close();
        }
        Baby56Trace.i("xxx", " id=" + v.getId() + "  top=" + top + "  bottom=" + bottom + "  oldBottom=" + oldBottom);
    }

    public interface ICommentDlgCallback {
        /**
         * Not called anywhere in this class.
         */
        void onShow();

        void onDismiss(String content, boolean isReplay, boolean isReEdit, boolean isSend);
    }

    public void setCallback(ICommentDlgCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_comment_send:
                // Only the send button sets this. show resets it, so every other dismissal reports
                // false.
                isSend = true;
                close();
                break;
        }
    }


    /**
     * Extra button whose enabled state afterTextChanged keeps in step with send.
     */
    public void setButton(LinearLayout layoutCopySend) {
        this.layoutCopySend = layoutCopySend;
    }
}
