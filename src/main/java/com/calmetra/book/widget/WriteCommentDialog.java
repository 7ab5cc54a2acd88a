/*
 * Puts the dialog at the bottom as a full-width bar that asks for the soft keyboard, and passes
 * the typed comment to CallBack on send. Sending itself neither closes nor clears anything. Before
 * the first show, mCommentEt is still null, so getText returns "" and reset does nothing.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calmetra.book.R;

/**
 * 底部的写评论对话框：输入框和发送按钮，发送时把非空的内容交给 CallBack；发送成功后由调用方 dismiss 并 reset。
 */
public class WriteCommentDialog extends Dialog {

    private EditText mCommentEt;
    /**
     * When this is null, send taps are ignored.
     */
    private CallBack mCallBack;

    public WriteCommentDialog(Activity activity) {
        super(activity, R.style.LoadingDialogStyle);
        setOwnerActivity(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_write_comment);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Asks for the keyboard to be shown when the window gets focus, so the user can type at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mCommentEt = findViewById(R.id.et_comment);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getText();
                // Whitespace-only input is dropped, but valid text is passed untrimmed. For
                // example, "  hi " is sent with its spaces.
                if (!TextUtils.isEmpty(text.trim()) && mCallBack != null) {
                    mCallBack.onSendClick(text);
                }
            }
        });
    }

    public String getText() {
        return mCommentEt == null ? "" : mCommentEt.getText().toString();
    }

    public void reset() {
        if (mCommentEt != null) {
            mCommentEt.setText("");
        }
    }

    public void setCallBack(CallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface CallBack {
        void onSendClick(String commentText);
    }
}
