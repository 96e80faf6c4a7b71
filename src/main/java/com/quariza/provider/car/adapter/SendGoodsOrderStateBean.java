/*
 * Builds the timeline of an order's progress for a list view. setDatas first reads every field of
 * the order's state bean into the times map by reflection, then turns the recorded times into rows
 * of description and timestamp. It reverses those rows so the latest step comes first. The rows
 * come from one of three routes: a single finish row for status 0 or 8; a rebuild from the status,
 * bond and payment fields through getOldState when conclusion_time is missing or not above zero;
 * or one addStateRow call per time, sorted ascending. getView then draws each row and highlights
 * position 0, and reflect must fill times before getOldState or addStateRow read it.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are State entries; setDatas replaces all of them, and the list stays empty
 * until setDatas is first called.
 */
public class SendGoodsOrderStateBean extends BaseAdapter {

    /**
     * Used both to inflate each row and to resolve the two text colors in getView.
     */
    private Context context;
    /**
     * Rows in display order, newest first once setDatas has reversed them; every setDatas call
     * rebuilds the whole list.
     */
    private List<State> stateList = new ArrayList<>();
    /**
     * Maps each state bean field name to its value's toString. reflect fills it, and setDatas,
     * getOldState and addStateRow read it. A key is absent when its field was null, so lookups may
     * return null.
     */
    HashMap<String, String> times = new HashMap<String, String>();

    public SendGoodsOrderStateBean(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // One row per State, so an order whose times are all zero or below, or whose status
        // matches no case, shows an empty list.
        return stateList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not handed out as items; every position yields null, and every row reports id
        // 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh adapter_timer_item view and returns it, so settings made for
        // one position never carry over to another.
        convertView = View.inflate(context, R.layout.adapter_timer_item, null);
        TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_top = (TextView) convertView.findViewById(R.id.tv_top);
        ImageView iv_mid = (ImageView) convertView.findViewById(R.id.iv_mid);

        // position runs from 0 to getCount() - 1, so get stays inside the list.
        State state = stateList.get(position);
        tv_desc.setText(state.desc);
        String time = state.time;
        // Null, empty and "0" all show as blank text, so a step without a recorded time still gets
        // a row with its description; any other value goes through getStringYearTimeMi and its
        // result is shown.
        if (time != null && !"".equals(time) && !"0".equals(time)) {
            String time_line = TimeStringToLongUtils.getStringYearTimeMi(time);
            tv_time.setText(time_line);
        } else {
            tv_time.setText("");
        }
        // After the reverse in setDatas, position 0 holds the last row appended, which on the
        // sorted route has the largest time. It gets dark text, the red icon and an invisible
        // tv_top that still keeps its space in the layout. Every other row is gray, with tv_top
        // shown.
        if (position == 0) {
            tv_desc.setTextColor(context.getResources().getColor(R.color.font_111111));
            tv_top.setVisibility(View.INVISIBLE);
            iv_mid.setImageResource(R.drawable.ic_wuliu_red);
        } else {
            tv_desc.setTextColor(context.getResources().getColor(R.color.font_666666));
            tv_top.setVisibility(View.VISIBLE);
            iv_mid.setImageResource(R.drawable.ic_wuliu_gray);
        }
        return convertView;
    }

