/*
 * builder() inflates the layout, keeps its views in fields and creates the Dialog. The setters,
 * show and getContentView rely on those fields, so they must run after builder(); before it, the
 * setters and show fail on null fields. The positive listener receives the input text as it is at
 * click time. The negative button dismisses the dialog, with or without a listener.
 */
package com.quariza.provider.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.R;

/**
 * 输入对话框：标题、输入框、提示和两个按钮。先 builder() 再设置。
 * 确定不关闭对话框（由调用方检查输入后用 getmDialog().dismiss() 关闭），取消关闭。
 */
public class InputDialog {
    private Context context;
    private Dialog mDialog;
    private TextView tv_title;
    private EditText et_content;
    private TextView tv_tips;
    private TextView btn_pos;
    private TextView btn_neg;

    public InputDialog(Context context) {
        this.context = context;
    }

    public InputDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.input_dialog, null);
        tv_title = (TextView) view.findViewById(R.id.tv_input_title);
        et_content = (EditText) view.findViewById(R.id.et_input_content);
        tv_tips = (TextView) view.findViewById(R.id.tv_input_tips);
        btn_pos = (TextView) view.findViewById(R.id.btn_input_pos);
        btn_neg = (TextView) view.findViewById(R.id.btn_input_neg);
        mDialog = new Dialog(context, R.style.Dialog_Transparent_Theme);
        mDialog.setContentView(view);
        // This default dismiss works even if setNegativeBtn is never called; setNegativeBtn
        // replaces it with a listener that also dismisses.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        return this;
    }

    public InputDialog setTitle(String title) {
        tv_title.setText(title);
        return this;
    }

    /**
     * Without a listener the button just dismisses. The text is read when the button is clicked,
     * so the user's edits after setContentMsg are included.
     */
    public InputDialog setPositiveBtn(String text, final OnPositiveListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositive(v, et_content.getText().toString());
                } else {
                    mDialog.dismiss();
                }
            }
        });
        return this;
    }

    public InputDialog setNegativeBtn(String text, final OnNegativeListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the input is still reachable through
                // getContentView.
                if (listener != null) {
                    listener.onNegative(v);
                }
                mDialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public InputDialog setTipsVisible(int visibility) {
        tv_tips.setVisibility(visibility);
        return this;
    }

    /**
     * 输入框中的初始文字
     */
    public InputDialog setContentMsg(String msg) {
        et_content.setText(msg);
        return this;
    }

    /**
     * Exposes the EditText so callers can set things such as the input type, which the setters do
     * not cover.
     */
    public EditText getContentView() {
        return et_content;
    }

    public Dialog getmDialog() {
        return mDialog;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnPositiveListener {
        void onPositive(View v, String inputMsg);
    }

    public interface OnNegativeListener {
        void onNegative(View v);
    }
}
