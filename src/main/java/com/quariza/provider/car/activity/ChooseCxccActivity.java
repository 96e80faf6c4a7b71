/*
 * Lets the user pick one vehicle type and one vehicle length from two grids and returns both. The
 * "addCar" extra picks between lists that begin with "不限" and the same lists without it. Either
 * way the first entry of each list is preselected and stored as the current choice. Taps on a grid
 * update the stored value and the checked cell. The "确定" text added to the right of the title
 * returns both values with result code 121.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.MyGridView;
import com.quariza.provider.car.adapter.VehicleModelAdapter;

import java.util.HashMap;

public class ChooseCxccActivity extends BaseActivity {

    @Bind(R.id.gr_gridview_cx)
    MyGridView grGridviewCx;
    @Bind(R.id.gr_gridview_cc)
    MyGridView grGridviewCc;
    private RelativeLayout rl_titleRight;
    /**
     * Used when "addCar" is false; the first entry "不限" becomes the default for both type and
     * length.
     */
    private String[] chexings = {"不限", "高栏", "平板", "厢式", "集装箱", "冷藏", "半挂车", "面包车", "大件车", "危险品", "高低板", "其他"};
    private String[] chechangs = {"不限", "5米", "6.2米", "6.8米", "7.2米", "7.8米", "8.2米", "8.7米", "9.6米", "12.5米", "13米", "15米", "16米", "17.5米", "18米", "其他"};
    /**
     * Used when "addCar" is true; same entries without the leading "不限", so a concrete type and
     * length are preselected.
     */
    private String[] addChexings = {"高栏", "平板", "厢式", "集装箱", "冷藏", "半挂车", "面包车", "大件车", "危险品", "高低板", "其他"};
    private String[] addChechangs = {"5米", "6.2米", "6.8米", "7.2米", "7.8米", "8.2米", "8.7米", "9.6米", "12.5米", "13米", "15米", "16米", "17.5米", "18米", "其他"};
    private VehicleModelAdapter adapters;
    private VehicleModelAdapter ccAdapter;
    private int index = 0;//1表示适配器已初始化，可以设置监听
    private String str_cx = "";//车型
    private String str_cc = "";//车长

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills grGridviewCx and grGridviewCc, which are used a few lines below; it must come
        // after super.onCreate so the views can be found.
        ButterKnife.bind(this);
        boolean addCar = getIntent().getBooleanExtra("addCar", false);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        // Calls the three-argument overload below, which adds the "确定" text to the title bar.
        setTitle(iv_mainTitle, "选择车型车长", "确定");
        if (addCar) {
            adapters = new VehicleModelAdapter(this, addChexings);
            ccAdapter = new VehicleModelAdapter(this, addChechangs);
            // Matches setChecked(0) below: confirming at once returns "高栏" and "5米" when adding a
            // car, or "不限" for both otherwise.
            str_cx = addChexings[0];
            str_cc = addChechangs[0];
        } else {
            str_cx = chexings[0];
            str_cc = chechangs[0];
            adapters = new VehicleModelAdapter(this, chexings);
            ccAdapter = new VehicleModelAdapter(this, chechangs);
        }
        adapters.setChecked(0);
        ccAdapter.setChecked(0);
        grGridviewCx.setAdapter(adapters);
        grGridviewCc.setAdapter(ccAdapter);
        index = 1;
        // Called here once index is 1, so the listeners are attached with adapters that are
        // already built.
        setListener();
    }

    @Override
    protected void setTitle(View iv_mainTitle, String text, String right) {
        // The base two-argument overload sets the title text; this overload only adds the
        // right-side label.
        setTitle(iv_mainTitle, text);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        /***
         * 在标题布局右侧添加文字
         */
        TextView tv = new TextView(this);
        tv.setText(right);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(18);
        // Each call adds one more TextView; clicks are handled on rl_titleRight, not on the label.
        rl_titleRight.addView(tv);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_cxcc, null);
    }

    /**
     * The views are set up in onCreate, so nothing is needed here.
     */
    @Override
    protected void finView() {


    }

    @Override
    protected void setListener() {
        // Any call made before onCreate sets index to 1 returns without attaching listeners.
        if (index == 1) {

            grGridviewCx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // getItem returns the entry as an Object, so it is cast back to the String
                    // from the array.
                    str_cx = (String) adapters.getItem(i);
                    adapters.setChecked(i);
                }
            });
            grGridviewCc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    str_cc = (String) ccAdapter.getItem(i);
                    ccAdapter.setChecked(i);
                }
            });
            rl_titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks both choices before returning; each toast names the choice that is
                    // still empty.
                    if ("".equals(str_cx)) {
                        ToastUtil.showToast(ChooseCxccActivity.this, "请选择车型");
                    } else if ("".equals(str_cc)) {
                        ToastUtil.showToast(ChooseCxccActivity.this, "请选择车长");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("str_cx", str_cx);
                        intent.putExtra("str_cc", str_cc);
                        // The caller reads "str_cx" and "str_cc" when it receives result code 121.
                        setResult(121, intent);
                        ChooseCxccActivity.this.finish();
                    }
                }
            });
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }
}