    /**
     * Rows from earlier calls are cleared, then this order's rows are appended to stateList.
     * status must be an integer string or parseInt throws. A throw anywhere
     * below skips notifyDataSetChanged, even if some rows were already added.
     */
    public void setDatas(OrderBean orderBean) {
        // Parsed before stateList.clear, so a status that is not an integer throws while the
        // previous rows are still in place.
        int status = Integer.parseInt(orderBean.status);
        stateList.clear();
        OrderBean.StateBean stateBean = orderBean.state_list;

        // Any exception from reflect is caught and printed, leaving times with whatever fields
        // were read before it. The steps below still run on that partial map.
        try {
            // Cleared first, so a field that is null on this order cannot keep the value a
            // previous order stored under its key.
            times.clear();
            reflect(stateBean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelled (0) and breached (8) orders show one row timed by finish_time and skip both
        // other routes; a missing finish_time gives that row a blank time.
        if (status == 0 || status == 8) {  //已取消/已违约
            switch (status) {
                case 0:
                    State state = new State();
                    state.desc = "已取消";
                    state.time = times.get("finish_time");
                    stateList.add(state);
                    break;
                case 8:
                    State state1 = new State();
                    state1.desc = "已违约";
                    state1.time = times.get("finish_time");
                    stateList.add(state1);
                    break;
                default:
                    break;
            }
        } else {
            // This part sits outside the try, so parseInt on a non-integer conclusion_time throws
            // NumberFormatException out of setDatas.
            String conclusion_time = times.get("conclusion_time");
            // A conclusion_time of zero or less marks an order with no step timestamps, so its
            // rows are rebuilt from the status, bond and payment fields instead. A missing
            // conclusion_time is treated the same way.
            if (conclusion_time == null || Integer.parseInt(conclusion_time) <= 0) {  //老数据获取状态
                // getOldState reads both the orderBean fields and the times map filled just above.
                getOldState(orderBean);
            } else {
                // payment_method selects which key-to-text mapping addStateRow applies.
                String pay_type = orderBean.payment_method;

                // Every state bean field is sorted here, including finish_time and the bond times.
                // addStateRow then drops keys that have no row under this payment method, and
                // values that are not above zero.
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(times.entrySet());
                //根据时间从小到大进行排序
                Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        // Values are compared as strings, character by character, which agrees
                        // with numeric order when both have the same number of digits:
                        // "1600000100" comes before "1600000200", and "0" comes before either.
                        // Collections.sort is stable, so ties keep the HashMap's iteration order.
                        return o1.getValue().compareTo(o2.getValue());
                    }
                });
                //根据已有时间获取所有的状态
                for (Map.Entry<String, String> mapping : list) {
                    // Each sorted entry becomes at most one row, appended in ascending time order;
                    // the reverse below then puts the latest first.
                    addStateRow(mapping.getKey(), mapping.getValue(), pay_type);
                }
            }
        }
        // Applies on every route: the getOldState rows, appended in flow order, and the sorted
        // rows both end up newest first, while a single cancel or breach row is unchanged.
        Collections.reverse(stateList);
        notifyDataSetChanged();
    }

    //获取数据状态老数据
    private void getOldState(OrderBean orderBean) {
        // All six fields are parsed up front, whichever branch runs, so a null or non-numeric
        // value in any of them throws out of setDatas before this method adds a row. The parsed
        // values only steer the branches; each row's time is looked up again in times by key.
        float delivery_bond = Float.parseFloat(orderBean.delivery_bond);
        float driver_bond = Float.parseFloat(orderBean.driver_bond);
        int delivery_pay_bond_time = Integer.parseInt(orderBean.delivery_pay_bond_time); //发货方保证金支付时间
        int driver_pay_bond_time = Integer.parseInt(orderBean.driver_pay_bond_time);  //车主保证金支付时间
        float amount = Float.parseFloat(orderBean.amount);  //获取运费支付情况amount
        int pay_time = Integer.parseInt(orderBean.pay_time);  //获取运费支付情况pay_time

        // The same status setDatas parsed. 0 and 8 never reach here, and a value outside 1 to 7
        // matches no case and adds no row.
        int state = Integer.parseInt(orderBean.status);
        switch (state) {
            case 1:
            case 2:
            case 3:
            case 4:
                // A bond of 0 or less counts as no bond. Only when both bonds are positive do the
                // bond-time checks decide the rows.
                if (delivery_bond <= 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待指派车辆";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    if (delivery_pay_bond_time > 0) {
                        State state2 = new State();
                        state2.desc = "您已支付保证金，等待指派车辆";
                        state2.time = times.get("delivery_pay_bond_time");
                        stateList.add(state2);
                    }
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    if (driver_pay_bond_time > 0) {
                        State state2 = new State();
                        state2.desc = "车主已支付保证金，等待指派车辆";
                        state2.time = times.get("driver_pay_bond_time");
                        stateList.add(state2);
                    }
                } else if (delivery_pay_bond_time > 0 && driver_pay_bond_time > 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "车主已支付保证金，请支付保证金";
                    state2.time = times.get("driver_pay_bond_time");
                    stateList.add(state2);
                    State state3 = new State();
                    state3.desc = "您已支付保证金，等待指派车辆";
                    state3.time = times.get("delivery_pay_bond_time");
                    stateList.add(state3);
                } else if (delivery_pay_bond_time > 0 && driver_pay_bond_time <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "您已支付保证金，等待车主支付保证金";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                } else if (driver_pay_bond_time > 0 && delivery_pay_bond_time <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "车主已支付保证金，请支付保证金";
                    state2.time = times.get("driver_pay_bond_time");
                    stateList.add(state2);
                } else {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                }
                break;
            // Status 5 ignores the bond amounts; its rows depend only on the payment method and,
            // for method "1", on amount and pay_time.
            case 5:
                // equals is called on payment_method, so a null value throws NullPointerException
                // here.
                String payment_method1 = orderBean.payment_method;
                if (payment_method1.equals("1")) {
                    // With payment method "1", five rows are added when amount and pay_time are
                    // both above zero, ending with the pay_time row; otherwise four rows end at
                    // assign_time.
                    if (amount > 0 && pay_time > 0) {
                        State state1 = new State();
                        state1.desc = "订单已缔结，请支付保证金";
                        state1.time = times.get("conclusion_time");
                        stateList.add(state1);
                        State state2 = new State();
                        state2.desc = "您已支付保证金，等待车主支付保证金";
                        state2.time = times.get("delivery_pay_bond_time");
                        stateList.add(state2);
                        State state3 = new State();
                        state3.desc = "您已支付保证金，等待指派车辆";
                        state3.time = times.get("driver_pay_bond_time");
                        stateList.add(state3);
                        State state4 = new State();
                        state4.desc = "车辆已指派,请支付运费";
                        state4.time = times.get("assign_time");
                        stateList.add(state4);
                        State state5 = new State();
                        state5.desc = "运费已托管到平台，请确认发货";
                        state5.time = times.get("pay_time");
                        stateList.add(state5);
                    } else {
                        State state1 = new State();
                        state1.desc = "订单已缔结，请支付保证金";
                        state1.time = times.get("conclusion_time");
                        stateList.add(state1);
                        State state2 = new State();
                        state2.desc = "您已支付保证金，等待车主支付保证金";
                        state2.time = times.get("delivery_pay_bond_time");
                        stateList.add(state2);
                        State state3 = new State();
                        state3.desc = "车主已支付保证金，等待指派车辆";
                        state3.time = times.get("driver_pay_bond_time");
                        stateList.add(state3);
                        State state4 = new State();
                        state4.desc = "车辆已指派,请支付运费";
                        state4.time = times.get("assign_time");
                        stateList.add(state4);
                    }
                } else {
                    // Any other payment method gives four rows, the last timed by assign_time,
                    // whatever amount and pay_time hold.
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "请已支付保证金，等待车主支付保证金";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                    State state3 = new State();
                    state3.desc = "车主已支付保证金，等待指派车辆";
                    state3.time = times.get("driver_pay_bond_time");
                    stateList.add(state3);
                    State state4 = new State();
                    state4.desc = "车辆已指派,请确认发货";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                }
                break;
            case 6:
                // Unlike statuses 1 to 4, bond times are not checked here: the bond amounts alone
                // pick one to three leading rows, and the payment-method block below appends to
                // them in every case.
                if (delivery_bond <= 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主指派车辆";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "您已支付保证金，等待车主指派车辆";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "车主已支付保证金，等待车主指派车辆";
                    state2.time = times.get("driver_pay_bond_time");
                    stateList.add(state2);
                } else {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "您已支付保证金，等待车主支付保证金";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                    State state3 = new State();
                    state3.desc = "车主已支付保证金，等待车主指派车辆";
                    state3.time = times.get("driver_pay_bond_time");
                    stateList.add(state3);
                }
                String payment_method = orderBean.payment_method;
                if (payment_method.equals("2")) {
                    // For payment method "2", the pay_time row follows the sended_time row only
                    // when amount and pay_time are both above zero; otherwise the list ends at
                    // sended_time.
                    if (amount > 0 && pay_time > 0) {
                        State state4 = new State();
                        state4.desc = "车辆已指派,请确认发货";
                        state4.time = times.get("assign_time");
                        stateList.add(state4);
                        State state5 = new State();
                        state5.desc = "您已确定发货,请确认收货";
                        state5.time = times.get("sended_time");
                        stateList.add(state5);
                        State state6 = new State();
                        state6.desc = "运费已托管到平台，请确认收货";
                        state6.time = times.get("pay_time");
                        stateList.add(state6);
                    } else {
                        State state4 = new State();
                        state4.desc = "车辆已指派,请确认发货";
                        state4.time = times.get("assign_time");
                        stateList.add(state4);
                        State state5 = new State();
                        state5.desc = "您已确定发货,请支付运费";
                        state5.time = times.get("sended_time");
                        stateList.add(state5);
                    }
                } else if (payment_method.equals("3")) {
                    State state4 = new State();
                    state4.desc = "车辆已指派,请确认发货";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                    State state5 = new State();
                    state5.desc = "您已确定发货,请确认收货";
                    state5.time = times.get("sended_time");
                    stateList.add(state5);
                } else {
                    // Any other payment method puts the pay_time row before the sended_time row.
                    State state4 = new State();
                    state4.desc = "车辆已指派,请支付运费";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                    State state6 = new State();
                    state6.desc = "运费已托管到平台，请确认收货";
                    state6.time = times.get("pay_time");
                    stateList.add(state6);
                    State state5 = new State();
                    state5.desc = "您已确定发货,请确认收货";
                    state5.time = times.get("sended_time");
                    stateList.add(state5);
                }
                break;
            case 7:
                // With neither bond above zero, five fixed rows are added, and the break leaves
                // the switch at once. The payment-method block below is skipped, and
                // payment_method is never read for this case.
                if (delivery_bond <= 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主指派车辆";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "车辆已指派，请支付运费";
                    state2.time = times.get("assign_time");
                    stateList.add(state2);
                    State state3 = new State();
                    state3.desc = "运费已托管到平台，请确认发货";
                    state3.time = times.get("pay_time");
                    stateList.add(state3);
                    State state4 = new State();
                    state4.desc = "您已确认发货，请确认收货";
                    state4.time = times.get("sended_time");
                    stateList.add(state4);
                    State state5 = new State();
                    state5.desc = "您已确认收货，车主已收到运费";
                    state5.time = times.get("receive_time");
                    stateList.add(state5);
                    break;
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "您已支付保证金，等待车主指派车辆";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    State state1 = new State();
                    state1.desc = "订单已缔结，等待车主支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "车主已支付保证金，等待车主指派车辆";
                    state2.time = times.get("driver_pay_bond_time");
                    stateList.add(state2);
                } else {
                    State state1 = new State();
                    state1.desc = "订单已缔结，请支付保证金";
                    state1.time = times.get("conclusion_time");
                    stateList.add(state1);
                    State state2 = new State();
                    state2.desc = "您已支付保证金，等待车主支付保证金";
                    state2.time = times.get("delivery_pay_bond_time");
                    stateList.add(state2);
                    State state3 = new State();
                    state3.desc = "车主已支付保证金，等待车主指派车辆";
                    state3.time = times.get("driver_pay_bond_time");
                    stateList.add(state3);
                }
                // Reached for every other bond combination; these rows follow the two or three
                // bond rows above. Example: payment method "3" with delivery_bond 50 and
                // driver_bond 0 gives five rows: conclusion, delivery bond, assign, sended and
                // receive.
                String payment_method2 = orderBean.payment_method;
                if (payment_method2.equals("2")) {
                    State state4 = new State();
                    state4.desc = "车辆已指派,请确认发货";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                    State state5 = new State();
                    state5.desc = "您已确定发货，请支付运费";
                    state5.time = times.get("sended_time");
                    stateList.add(state5);
                    State state3 = new State();
                    state3.desc = "运费已托管到平台，请确认收货";
                    state3.time = times.get("pay_time");
                    stateList.add(state3);
                    State state6 = new State();
                    state6.desc = "您已确认收货，车主已收到运费";
                    state6.time = times.get("receive_time");
                    stateList.add(state6);
                } else if (payment_method2.equals("3")) {
                    State state4 = new State();
                    state4.desc = "车辆已指派,请确认发货";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                    State state5 = new State();
                    state5.desc = "您已确认发货，请确认收货";
                    state5.time = times.get("sended_time");
                    stateList.add(state5);
                    State state6 = new State();
                    state6.desc = "您已确认收货";
                    state6.time = times.get("receive_time");
                    stateList.add(state6);
                } else {
                    State state4 = new State();
                    state4.desc = "车辆已指派,请支付运费";
                    state4.time = times.get("assign_time");
                    stateList.add(state4);
                    State state6 = new State();
                    state6.desc = "运费已托管到平台，请确认发货";
                    state6.time = times.get("pay_time");
                    stateList.add(state6);
                    State state5 = new State();
                    state5.desc = "您已确认发货，请确认收货";
                    state5.time = times.get("sended_time");
                    stateList.add(state5);
                    State state7 = new State();
                    state7.desc = "您已确认收货，车主已收到运费";
                    state7.time = times.get("receive_time");
                    stateList.add(state7);
                }
                break;
        }
    }

    //获取状态词条
    private void addStateRow(String key, String value, String pay_type) {
        // pay_type selects the wording. A value other than "1", "2" or "3" adds nothing, and a
        // null pay_type makes the string switch throw NullPointerException. Only keys named in the
        // chosen case are parsed, so fields such as finish_time and the bond times pass through
        // without parsing.
        switch (pay_type) {
            case "1":
                switch (key) {
                    case "conclusion_time":
                        // The value must parse as an int, so a non-numeric or out-of-int-range
                        // string throws NumberFormatException out of setDatas, and a value of 0 or
                        // below is dropped. The row keeps the raw string, which getView formats
                        // later.
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "订单已缔结，等待车主指派车辆";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "车辆已指派，请支付运费";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "pay_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "运费已托管到平台，请确认发货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "您已确认发货，请确认收货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "您已确认收货，车主已收到运费";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                }
                break;
            // Payment method "2" has the same five keys as "1", but its sended_time row asks for
            // the freight and its pay_time row asks for receipt.
            case "2":
                switch (key) {
                    case "conclusion_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "订单已缔结，等待车主指派车辆";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "车辆已指派，请确认发货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State state1 = new State();
                            state1.desc = "您已确认发货，请支付运费";
                            state1.time = value;
                            stateList.add(state1);
                        }
                        break;
                    case "pay_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "运费已托管到平台，请确认收货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "您已确认收货，车主已收到运费";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                }
                break;
            // Payment method "3" has no pay_time case, so even a positive pay_time adds no row.
            case "3":
                switch (key) {
                    case "conclusion_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "订单已缔结，等待车主指派车辆";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "车辆已指派，请确认发货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State state1 = new State();
                            state1.desc = "您已确认发货，请确认收货";
                            state1.time = value;
                            stateList.add(state1);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State state = new State();
                            state.desc = "您已确认收货";
                            state.time = value;
                            stateList.add(state);
                        }
                        break;
                }
                break;
        }
    }

    //获取字段内容
    public void reflect(OrderBean.StateBean state) throws Exception {
        // getDeclaredFields returns only fields declared on the bean's own class, in no guaranteed
        // order. times is a HashMap that setDatas sorts later, so that order does not matter here.
        Class cls = state.getClass();
        Field[] fields = cls.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // setAccessible lets private fields be read. A throw here or from get ends the loop,
            // leaving only the fields read so far in times.
            f.setAccessible(true);
            // A null field is left out of times, and the fields after it are still read.
            Object value = f.get(state);
            if (value != null) {
                // Keyed by the Java field name, so the keys used elsewhere must match the bean's
                // field names exactly; toString turns numeric fields into decimal strings.
                times.put(f.getName(), value.toString());
            }
        }
    }

    /**
     * One timeline row: desc is the text shown, and time is the raw value from times, which may be
     * null.
     */
    private class State {
        public String desc;
        public String time;
    }
}
