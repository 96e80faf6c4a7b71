/*
 * Lets a logged-in user buy an oil card on one of six instalment plans, then opens payment for the
 * new order. finView reads the saved login token, binds the views, fills the numbered rich-text
 * notes and shows a warning dialog. A tap on a grid cell stores that plan's label in money and,
 * through calculateMoney, its amount, period and give_amount strings, then marks the cell as the
 * only checked one. The buy button checks the form and, if it passes, posts those values with the
 * token through loadData. onResponse parses the created order and starts TopayActivity with
 * request code 10010.
 */
package com.quariza.provider.car.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.view.MyGridView;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.BuyOilCradBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;

import java.util.HashMap;

public class OilCardActivity extends BaseActivity implements IHttpCall {

    /**
     * Grid labels in display order; a cell's position indexes both this array and the cases in
     * calculateMoney, so the two must stay in the same order.
     */
    private String[] planLabels = new String[]{"30000元分10期", "10000元分10期", "5000元分10期", "5000元分5期", "2000元分10期", "2000元分5期"};
    private GrildViewAdapter adapter;
    /**
     * True while the ll_suo details block is shown; it starts false, so the first tap on
     * tv_shousuo expands it.
     */
    private boolean is_show;
    private MyGridView my_grid;
    private TextView tv_service_type;
    private CheckBox cb_choose;
    private EditText et_address, et_phone, et_name;
    private Button bt_full_rightnow;
    private TextView tv_shousuo;

    private LinearLayout ll_suo;
    private ProgressBar progressBar;

    /**
     * Label of the chosen plan; it stays empty until a grid cell is tapped, and the buy check uses
     * that emptiness to demand a choice.
     */
    private String money = "";
    /**
     * Read once from the saved login info in finView and sent with every purchase request.
     */
    private String token = "";

