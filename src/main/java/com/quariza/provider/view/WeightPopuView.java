/*
 * Shows a full-screen drop-down list of weight labels supplied by WeightAdapter and turns a tapped
 * label into a start and end bound, posted on EventBus as a ChooseWeightBean. A tap writes the
 * label onto the checkbox, parses it, closes the window and then posts the bean, tagged with the
 * string last given to setComeFrome. The constructor builds and shows the window, and showAs
 * toggles it under a new anchor.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.adapter.WeightAdapter;
import com.quariza.provider.bean.ChooseWeightBean;

public class WeightPopuView extends PopupWindow {

    private ListView lv_lv;
    private LinearLayout llll;
    private View contentView;
    private Activity context;
    private View downView;
    private WeightAdapter weightAdapter;
    private CheckBox cb_weight;
    /**
     * Starts empty, so the posted tag is empty rather than null until setComeFrome is called; a
     * call only affects taps made after it.
     */
    private String comefrome = "";
    public WeightPopuView(Activity context, View downView,
                          CheckBox cb_weight
    ) {

        this.context = context;
        this.downView = downView;
        this.cb_weight = cb_weight;

        initVew();
        onClick();
    }

    private void onClick() {
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String str = (String) weightAdapter.getItem(position);
                cb_weight.setText(str);
                ChooseWeightBean chooseWeightBean = new ChooseWeightBean();

                // This label puts the text 重量 back on the checkbox and leaves both bounds empty,
                // while count below still holds the tapped label.
                if (str.equals("不限")){
                    cb_weight.setText("重量");
                    chooseWeightBean.meter_start = "";
                    chooseWeightBean.meter_end = "";
                }else if (str.contains("<")){
                    // The start is fixed at 0 and the end is what remains after removing < and 吨,
                    // e.g. <5吨 gives 0 and 5. replaceAll takes a regex, but < has no special
                    // meaning in one, so it is removed literally.
                    String weight = str.replaceAll("<","");
                    chooseWeightBean.meter_start = "0";
                    chooseWeightBean.meter_end = weight.replace("吨","");
                }else if (str.contains(">")){
                    // Open upper end: for example >20吨 gives a start of 20 and an empty end.
                    chooseWeightBean.meter_start = str.replaceAll(">","").replace("吨","");;
                    chooseWeightBean.meter_end = "";
                }else{
                    // Any other label is read as a range split on -, e.g. 5-10吨 gives 5 and 10.
                    // Labels that reach this branch need at least one -, so that index 1 exists.
                    chooseWeightBean.meter_start = str.split("-")[0].replace("吨","");
                    chooseWeightBean.meter_end =str.split("-")[1].replace("吨","");;
                }

                chooseWeightBean.count = str;
                chooseWeightBean.comefrome = comefrome;
                // Dismissing first runs the listener that unchecks the checkbox, and only then is
                // the bean posted; the checkbox text set above is kept.
                dismiss();

                EventBus.getDefault().post(chooseWeightBean);
            }
        });
    }

    private void initVew() {

        contentView = LayoutInflater.from(context).inflate(
                R.layout.weight_pop_window, null);
        lv_lv = (ListView) contentView.findViewById(R.id.lv_lv);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        // No label list is passed in: the items and their text come from WeightAdapter, and each
        // getItem result is cast to String when tapped.
        weightAdapter = new WeightAdapter(context);
        lv_lv.setAdapter(weightAdapter);
        setContentView(contentView);
        contentView.measure(0,0);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.update();
        // 实例化一个全透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 监听窗口的关闭事件
        this.setOnDismissListener(new poponDismissListener());

        // 设置popwidow的位置在按钮的下面
        this.showAsDropDown(downView);

    }


    /**
     * 添加弹出窗口关闭事件
     */
    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismis的时候取消选中并把背景透明度设置回来
            cb_weight.setChecked(false);
            backgroundAlpha(1f);
        }

    }

    /**
     * Rebinds the anchor and checkbox before toggling, so a dismiss here unchecks the newly passed
     * checkbox rather than the earlier one.
     */
    public void showAs(View ic_search, CheckBox cb_weight, int i) {
        this.downView = ic_search;
        this.cb_weight = cb_weight;
        if (!this.isShowing()) {
            this.showAsDropDown(downView);
        } else {
            this.dismiss();
        }
    }

    /**
     * 设置窗口背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        // Writes the alpha into the host activity's window attributes; in this class it is only
        // called with 1f, from the dismiss listener.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    public void setComeFrome(String comefrom) {
        this.comefrome = comefrom;
    }
}
