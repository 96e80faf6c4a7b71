/*
 * Full-screen search popup that takes a plate number from an input field and reports it through
 * CPSSCallBack. It is shown below downView as part of construction, and showAs toggles it
 * afterward. A text watcher keeps the clear icon visible only while the field has text. The
 * confirm button sends non-empty input, and the clear-history text sends the string "清空" over the
 * same callback. Any dismissal unchecks the caller's CheckBox and restores the host window alpha
 * to 1.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;

public class SsCpPopuWindow extends PopupWindow {


    private Activity context;//上下文
    private View downView;//从哪个view下方弹出
    private CheckBox cb_cxcc;
    private CPSSCallBack callback;
    private LinearLayout llll;

    private View contentView;
    private EditText et_input;
    private ImageView iv_clear;
    private Button bt_sure;
    private TextView tv_clear;

    /**
     * setCallback has to be called before the user presses confirm or clear-history, because both
     * handlers call the callback without a null check.
     */
    public SsCpPopuWindow(Activity context, View downView, CheckBox cb_cxcc) {
        this.context = context;
        this.downView = downView;
        this.cb_cxcc = cb_cxcc;
        initVew();
        onClick();
    }

    private void onClick() {
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Emptying the field also fires the text watcher, which hides the icon as well.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
                iv_clear.setVisibility(View.GONE);
            }
        });

        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String input = et_input.getText().toString();
                // Only the exact empty string is rejected with a toast; input made of spaces
                // passes through unchanged.
                if ("".equals(input)) {
                    ToastUtil.showToast(context, "请输入车牌号进行搜索");
                } else {
                    // Dismissing first runs the dismiss listener, so the checkbox is already
                    // unchecked when the callback receives the input.
                    dismiss();
                    callback.cpssCallBack(input);
                }


            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches and clear-history share one callback, so the receiver must tell the
                // literal "清空" apart from a plate the user typed.
                dismiss();
                et_input.setText("");
                //清空搜索记录
                callback.cpssCallBack("清空");
            }
        });


    }

    private void initVew() {
        contentView = LayoutInflater.from(context).inflate(R.layout.cpss_popwindow, null);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);

        find(contentView);


        setContentView(contentView);
        contentView.measure(0, 0);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景才可以成功
        setFocusable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        setOnDismissListener(new poponDismissListener());
        showAsDropDown(downView);

    }

    private void find(View contentView) {
        et_input = (EditText) contentView.findViewById(R.id.et_input);
        iv_clear = (ImageView) contentView.findViewById(R.id.iv_clear);
        bt_sure = (Button) contentView.findViewById(R.id.bt_sure);
        tv_clear = (TextView) contentView.findViewById(R.id.tv_clear);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        // watcher is set by a field initializer, and field initializers run before the constructor
        // body, so it is already non-null when initVew reaches this line.
        et_input.addTextChangedListener(watcher);
    }

    /**
     * The given view becomes the anchor; the popup is shown below it when hidden and dismissed
     * when showing.
     */
    public void showAs(View ic_search) {
        downView = ic_search;
        if (!isShowing()) {
            showAsDropDown(downView);
        } else {
            dismiss();
        }
    }

    class poponDismissListener implements OnDismissListener {
        @Override
        public void onDismiss() {
            cb_cxcc.setChecked(false);
            backgroundAlpha(1f);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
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
            String input = et_input.getText().toString();
            // The icon shows only while there is text: typing one character makes it visible, and
            // deleting that character hides it again.
            if ("".equals(input)) {
                iv_clear.setVisibility(View.GONE);
            } else {
                iv_clear.setVisibility(View.VISIBLE);
            }

        }
    };

    public void setCallback(CPSSCallBack callback) {
        this.callback = callback;
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    public interface CPSSCallBack {
        void cpssCallBack(String name);
    }

}