    /**
     * Set only by calculateMoney from the tapped grid position and sent as-is in the purchase
     * request; they stay null until a plan is picked.
     */
    private String amount, period, give_amount;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens, even though the form has text
        // fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return inflater.inflate(R.layout.activity_oilcard, null);
    }

    @Override
    protected void finView() {
        LoginBean loginBean = (LoginBean) SPUtils.getObject(this, "login_info");
        token = loginBean.token;

        this.setTitle(iv_mainTitle, "油卡说明", "购买记录");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ll_suo = (LinearLayout) findViewById(R.id.ll_suo);
        tv_shousuo = (TextView) findViewById(R.id.tv_shousuo);
        TextView tv_count4 = (TextView) findViewById(R.id.tv_count4);
        TextView tv_count6 = (TextView) findViewById(R.id.tv_count6);
        TextView tv_count7 = (TextView) findViewById(R.id.tv_count7);
        TextView tv_count8 = (TextView) findViewById(R.id.tv_count8);
        bt_full_rightnow = (Button) findViewById(R.id.bt_full_rightnow);
        tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        cb_choose = (CheckBox) findViewById(R.id.cb_choose);
        my_grid = (MyGridView) findViewById(R.id.my_grid);
        // The adapter gets the same label array, so getItem(position) returns the label for the
        // plan that calculateMoney picks for that position.
        adapter = new GrildViewAdapter(this, planLabels);
        my_grid.setAdapter(adapter);
        et_address = (EditText) findViewById(R.id.et_address);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_name = (EditText) findViewById(R.id.et_name);


        // Html.fromHtml renders the font tags, so only the numbered prefix is coloured and the
        // rest keeps its own colour.
        String newMessageInfo = "<font color='#46A3E7'><span>4、</span></font>每月返还金额后，用户可以收到短信到账通知以及站内推送信息到账通知。";
        tv_count4.setText(Html.fromHtml(newMessageInfo));

        String newMessageInfo6 = "<font color='#46A3E7'><span>6、</span></font><font color='#333333'><span>本活动不支持开具发票服务。";
        tv_count6.setText(Html.fromHtml(newMessageInfo6));
        String newMessageInfo7 = "<font color='#46A3E7'><span>7、</span></font><font color='#333333'><span>如有疑问，请咨询客服热线</span></font><font color='#FF6831'><span>&nbsp;&nbsp;13900000000&nbsp</span></font>";
        String newMessageInfo8 = "<font color='#FF6831'><span>&nbsp;&nbsp;&nbsp;010-00000000<font color='#333333'><span>。</span></font>";
        tv_count7.setText(Html.fromHtml(newMessageInfo7));
        tv_count8.setText(Html.fromHtml(newMessageInfo8));


        // Any exception from building or showing the warning dialog is swallowed, so the rest of
        // the screen still works without it.
        try {
            DialogUtil.showDifferentTextDialog(this, "温馨提示", this.getResources().getString(R.string.oil_waarring), "送", Color.parseColor("#FF6831"));
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each time the activity pauses, closes the dialog that DialogUtil tracks under
        // warringId2.
        DialogUtil.dismissDialog(DialogUtil.warringId2);
    }

    @Override
    protected void setListener() {
        // The title's right-hand action opens the purchase record list.
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(OilCardActivity.this, BuyOilCardListActivity.class);
                OilCardActivity.this.startActivity(intent);
            }
        });

        my_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Order matters: money is set first, then the plan values, then the grid is
                // redrawn. For example, position 3 stores the fourth label and sets amount 5000,
                // period 5, give_amount 150.
                money = (String) adapter.getItem(position);
                calculateMoney(position);  //计算价格
                adapter.setChecked(position);//gridView点击事件
            }
        });

        tv_service_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**************跳转到详情***************/
                Intent intent = new Intent();
                intent.setClass(OilCardActivity.this, WebViewActivity.class);
                intent.putExtra("title", "油卡说明");
                // The explanation page is a local HTML asset, shown in WebViewActivity under the
                // given title.
                intent.putExtra("url", "file:///android_asset/oil_card.html");
                startActivity(intent);
            }
        });

        tv_shousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between the collapsed and expanded state; the selected flag on tv_shousuo
                // follows is_show, so its look can change with it.
                if (is_show) {
                    is_show = false;
                    ll_suo.setVisibility(View.GONE);
                    tv_shousuo.setText("展开详细");
                    tv_shousuo.setSelected(false);
                } else {
                    is_show = true;
                    ll_suo.setVisibility(View.VISIBLE);
                    tv_shousuo.setText("收起");
                    tv_shousuo.setSelected(true);
                }
            }
        });

        bt_full_rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<String, String>();
                String str_name = et_name.getText().toString();
                String str_phone = et_phone.getText().toString();
                String str_address = et_address.getText().toString();
                // Checks run in this order and stop at the first failure, which shows a toast and
                // sends nothing: name, phone present, phone format, address, plan chosen,
                // agreement ticked.
                if (TextUtils.isEmpty(str_name)) {
                    ToastUtil.showToast(OilCardActivity.this, "请输入收卡人姓名");
                } else if (TextUtils.isEmpty(str_phone)) {
                    ToastUtil.showToast(OilCardActivity.this, "请输入收卡人手机号");
                } else if (!RegularUtils.isMobileNO(str_phone)) {
                    ToastUtil.showToast(OilCardActivity.this, "请输入正确的手机号");
                } else if (TextUtils.isEmpty(str_address)) {
                    ToastUtil.showToast(OilCardActivity.this, "请输入收卡人地址");
                } else if (TextUtils.isEmpty(money)) {
                    ToastUtil.showToast(OilCardActivity.this, "请选择购买类型");
                } else if (!cb_choose.isChecked()) {
                    ToastUtil.showToast(OilCardActivity.this, "请选择同意《示例网油卡支付服务协议》");
                } else {
                    // Parameters are filled only once every check passes; amount, period and
                    // give_amount come from the last grid tap.
                    params.put("token", token);
                    params.put("phone", str_phone);
                    params.put("name", str_name);
                    params.put("address", str_address);
                    params.put("amount", amount);
                    params.put("period", period);
                    params.put("give_amount", give_amount);
                    /***********加载购买油卡数据***************/
                    loadData(params, "buy_oilcard");
                }
            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the "buy_oilcard" tag sends a request; a null or any other tag does nothing.
        if (tag != null) {
            if ("buy_oilcard".equals(tag)) {
                // Registers this activity as the OkRequest callback before posting, so the reply
                // reaches onResponse.
                OkRequest.setIcall(this);
                String url = "https://api.provider.example/api2/oilcard_create";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        // A null reply is ignored. Code "0" means the order was created, and bean.obj holds its
        // JSON.
        if (bean != null) {
            String res = (String) bean.obj;
            if (((String) bean.code).equals("0")) {
                ToastUtil.showToast(this, "充值成功");
                // The parsed order supplies the order number and amount for payment; order_mode
                // "7" and request code 10010 go with it.
                data = JsonUtils.fromJson(res, BuyOilCradBean.class);
                Intent intent = new Intent(OilCardActivity.this, TopayActivity.class);
                intent.putExtra("order_number", data.nid);
                intent.putExtra("pay_money", data.amount);
                intent.putExtra("order_mode", "7");
                startActivityForResult(intent, 10010);
            } else {
                // Every non-"0" code is passed to Utils.showLoadError along with the raw object.
                Utils.showLoadError(this, bean.code, bean.obj);
            }
        }
    }

    /**
     * Last order parsed from a successful purchase reply.
     */
    private BuyOilCradBean data;

    /**
     * Single-choice grid of plan labels: one index is stored, and on every redraw the cell at that
     * index is checked and every other cell is unchecked.
     */
    private class GrildViewAdapter extends BaseAdapter {

        private String[] planLabels;
        private Context context;
        /**
         * Index of the checked cell; -1 means none, so no cell starts checked.
         */
        private int checked = -1;

        public GrildViewAdapter(Activity context, String[] planLabels) {
            this.context = context;
            this.planLabels = planLabels;
        }

        @Override
        public int getCount() {
            // A null array yields an empty grid rather than an exception.
            return planLabels == null ? 0 : planLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return planLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses recycled cells through the holder kept in the view tag, so each cell is
            // inflated only once.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_model_text, null);
                holder.tv_text = ((CheckBox) convertView.findViewById(R.id.tv_text));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_text.setText(planLabels[position]);
            // Both branches set the state explicitly, because a recycled cell may still carry the
            // checked state from another position.
            if (checked == position) {
                //设置选中效果
                holder.tv_text.setChecked(true);
            } else {
                //设置不选中的效果
                holder.tv_text.setChecked(false);
            }
            holder.tv_text.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            return convertView;
        }

        /**
         * Stores the new index, then notifyDataSetChanged redraws the grid so the previous cell is
         * unchecked and this one is checked.
         */
        public void setChecked(int position) {
            checked = position;
            notifyDataSetChanged();
        }

        private class ViewHolder {
            CheckBox tv_text;
        }
    }

    /**
     * Maps a grid position to the plan's amount, period and gift strings; position 0 gives 30000,
     * 10 and 1800. The same amount and period pairs give the same gift values as
     * OilCardDetailsActivity.sendMoney, so the two tables must change together.
     */
    private void calculateMoney(int position) {

        switch (position) {
            case 0:
                amount = "30000";
                period = "10";
                give_amount = "1800";
                break;
            case 1:
                amount = "10000";
                period = "10";
                give_amount = "600";
                break;
            case 2:
                amount = "5000";
                period = "10";
                give_amount = "300";
                break;
            case 3:
                amount = "5000";
                period = "5";
                give_amount = "150";
                break;
            case 4:
                amount = "2000";
                period = "10";
                give_amount = "100";
                break;
            case 5:
                amount = "2000";
                period = "5";
                give_amount = "50";
                break;

            // A position with no case leaves the three values as they were from the previous pick.
            default:
                break;
        }
    }

}
