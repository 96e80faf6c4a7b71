/*
 * Turns one OrderBean into a list of timeline rows, newest first, and shows them in an Android
 * list. setDatas drives the work: reflect copies every non-null field of the order's state bean
 * into the times map by field name. setDatas then builds rows in one of three ways: a single row
 * for status 0 or 8, rows from the time-sorted entries through addStateRow, or, when no positive
 * conclusion_time exists, the fixed per-status sequences in getOldState. Rows collect in stateList
 * oldest first and are reversed before notifyDataSetChanged, so getView styles the newest row at
 * position 0. times and stateList are shared by these methods and are cleared on each setDatas
 * call before being refilled.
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

public class OrderStateAdapter extends BaseAdapter {


    /**
     * Used to inflate each row layout and to read colour resources, so it must stay valid for as
     * long as the list is shown.
     */
    private Context context;

    public OrderStateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Filled only by setDatas, getOldState and addStateRow. setDatas clears it before adding the
     * rows for an order.
     */
    private List<State> stateList = new ArrayList<State>();

    @Override
    public int getCount() {
        // The count follows stateList, which only setDatas and the private helpers it calls can
        // change, so the count moves only after setDatas runs and calls notifyDataSetChanged.
        return stateList.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object is exposed; getView reads stateList directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row layout is inflated on every call, so no text, colour or visibility from an
        // earlier row carries over.
        View view = View.inflate(context, R.layout.adapter_timer_item, null);
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_top = (TextView) view.findViewById(R.id.tv_top);
        ImageView iv_mid = (ImageView) view.findViewById(R.id.iv_mid);

        State state = stateList.get(position);
        tv_desc.setText(state.desc);
        String time = state.time;
        // Only a non-empty value other than "0" is passed to the formatter; null, "" or "0" shows
        // a blank time. Null arises, for example, when a row was timed by a key that times does
        // not hold.
        if (time != null && !"".equals(time) && !"0".equals(time)) {
            tv_time.setText(TimeStringToLongUtils.getStringYearTimeMi(time));
        } else {
            tv_time.setText("");
        }
        // Position 0 is the newest row after setDatas reverses the list, so it gets the
        // font_111111 colour, the red icon and a hidden tv_top; every other row gets font_666666,
        // the grey icon and a visible tv_top.
        if (position == 0) {
            tv_desc.setTextColor(context.getResources().getColor(R.color.font_111111));
            tv_top.setVisibility(View.INVISIBLE);
            iv_mid.setImageResource(R.drawable.ic_wuliu_red);
        } else {
            tv_desc.setTextColor(context.getResources().getColor(R.color.font_666666));
            tv_top.setVisibility(View.VISIBLE);
            iv_mid.setImageResource(R.drawable.ic_wuliu_gray);
        }
        return view;
    }

    /**
     * One timeline row: desc is shown as it is, and time holds the raw string from times,
     * formatted only in getView.
     */
    private class State {
        // 描述吧描述吧
        public String desc;

        // 时间吧时间吧
        public String time;
    }

    /**
     * Maps each declared field name of the order's state bean to its value as a string. reflect
     * fills it, and setDatas and getOldState read it. A key is absent when its field was null, so
     * lookups can return null.
     */
    HashMap<String, String> times = new HashMap<String, String>();

    /**
     * Rebuilds the timeline for one order and refreshes the list. orderBean.status must parse as
     * an int, and that parse runs outside the try, so a bad status throws to the caller before
     * anything is cleared.
     */
    public void setDatas(OrderBean orderBean) {

        int status = Integer.parseInt(orderBean.status);

        OrderBean.StateBean state_list = orderBean.state_list;

        try {
            // Clearing first means nothing from a previous order survives into this one, even when
            // reflect throws part way through and leaves times only partly filled.
            times.clear();
            stateList.clear();
            // Null fields are left out of times. A null state bean is only printed and leaves
            // times empty.
            reflect(state_list);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Statuses 0 and 8 each show exactly one row timed by finish_time, and they skip both the
        // sorted path and getOldState.
        if (status == 0 || status == 8) {
            switch (status) {
                case 0: // 已取消
                    State sta = new State();
                    sta.desc = "已取消";
                    // finish_time may be absent from times, which gives a row with a blank time.
                    sta.time = times.get("finish_time");
                    stateList.add(sta);
                    break;
                case 8: // 已违约
                    State stae = new State();
                    stae.desc = "已违约";
                    stae.time = times.get("finish_time");
                    stateList.add(stae);
                    break;
            }
        } else {
            // When present, the value must parse as an int. A non-numeric string or one beyond the
            // int range throws NumberFormatException out of setDatas, because this code is outside
            // the try.
            String conclusion_time = times.get("conclusion_time");
            // A missing conclusion_time, or a value of 0 or below, selects the old-data path.
            if (conclusion_time == null || Integer.parseInt(conclusion_time) <= 0) {
                //旧数据
                getOldState(orderBean);
            } else {
                //根据支付方式倒序
                String pay_type = orderBean.payment_method;
                // HashMap entry order is not defined, so the entries are copied to a list and
                // sorted by value to get a time order. Every value came from toString of a
                // non-null field, so getValue is not null here.
                List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(times.entrySet());
                Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                    @Override
                    public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                        // Values compare as strings, so the order matches numeric order only when
                        // the strings have the same length. For example, "999" sorts after "1000".
                        // A "0" value sorts first but addStateRow skips it.
                        return o1.getValue().compareTo(o2.getValue());
                    }
                });
                for (Map.Entry<String, String> mapping : list) {
                    // Keys arrive in ascending time order, so the rows are appended oldest first.
                    // addStateRow ignores keys it does not know.
                    addStateRow(mapping.getKey(), mapping.getValue(), pay_type);
                }
            }
        }
        // Rows were added oldest first, so reversing puts the newest at position 0. Example with
        // pay type "1" and times conclusion_time "100", assign_time "200", pay_time "0": the sort
        // gives pay_time, conclusion_time, assign_time. pay_time is skipped as 0, the other two
        // rows are added in that order, and after reversal the assign_time row is at position 0.
        Collections.reverse(stateList);
        // Makes the list call getCount and getView again so the rebuilt rows appear.
        notifyDataSetChanged();
    }

    /**
     * Builds rows for orders without a positive conclusion_time from fixed per-status sequences
     * instead of sorting times. Bond amounts, amount and pay times from orderBean choose the
     * branch, while each row's time is looked up in times and may be null, which getView shows as
     * blank. Every parsed field must be non-null and numeric, and this runs outside the try in
     * setDatas, so a bad value throws to its caller.
     */
    private void getOldState(OrderBean orderBean) {
        float delivery_bond = Float.parseFloat(orderBean.delivery_bond);
        float driver_bond = Float.parseFloat(orderBean.driver_bond);
        int delivery_pay_bond_time = Integer.parseInt(orderBean.delivery_pay_bond_time);
        int driver_pay_bond_time = Integer.parseInt(orderBean.driver_pay_bond_time);
        float amount = Float.parseFloat(orderBean.amount);
        int pay_time = Integer.parseInt(orderBean.pay_time);
        // This re-parses the status that setDatas has already checked, and statuses 0 and 8 are
        // handled there, so they never reach this switch.
        int state = Integer.parseInt(orderBean.status);
        // Statuses other than 1 to 7 add no rows. A bond of 0 or below counts as no bond, so one
        // positive bond selects that side's branch.
        switch (state) {
            // Statuses 1 to 4 share one table. Which bonds are positive picks the branch, and when
            // both bonds are positive, which pay times are positive picks the rows.
            case 1:
            case 2:
            case 3:
            case 4:
                //待指派
                if (delivery_bond <= 0 && driver_bond <= 0) {
                    //两者都无须支付保证金，缔结直接入指派
                    State stae = new State();
                    stae.desc = "订单已缔结，等待指派车辆";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    //货主支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    // The second row is added only when delivery_pay_bond_time from orderBean is
                    // positive; otherwise the timeline stops at the waiting row. The driver branch
                    // below follows the same rule with driver_pay_bond_time.
                    if (delivery_pay_bond_time > 0) {
                        State stae2 = new State();
                        stae2.desc = "货主已支付保证金，等待指派车辆";
                        stae2.time = times.get("delivery_pay_bond_time");
                        stateList.add(stae2);
                    }
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    //物流支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待物流公司支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    if (driver_pay_bond_time > 0) {
                        State stae2 = new State();
                        stae2.desc = "物流公司已支付保证金，等待指派车辆";
                        stae2.time = times.get("driver_pay_bond_time");
                        stateList.add(stae2);
                    }
                } else {
                    // A pay time of 0 or below counts as not paid, e.g. a delivery_pay_bond_time
                    // above 0 with a driver_pay_bond_time of 0 means only the shipper has paid.
                    if (delivery_pay_bond_time > 0 && driver_pay_bond_time > 0) {
                        //已支付
                        State stae = new State();
                        // With both pay times positive, three rows are added in the order
                        // conclusion_time, driver_pay_bond_time, delivery_pay_bond_time, whichever
                        // pay time is larger.
                        stae.desc = "订单已缔结，等待物流公司支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                        State stae3 = new State();
                        stae3.desc = "物流公司已支付保证金，等待货主支付保证金";
                        stae3.time = times.get("driver_pay_bond_time");
                        stateList.add(stae3);
                        State stae2 = new State();
                        stae2.desc = "货主已支付保证金，等待指派车辆";
                        stae2.time = times.get("delivery_pay_bond_time");
                        stateList.add(stae2);
                    } else if (delivery_pay_bond_time > 0 && driver_pay_bond_time <= 0) {
                        //货主已支付
                        State stae = new State();
                        stae.desc = "订单已缔结，等待货主支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                        State stae2 = new State();
                        stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                        stae2.time = times.get("delivery_pay_bond_time");
                        stateList.add(stae2);
                    } else if (driver_pay_bond_time > 0 && delivery_pay_bond_time <= 0) {
                        //物流已支付
                        State stae = new State();
                        stae.desc = "订单已缔结，等待物流公司支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                        State stae3 = new State();
                        stae3.desc = "物流公司已支付保证金，等待货主支付保证金";
                        stae3.time = times.get("driver_pay_bond_time");
                        stateList.add(stae3);
                    } else {
                        //两者都没支付
                        State stae = new State();
                        stae.desc = "订单已缔结，等待支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                    }
                }
                break;
            // Status 5 does not look at bonds. payment_method "1" chooses between four and five
            // rows, and any other value, including "2" and "3", takes the four-row else branch.
            // payment_method must be non-null, since equals is called on it.
            case 5:
                //待支付开始执行
                if (orderBean.payment_method.equals("1")) {
                    //线上
                    if (amount > 0 && pay_time > 0) {
                        //货主已支付
                        State stae = new State();
                        stae.desc = "订单已缔结，等待货主支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                        State stae2 = new State();
                        stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                        stae2.time = times.get("delivery_pay_bond_time");
                        stateList.add(stae2);
                        State stae3 = new State();
                        stae3.desc = "物流公司已支付保证金，等待指派车辆";
                        stae3.time = times.get("driver_pay_bond_time");
                        stateList.add(stae3);

                        State stae4 = new State();
                        stae4.desc = "车辆已指派,等待货主支付运费";
                        stae4.time = times.get("assign_time");
                        stateList.add(stae4);

                        // This fifth row is added only when amount and pay_time are both above 0.
                        // For example, amount 0 with pay_time 5 falls to the else branch and stops
                        // at four rows.
                        State stae5 = new State();
                        stae5.desc = "运费已托管到平台，等待货主确认发货";
                        stae5.time = times.get("pay_time");
                        stateList.add(stae5);

                    } else {
                        //货主未支付
                        State stae = new State();
                        stae.desc = "订单已缔结，等待货主支付保证金";
                        stae.time = times.get("conclusion_time");
                        stateList.add(stae);
                        State stae2 = new State();
                        stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                        stae2.time = times.get("delivery_pay_bond_time");
                        stateList.add(stae2);
                        State stae3 = new State();
                        stae3.desc = "物流公司已支付保证金，等待指派车辆";
                        stae3.time = times.get("driver_pay_bond_time");
                        stateList.add(stae3);

                        State stae4 = new State();
                        stae4.desc = "车辆已指派,等待货主支付运费";
                        stae4.time = times.get("assign_time");
                        stateList.add(stae4);
                    }
                } else {
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                    stae2.time = times.get("delivery_pay_bond_time");
                    stateList.add(stae2);
                    State stae3 = new State();
                    stae3.desc = "物流公司已支付保证金，等待指派车辆";
                    stae3.time = times.get("driver_pay_bond_time");
                    stateList.add(stae3);

                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主确认发货";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);
                }
                break;
            // Status 6 first adds one to three bond rows chosen by the bond amounts alone, without
            // checking pay times as statuses 1 to 4 do, and then appends rows by payment_method.
            case 6:
                //待发货

                if (delivery_bond <= 0 && driver_bond <= 0) {
                    //两者都无须支付保证金，缔结直接入指派
                    State stae = new State();
                    stae.desc = "订单已缔结，等待指派车辆";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    //货主支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "货主已支付保证金，等待指派车辆";
                    stae2.time = times.get("delivery_pay_bond_time");
                    stateList.add(stae2);
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    //物流支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待物流公司支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "物流公司已支付保证金，等待指派车辆";
                    stae2.time = times.get("driver_pay_bond_time");
                    stateList.add(stae2);
                } else {
                    //两者都支付了
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                    stae2.time = times.get("delivery_pay_bond_time");
                    stateList.add(stae2);
                    State stae3 = new State();
                    stae3.desc = "物流公司已支付保证金，等待指派车辆";
                    stae3.time = times.get("driver_pay_bond_time");
                    stateList.add(stae3);
                }

                // These rows follow the bond rows. "2" adds three rows when amount and pay_time
                // are both positive and two otherwise, "3" adds two, and any other value adds
                // three in the order assign_time, pay_time, sended_time.
                if (orderBean.payment_method.equals("2")) {
                    //线上
                    if (amount > 0 && pay_time > 0) {
                        //货主已支付
                        State stae4 = new State();
                        stae4.desc = "车辆已指派,等待货主确认发货";
                        stae4.time = times.get("assign_time");
                        stateList.add(stae4);

                        State stae5 = new State();
                        stae5.desc = "货主已确定发货,等待货主确认收货";
                        stae5.time = times.get("sended_time");
                        stateList.add(stae5);

                        State stae6 = new State();
                        stae6.desc = "运费已托管到平台，等待货主确认收货";
                        stae6.time = times.get("pay_time");
                        stateList.add(stae6);

                    } else {
                        //货主未支付
                        State stae4 = new State();
                        stae4.desc = "车辆已指派,等待货主确认发货";
                        stae4.time = times.get("assign_time");
                        stateList.add(stae4);

                        State stae5 = new State();
                        stae5.desc = "货主已确定发货,等待货主支付运费";
                        stae5.time = times.get("sended_time");
                        stateList.add(stae5);
                    }
                } else if (orderBean.payment_method.equals("3")) {
                    // 线下
                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主确认发货";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);

                    State stae5 = new State();
                    stae5.desc = "货主已确定发货,等待货主确认收货";
                    stae5.time = times.get("sended_time");
                    stateList.add(stae5);

                } else {
                    //无支付方式
                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主支付运费";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);

                    State stae6 = new State();
                    stae6.desc = "运费已托管到平台，等待货主确认收货";
                    stae6.time = times.get("pay_time");
                    stateList.add(stae6);

                    State stae5 = new State();
                    stae5.desc = "货主已确定发货,等待货主确认收货";
                    stae5.time = times.get("sended_time");
                    stateList.add(stae5);
                }
                break;
            // Status 7 uses the same two stages as status 6, except that the no-bond branch adds
            // its own five rows and breaks out of the switch, so no payment_method rows are
            // appended for it.
            case 7:
                //待确认收货
                if (delivery_bond <= 0 && driver_bond <= 0) {
                    //两者都无须支付保证金，缔结直接入指派
                    State stae = new State();
                    stae.desc = "订单已缔结，等待指派车辆";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "车辆已指派，等待货主支付运费";
                    stae2.time = times.get("assign_time");
                    stateList.add(stae2);
                    State stae3 = new State();
                    stae3.desc = "运费已托管到平台，等待货主确认发货";
                    stae3.time = times.get("pay_time");
                    stateList.add(stae3);
                    State stae4 = new State();
                    stae4.desc = "货主已确认发货，等待货主确认收货";
                    stae4.time = times.get("sended_time");
                    stateList.add(stae4);
                    State stae5 = new State();
                    stae5.desc = "货主已确认收货，运费已收到";
                    stae5.time = times.get("receive_time");
                    stateList.add(stae5);
                    break;
                } else if (delivery_bond > 0 && driver_bond <= 0) {
                    //货主支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "货主已支付保证金，等待指派车辆";
                    stae2.time = times.get("delivery_pay_bond_time");
                    stateList.add(stae2);
                } else if (delivery_bond <= 0 && driver_bond > 0) {
                    //物流支付
                    State stae = new State();
                    stae.desc = "订单已缔结，等待物流公司支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "物流公司已支付保证金，等待指派车辆";
                    stae2.time = times.get("driver_pay_bond_time");
                    stateList.add(stae2);
                } else {
                    //两者都支付了
                    State stae = new State();
                    stae.desc = "订单已缔结，等待货主支付保证金";
                    stae.time = times.get("conclusion_time");
                    stateList.add(stae);
                    State stae2 = new State();
                    stae2.desc = "货主已支付保证金，等待物流公司支付保证金";
                    stae2.time = times.get("delivery_pay_bond_time");
                    stateList.add(stae2);
                    State stae3 = new State();
                    stae3.desc = "物流公司已支付保证金，等待指派车辆";
                    stae3.time = times.get("driver_pay_bond_time");
                    stateList.add(stae3);
                }
                // For orders with at least one positive bond, "2" appends four rows, "3" appends
                // three and any other value appends four. Unlike status 6, "2" does not check
                // amount or pay_time here.
                if (orderBean.payment_method.equals("2")) {
                    //线上
                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主确认发货";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);

                    State stae5 = new State();
                    stae5.desc = "货主已确定发货，等待货主支付运费";
                    stae5.time = times.get("sended_time");
                    stateList.add(stae5);

                    State stae6 = new State();
                    stae6.desc = "运费已托管到平台，等待货主确认收货";
                    stae6.time = times.get("pay_time");
                    stateList.add(stae6);

                    State stae7 = new State();
                    stae7.desc = "货主已确认收货，运费已收到";
                    stae7.time = times.get("receive_time");
                    stateList.add(stae7);
                } else if (orderBean.payment_method.equals("3")) {
                    // 线下
                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主确认发货";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);

                    State stae5 = new State();
                    stae5.desc = "货主已确认发货，等待货主确认收货";
                    stae5.time = times.get("sended_time");
                    stateList.add(stae5);

                    State stae6 = new State();
                    stae6.desc = "货主已确认收货";
                    stae6.time = times.get("receive_time");
                    stateList.add(stae6);
                } else {
                    //无支付方式
                    State stae4 = new State();
                    stae4.desc = "车辆已指派,等待货主支付运费";
                    stae4.time = times.get("assign_time");
                    stateList.add(stae4);

                    State stae7 = new State();
                    stae7.desc = "运费已托管到平台，等待货主确认发货";
                    stae7.time = times.get("pay_time");
                    stateList.add(stae7);

                    State stae8 = new State();
                    stae8.desc = "货主已确认发货，等待货主确认收货";
                    stae8.time = times.get("sended_time");
                    stateList.add(stae8);

                    State stae5 = new State();
                    stae5.desc = "货主已确认收货，运费已收到";
                    stae5.time = times.get("receive_time");
                    stateList.add(stae5);
                }
                break;
        }
    }

    /**
     * Appends at most one row for a single times entry: pay_type picks the wording table and key
     * picks the row. Unknown keys, unknown pay types and values of 0 or below add nothing.
     * pay_type must not be null, since a switch on a null String throws NullPointerException.
     */
    private void addStateRow(String key, String value, String pay_type) {
        switch (pay_type) {
            case "1"://线上需要支付
                switch (key) {
                    case "conclusion_time":
                        // value must parse as an int. Parsing happens only for keys a table knows,
                        // so other fields of the state bean may hold any text without breaking
                        // this method.
                        if (Integer.parseInt(value) > 0) {
                            State stae = new State();
                            stae.desc = "订单已缔结，等待指派车辆";
                            stae.time = value;
                            stateList.add(stae);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae2 = new State();
                            stae2.desc = "车辆已指派，等待货主支付运费";
                            stae2.time = value;
                            stateList.add(stae2);
                        }
                        break;
                    case "pay_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae3 = new State();
                            stae3.desc = "运费已托管到平台，等待货主确认收货";
                            stae3.time = value;
                            stateList.add(stae3);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae4 = new State();
                            stae4.desc = "货主已确认发货，等待货主确认收货";
                            stae4.time = value;
                            stateList.add(stae4);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae5 = new State();
                            stae5.desc = "货主已确认收货，您已收到运费";
                            stae5.time = value;
                            stateList.add(stae5);
                        }
                        break;
                }

                break;
            // Uses the same keys as "1", but the assign_time and sended_time rows say what is
            // awaited next differently: here assign_time awaits shipping and sended_time awaits
            // freight payment.
            case "2"://线上可免支付
                switch (key) {
                    case "conclusion_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae = new State();
                            stae.desc = "订单已缔结，等待指派车辆";
                            stae.time = value;
                            stateList.add(stae);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae2 = new State();
                            stae2.desc = "车辆已指派，等待货主确认发货";
                            stae2.time = value;
                            stateList.add(stae2);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae3 = new State();
                            stae3.desc = "货主已确认发货，等待货主支付运费";
                            stae3.time = value;
                            stateList.add(stae3);
                        }
                        break;
                    case "pay_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae4 = new State();
                            stae4.desc = "运费已托管到平台，等待货主确认收货";
                            stae4.time = value;
                            stateList.add(stae4);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae5 = new State();
                            stae5.desc = "货主已确认收货，您已收到运费";
                            stae5.time = value;
                            stateList.add(stae5);
                        }
                        break;
                }
                break;
            // Only four keys are known here, so a pay_time entry matches no case and adds no row.
            case "3"://线下
                switch (key) {
                    case "conclusion_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae = new State();
                            stae.desc = "订单已缔结，等待指派车辆";
                            stae.time = value;
                            stateList.add(stae);
                        }
                        break;
                    case "assign_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae2 = new State();
                            stae2.desc = "车辆已指派，等待货主确认发货";
                            stae2.time = value;
                            stateList.add(stae2);
                        }
                        break;
                    case "sended_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae3 = new State();
                            stae3.desc = "货主已确认发货，等待货主确认收货";
                            stae3.time = value;
                            stateList.add(stae3);
                        }
                        break;
                    case "receive_time":
                        if (Integer.parseInt(value) > 0) {
                            State stae4 = new State();
                            stae4.desc = "货主已确认收货";
                            stae4.time = value;
                            stateList.add(stae4);
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Copies every field declared directly on the bean's runtime class into times, keyed by field
     * name, with the value's toString; inherited fields are not read. A null bean throws
     * NullPointerException at getClass, which setDatas catches and prints.
     */
    public void reflect(OrderBean.StateBean bean) throws Exception {
        Class<? extends OrderBean.StateBean> cla = bean.getClass();
        // getDeclaredFields returns fields in no particular order, and times is a HashMap anyway,
        // so insertion order here carries no meaning; setDatas orders the entries by value.
        Field[] fs = cla.getDeclaredFields();
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            // setAccessible lets private fields be read as well, so f.get does not throw
            // IllegalAccessException for them.
            f.setAccessible(true); // 设置些属性是可以访问的
            // A field with a null value is skipped and left out of times.
            Object value = f.get(bean);
            if (value != null) {
                // Field names are unique within one class, so each key is put at most once per
                // call. Keys from an earlier call remain unless times was cleared first, which
                // setDatas does.
                times.put(f.getName(), value.toString());
            }
        }
    }
}
