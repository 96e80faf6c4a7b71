package com.quariza.provider.car.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.SpecialOrderBean;
import com.quariza.provider.config.RequestTag;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 订单详情 of a special-line order after quoting (待接单, 进行中, 已完成), opened with the extra
 * "so_id". It shows the order like SpecialLineOrderDetialsActivity, plus its state and freight,
 * and carries the line's own steps: state 1 "接单" (then the shipper pays, state 2) and state 5
 * "确认发货" (then the receiver confirms, state 3), through change_specialline_order_state.
 */
public class SpecialLineTwoOrderDetialsActivity extends SpecialLineOrderDetialsActivity {

    private TextView tv_state;
    private Button bt_change_state;
    private SpecialOrderBean order;
    private boolean changed;

    @Override
    protected void finView() {
        // The state row and the step button go below the quote rows, which stay hidden here
        // because they only show for states 6 and 7.
        ViewGroup ic_bottom = (ViewGroup) findViewById(R.id.ic_bottom);
        tv_state = new TextView(this);
        tv_state.setPadding(24, 16, 24, 16);
        ic_bottom.addView(tv_state);
        bt_change_state = new Button(this);
        bt_change_state.setVisibility(View.GONE);
        ic_bottom.addView(bt_change_state);
        bt_change_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeState();
            }
        });
        super.finView();
    }

    private void changeState() {
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", lb == null ? "" : lb.token);
        params.put("so_id", getIntent().getStringExtra("so_id"));
        params.put("state", order.state == 1 ? "2" : "3");
        loadData(params, RequestTag.CHANGE_SPECIALLINE_ORDERSTATE);
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (RequestTag.CHANGE_SPECIALLINE_ORDERSTATE.equals(tag)) {
            OkRequest.setIcall(this);
            PostRequest.post(this, params, RequestUrl.CHANGE_SPECIALLINE_ORDER_STATE, tag);
        } else {
            super.loadData(params, tag);
        }
    }

    @Override
    public void onResponse(MessageBean data) {
        if (data != null && RequestTag.CHANGE_SPECIALLINE_ORDERSTATE.equals(data.tag)) {
            if ("0".equals(data.code)) {
                ToastUtil.showToast(this, order.state == 1 ? "接单成功" : "发货成功");
                // The lists hear of the change once this screen's own reload is answered: the reply
                // callback is one static field, and the lists' reloads would take this reply.
                changed = true;
                HashMap<String, String> params = new HashMap<String, String>();
                LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
                params.put("token", lb == null ? "" : lb.token);
                params.put("so_id", getIntent().getStringExtra("so_id"));
                params.put("cer_id", "");
                loadData(params, "special_line_order_detail");
            } else {
                showLoadError(data.code, data.obj);
            }
            return;
        }
        super.onResponse(data);
        if (data != null && "special_line_order_detail".equals(data.tag) && "0".equals(data.code)) {
            order = new Gson().fromJson((String) data.obj, SpecialOrderBean.class);
            if (order != null) {
                fillState();
            }
            if (changed) {
                changed = false;
                EventBus.getDefault().post("speciaLineOrderChangeSuccess");
            }
        }
    }

    private void fillState() {
        String state;
        switch (order.state) {
            case 0:
                state = "已取消";
                break;
            case 1:
                state = "待接单";
                break;
            case 2:
                state = "等待支付运费";
                break;
            case 3:
                state = "等待确认收货";
                break;
            case 4:
                state = "已完成";
                break;
            case 5:
                state = "等待确认发货";
                break;
            case 8:
                state = "已违约";
                break;
            default:
                state = "";
        }
        tv_state.setText("订单状态: " + state + "    运费: ¥" + (order.freight_price == null ? "" : order.freight_price));
        if (order.state == 1) {
            bt_change_state.setText("接单");
            bt_change_state.setVisibility(View.VISIBLE);
        } else if (order.state == 5) {
            bt_change_state.setText("确认发货");
            bt_change_state.setVisibility(View.VISIBLE);
        } else {
            bt_change_state.setVisibility(View.GONE);
        }
    }
}
