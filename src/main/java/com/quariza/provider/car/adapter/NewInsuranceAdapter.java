/*
 * Shows a fixed list of four cargo insurance products, each drawn from the same index of several
 * parallel arrays: colour, icon, message text, rate text and product name. The buy button opens
 * NewAddInsuanceSlipActivity with the product name, a type code and, if setOrder was called, the
 * order. Tapping the warning area opens a one-button dialog with the product name as its title and
 * an explanatory text.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.bean.OrderBean;

public class NewInsuranceAdapter extends BaseAdapter {
    /**
     * The five arrays are read by row index, so they must keep the same length and order; getCount
     * assumes four entries.
     */
    int[] colors = new int[]{R.color.tvColor_b968,R.color.tvColor_b7b2,R.color.tvColor_9ab9,R.color.tvColor_5ca3};
    int[] imags = new int[]{R.drawable.ic_prompt_ye,R.drawable.ic_prompt_gre,R.drawable.ic_prompt_blu,R.drawable.ic_prompt_pru};
    int[] msgs = new int[]{R.string.insurance_msg_1,R.string.insurance_msg_2,R.string.insurance_msg_3,R.string.insurance_msg_5};
    String[] feilvs = new String[]{"低至0.15‰","低至0.2‰","低至3‰","低至0.5‰"};
    String[] types = new String[]{"国内公路货运综合险-整车","国内公路货运综合险-零单","国内水路、陆路货运基本险","国内水路、陆路货运综合险"};

    private Context context;
    public NewInsuranceAdapter(Context context) {
        this.context=context;
    }

    @Override
    public int getCount() {
        // Fixed to the arrays' length; adding a product means extending every array and the switch
        // in getView.
        return 4;
    }

    @Override
    public String getItem(int i) {
        return types[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and looks up its views directly, so there is no holder or
        // tag.
        View view1 = LayoutInflater.from(context).inflate(R.layout.adapter_new_insurance,null);
        TextView tv_1 = (TextView) view1.findViewById(R.id.tv_1);
        TextView tv_type = (TextView) view1.findViewById(R.id.tv_type);
        TextView tv_feilv = (TextView) view1.findViewById(R.id.tv_feilv);
        TextView tv_mianpei = (TextView) view1.findViewById(R.id.tv_mianpei);
        Button bt_bay = (Button) view1.findViewById(R.id.bt_bay);
        ImageView iv_warning = (ImageView) view1.findViewById(R.id.iv_warning);
        RelativeLayout rl_warring = (RelativeLayout) view1.findViewById(R.id.rl_warring);

        // The same colour fills the left stripe and tints the product name.
        tv_1.setBackgroundColor(context.getResources().getColor(colors[i]));
        tv_type.setTextColor(context.getResources().getColor(colors[i]));
        tv_type.setText(types[i]);
        tv_feilv.setText(feilvs[i]);
        tv_mianpei.setText(context.getResources().getString(msgs[i]));
        iv_warning.setImageResource(imags[i]);
        bt_bay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, NewAddInsuanceSlipActivity.class);
                // order_info is read at tap time, so an order set after the rows are drawn is
                // still passed on; without one the extra is left out.
                if (order_info!=null) {
                    intent.putExtra("order_info",order_info);
                }
                // The type code is not position plus one: positions 0, 1, 2 and 3 send "1", "2",
                // "5" and "3", so row 2 sends "5".
                switch (i) {
                    case 0:
                        intent.putExtra("insurance_type_str",types[i]);
                        intent.putExtra("insurance_type_i","1");
                        break;
                    case 1:
                        intent.putExtra("insurance_type_str",types[i]);
                        intent.putExtra("insurance_type_i","2");
                        break;
                    case 2:
                        intent.putExtra("insurance_type_str",types[i]);
                        intent.putExtra("insurance_type_i","5");
                        break;
                    case 3:
                        intent.putExtra("insurance_type_str",types[i]);
                        intent.putExtra("insurance_type_i","3");
                        break;
                }
                context.startActivity(intent);
            }
        });
        rl_warring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The general explanation is the default for every row.
                String count = context.getResources().getString(R.string.insurance_type_text);
                // Only the basic-insurance row (position 2) gets its own text; the others show the
                // general text.
                if (i==2) {
                    count = context.getResources().getString(R.string.insurance_type_text_bas);
                }
                DialogUtil.showForOneButton(context,types[i],count);
            }
        });
        return view1;
    }
    /**
     * Stays null until setOrder is called; the buy button handles null by omitting the extra.
     */
    private OrderBean order_info;
    public void setOrder(OrderBean orderBean){
        this.order_info=orderBean;
    }
}
