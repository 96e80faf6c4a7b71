/*
 * Shows a full-screen drop-down under an anchor view with two grids, one of vehicle types and one
 * of lengths, and posts the chosen pair when the confirm button is pressed. The constructor builds
 * the window and shows it at once. setChooseCount creates the ChooseCXBean that grid taps write
 * into, so it has to run before the grids are tapped. cxIndex and ccIndex remember the last taps,
 * and showAs pushes them back to the adapters when it toggles the window open again.
 */
package com.quariza.provider.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.MyGridView;
import com.quariza.provider.bean.ChooseCXBean;
import com.quariza.provider.car.adapter.VehicleModelAdapter;

public class VehicleCXCClPopu extends PopupWindow {
    private VehicleModelAdapter typeAdapter;
    private VehicleModelAdapter lengthAdapter;
    private Button bt_makesure;
    private View contentView;
    private MyGridView gr_cc;
    private MyGridView gr_cx;
    private LinearLayout llll;
    private Activity context;
    private View downView;
    private CheckBox cb;
    /**
     * Read only in initVew: true fills the length grid with the six range labels of chechangTwo,
     * false with the sixteen labels of chechangs, so ccIndex indexes whichever list was chosen.
     */
    private boolean qvJian;
    private int cxIndex;
    private int ccIndex;
    /**
     * Null until setChooseCount runs; after that the same instance takes every tap and is the
     * object posted on each confirm.
     */
    private ChooseCXBean CX;
    private String comeFrom;

    /**
     * Index 0 here and in both length lists holds the text that setChooseCount writes, which keeps
     * the reset indices of 0 in step with the reset text.
     */
    private String[] chexings = {"不限", "高栏", "平板", "厢式", "集装箱", "冷藏", "半挂车",
            "面包车", "大件车", "危险品", "高低板", "其他"};

    private String[] chechangs = {"不限", "5米", "6.2米", "6.8米", "7.2米", "7.8米",
            "8.2米", "8.7米", "9.6米", "12.5米", "13米", "15米", "16米", "17.5米", "18米", "其他"};


    private String[] chechangTwo = {"不限", "0-5米", "5-10米", "10-15米", "15-20米", "其他"};

    public VehicleCXCClPopu(Activity context, View downView, CheckBox cb,String comeFrom,boolean qvJian) {

        this.context = context;
        this.downView = downView;
        this.cb = cb;
        this.comeFrom = comeFrom;
        this.qvJian = qvJian;

        // initVew has to run first, because it inflates the layout and finds the views that
        // onClick attaches listeners to.
        initVew();
        onClick();
    }

    private void onClick() {
        // Closes the window without posting, but taps already made stay in CX and in the stored
        // indices.
        llll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gr_cx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 3 stores 3 and sets CX.cxCount to the label at index 3, 厢式.
                cxIndex = position;
                String cx = (String) typeAdapter.getItem(position);
                typeAdapter.setChecked(position);
                CX.cxCount = cx;
            }
        });
        gr_cc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ccIndex = position;
                String cc = (String) lengthAdapter.getItem(position);
                lengthAdapter.setChecked(position);
                CX.ccCount = cc;
            }
        });

        bt_makesure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While CX is null the button does nothing. Type is checked before length, so if
                // both are empty only the type prompt appears.
                if (CX != null) {
                    if (CX.cxCount == null || "".equals(CX.cxCount)) {
                        ToastUtil.showToast(context, "请选择车型");
                    } else if (CX.ccCount == null || "".equals(CX.ccCount)) {
                        ToastUtil.showToast(context, "请选择车长");
                    } else {
                        // The bean carries the tag passed to the constructor. It is posted before
                        // dismiss, and dismiss then runs the listener that unchecks cb.
                        CX.comeFrom = comeFrom;
                        EventBus.getDefault().post(CX);
                        dismiss();
                    }


                }
            }
        });
    }


    /**
     * Replaces CX with a fresh bean and moves both indices and adapter checks back to 0, so a
     * confirm right after this passes both checks and posts the index-0 pair.
     */
    public void setChooseCount() {
        CX = new ChooseCXBean();
        CX.ccCount = "不限";
        CX.cxCount = "不限";
        cxIndex = 0;
        ccIndex = 0;
        typeAdapter.setChecked(0);
        lengthAdapter.setChecked(0);

    }


    private void initVew() {

        contentView = LayoutInflater.from(context).inflate(
                R.layout.vehicle_cxcc_popwindow, null);
        gr_cx = (MyGridView) contentView.findViewById(R.id.gr_cx);
        gr_cc = (MyGridView) contentView.findViewById(R.id.gr_cc);
        llll = (LinearLayout) contentView.findViewById(R.id.llll);
        bt_makesure = (Button) contentView.findViewById(R.id.bt_makesure);

        if (qvJian) {
            lengthAdapter = new VehicleModelAdapter(context, chechangTwo);
        } else {
            lengthAdapter = new VehicleModelAdapter(context, chechangs);
        }

        typeAdapter = new VehicleModelAdapter(context, chexings);
        gr_cx.setAdapter(typeAdapter);
        gr_cc.setAdapter(lengthAdapter);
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

        this.showAsDropDown(downView);
    }


    /**
     * 设置窗口背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * 添加弹出窗口关闭事件
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // 在dismis的时候取消选中并把背景透明度设置回来
            cb.setChecked(false);
            backgroundAlpha(1.0f);
        }

    }

    /**
     * Rebinds the anchor and checkbox so the dismiss listener unchecks the newest checkbox. It
     * then restores the remembered checks and toggles the window, showing it if hidden and
     * dismissing it if showing.
     */
    public void showAs(View ic_search, CheckBox cb, int where) {
        this.downView = ic_search;
        this.cb = cb;

        typeAdapter.setChecked(cxIndex);
        lengthAdapter.setChecked(ccIndex);

        if (!this.isShowing()) {
            this.showAsDropDown(downView);
        } else {
            this.dismiss();
        }

    }

}
