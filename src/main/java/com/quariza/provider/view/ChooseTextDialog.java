/*
 * Builds the wheel from the current type each time the view is created, so setType must run before
 * the dialog is shown to take effect. The submit listener captures the chosen items list and
 * passes the entry at the wheel's current index to doSure, then dismisses. Cancel only dismisses.
 * mContext and mSureListener are inherited fields, so newInstance sets the context directly
 * instead of through arguments.
 */
package com.quariza.provider.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.timewheel.ArrayWheelAdapter;
import com.quariza.provider.abaseShelf.timewheel.WheelView;

import java.util.Arrays;
import java.util.List;

/**
 * 底部弹出的单列文字选择，内容由 Type 决定；确定后 doSure 收到选中的文字。
 */
public class ChooseTextDialog extends BaseBottomDialogFragment {

    public enum Type {
        /**
         * 用车频次
         */
        PINCI,
        /**
         * 在途时间（小时数，只取数字）
         */
        HOUR,
        /**
         * 服务方式
         */
        SERVICE
    }

    /**
     * Starts as PINCI, so a dialog shown without setType lists the usage frequencies.
     */
    private Type type = Type.PINCI;

    public static ChooseTextDialog newInstance(Context context) {
        ChooseTextDialog dialog = new ChooseTextDialog();
        dialog.mContext = context;
        return dialog;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int getStyleId() {
        return R.style.Dialog_Transparent_Theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_text_dialog, container, false);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        final WheelView wheel = (WheelView) view.findViewById(R.id.wheel_text);
        final List<String> items;
        // Any type other than HOUR and SERVICE, PINCI included, takes the default branch.
        switch (type) {
            case HOUR:
                tvTitle.setText("在途时间(小时)");
                items = Arrays.asList("6", "12", "24", "36", "48", "72", "96");
                break;
            case SERVICE:
                tvTitle.setText("服务方式");
                items = Arrays.asList("站到站", "站到门", "门到门", "门到站");
                break;
            default:
                tvTitle.setText("用车频次");
                items = Arrays.asList("单次", "每天", "每周", "每月");
                break;
        }
        // Non-cyclic, so the wheel stops at the first and last entries instead of wrapping around.
        wheel.setCyclic(false);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSureListener != null) {
                    // Sends the entry at the wheel's current index: index 2 of the HOUR list sends
                    // "24", and index 1 of the SERVICE list sends "站到门".
                    mSureListener.doSure(items.get(wheel.getCurrentItem()));
                }
                dismiss();
            }
        });
        return view;
    }
}
