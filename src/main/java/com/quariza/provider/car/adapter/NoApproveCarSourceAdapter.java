/*
 * Binds freight-source rows into a RecyclerView list. Each row shows the origin and destination
 * split over two text views, the poster's company or personal name, how long ago it was posted, a
 * one-line summary of goods, weight, volume and truck, and a call button. onBindViewHolder reads
 * one NoApproveSourceBean, formats it through getTime and stringBuffer, and wires the call button.
 * The call handler reads the LoginBean given to setLb at the moment of the tap, and then sends the
 * user to login, opens a real-name or company verification prompt, or dials the number. A tap on
 * the row itself goes through the holder to the item listener, with the position saved at bind
 * time.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.utils.DateDistance;
import com.quariza.provider.view.BaseRecyclerAdapter;

/**
 * Description:货源列表的适配器
 */
public class NoApproveCarSourceAdapter extends BaseRecyclerAdapter<NoApproveSourceBean, NoApproveCarSourceAdapter.MyViewHolder> {

    /**
     * The context goes to the base class, and the methods here read it back as mContext to inflate
     * rows, show dialogs and start activities.
     */
    public NoApproveCarSourceAdapter(Context context) {
        super(context);
    }

    // 创建View，被LayoutManager所调用
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout parameters from the
        // RecyclerView while the RecyclerView itself decides when to attach the view.
        View view = LayoutInflater.from(
                mContext).inflate(R.layout.adapter_noauth_carsource, parent,
                false);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    // 数据与View绑定，被LayoutManager所调用
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        NoApproveSourceBean order = mItemLists.get(position);
        // Holders are reused for different rows, so the position is rewritten on every bind; the
        // holder's own click handler reports this value.
        holder.position = position;

        //处理始发地的省市区
        String begin_province = order.begin_province;
        String begin_city = order.begin_city;
        String begin_area = order.begin_area;
        // When the city is the literal 市辖区 or 县, it is not shown on its own. With an empty area
        // the province goes on top and that city text below. Otherwise the area goes below the
        // province, or moves to the top line when the province is missing. Example: province "P",
        // city "县", area "A" gives "P" over "A".
        if ("市辖区".equals(order.begin_city) || "县".equals(order.begin_city)) {
            if ("".equals(begin_area)) {//判断是地址名字是什么如（*市）这个样子
                holder.tv_begin_city.setText(begin_province);
                holder.tv_begin_area.setText(begin_city);
            } else {
                if (begin_province == null || "".equals(begin_province)) {
                    holder.tv_begin_city.setText(begin_area);
                    holder.tv_begin_area.setText("");
                } else {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_area);
                }
            }
        } else {
            // For an ordinary city with no area, the province goes on top and the city below, or
            // the city alone on top when the province is missing. With an area present, the lines
            // are city over area. Example: city "C", area "A" gives "C" over "A".
            if ("".equals(begin_area)) {//判断是地址名字是什么如（*市）这个样子
                if (begin_province == null || "".equals(begin_province)) {
                    holder.tv_begin_city.setText(begin_city);
                    holder.tv_begin_area.setText("");
                } else {
                    holder.tv_begin_city.setText(begin_province);
                    holder.tv_begin_area.setText(begin_city);
                }
            } else {
                holder.tv_begin_city.setText(begin_city);
                holder.tv_begin_area.setText(begin_area);
            }
        }
        //处理目的地的省市区
        String end_province = order.end_province;
        String end_city = order.end_city;
        // Spaces are removed before the empty checks below, so an area made only of spaces counts
        // as empty.
        String end_area = order.end_area.replaceAll(" ", "");
        // The destination uses the same placement rules as the origin, applied to the end_*
        // fields.
        if ("市辖区".equals(order.end_city) || "县".equals(order.end_city)) {
            if ("".equals(end_area)) {
                holder.tv_end_city.setText(end_province);
                holder.tv_end_area.setText(end_city);
            } else {
                if (end_province == null || "".equals(end_province)) {//数据为空的处理
                    holder.tv_end_city.setText(end_area);
                    holder.tv_end_area.setText("");
                } else {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_end_area.setText(end_area);
                }
            }
        } else {
            if ("".equals(end_area)) {//判断地址名字是什么如（*市）这个样子
                if (end_province != null && !"".equals(end_province)) {
                    holder.tv_end_city.setText(end_province);
                    holder.tv_end_area.setText(end_city);
                } else {
                    holder.tv_end_city.setText(end_city);
                    holder.tv_end_area.setText("");
                }
            } else {
                holder.tv_end_city.setText(end_city);
                holder.tv_end_area.setText(end_area);
            }
        }

        //处理用户名的显示
        String logisticsName = order.logistics_name;
        // The logistics company name takes priority, and the personal name is shown only when it
        // is null or empty.
        if (logisticsName == null || "".equals(logisticsName)) {
            holder.tv_company_name.setText(order.name);
        } else {
            holder.tv_company_name.setText(order.logistics_name);
        }
        //处理添加时间的显示
        String time = getTime(order.create_time);
        // getTime yields a single largest unit, so a result of "3小时" is displayed as "3小时前".
        holder.tv_pushtime.setText(time + "" + "前");

        String stringBuffer = stringBuffer(order);
        holder.tv_types.setText(stringBuffer.toString());

        //拨打电话
        final String tell = order.phone;
        // With no phone number, any click listener left from an earlier row is removed.
        if (tell == null || "".equals(tell)) {
            // Clearing the listener matters because a recycled holder may still carry the handler
            // of a previous row that had a number.
            holder.bt_callone.setOnClickListener(null);
        } else {
            // The checks run at tap time against the field lb, so a later setLb call takes effect
            // without a rebind. No login leads to toLogin. Status "0" leads to the real-name
            // prompt. A non-personal role with logistics_status "0" leads to the company prompt.
            // Every other case dials the number.
            holder.bt_callone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != lb) {
                        if ("0".equals(lb.status)) {
                            toAuthname();
                        } else if (!"personal".equals(lb.role)) {//判断是否是有公司权限
                            if ("0".equals(lb.logistics_status)) {
                                toAuthgongsi();
                            } else {
                                PUB.CallPhone(mContext, tell);
                            }
                        } else {
                            PUB.CallPhone(mContext, tell);
                        }
                    } else {
                        toLogin();
                    }
                }
            });
        }
        //判断是否过期
        String expired = order.expired;
        // Only the exact string "1" marks a row as expired; null or any other value shows the call
        // button. Both views are set in each branch so that a reused holder does not keep an
        // earlier row's state.
        if (expired == null || !"1".equals(expired)) {
            holder.iv_havedone.setVisibility(View.GONE);
            holder.bt_callone.setVisibility(View.VISIBLE);
        } else {
            holder.iv_havedone.setVisibility(View.VISIBLE);
            holder.bt_callone.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the looked-up child views of one row so that binding does no view searches, and turns
     * a tap on the whole row into an item click.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        int position;

        TextView tv_begin_city;//发货地的城市
        TextView tv_begin_area;//发货地的地区
        TextView tv_end_city;//目的地的城市
        TextView tv_end_area;//目的地的地区

        TextView tv_company_name;//公司名称
        TextView tv_pushtime;//发布时间
        TextView tv_types;//货物和车的类型
        Button bt_callone;//打电话
        ImageView iv_havedone;//已完成的样式

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            tv_begin_city = (TextView) view.findViewById(R.id.tv_begin_city);
            tv_begin_area = (TextView) view.findViewById(R.id.tv_begin_area);
            tv_end_city = (TextView) view.findViewById(R.id.tv_end_city);
            tv_end_area = (TextView) view.findViewById(R.id.tv_end_area);
            tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            tv_pushtime = (TextView) view.findViewById(R.id.tv_pushtime);
            tv_types = (TextView) view.findViewById(R.id.tv_types);
            bt_callone = (Button) view.findViewById(R.id.bt_callone);
            iv_havedone = (ImageView) view.findViewById(R.id.iv_havedone);
            rootView.setOnClickListener(this);
        }

        /**
         * Nothing happens when no item listener is registered; otherwise it receives the row view
         * and the position stored by the last bind.
         */
        @Override
        public void onClick(View view) {
            if (null != onRecyclerViewListener) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

    /**
     * Turns a creation time into an elapsed-time text. Both the given time and the current time in
     * seconds are passed through the same year-time formatter, and DateDistance compares the two
     * results. Only the first unit found is kept, checked in the order days, hours, minutes; a
     * text with none of these comes back unchanged.
     */
    private String getTime(String add_time) {
        Long s = System.currentTimeMillis() / 1000;
        String straAdd_time = TimeStringToLongUtils.getStringYearTime(add_time);
        String endAdd_time = TimeStringToLongUtils.getStringYearTime("" + s);
        String times = DateDistance.getDistanceTimes(straAdd_time, endAdd_time);
        // split keeps the text before the first unit marker, so "2天3小时" becomes "2天"; the hour and
        // minute branches work the same way.
        if (times.contains("天")) {
            String[] split = times.split("天");
            return split[0] + "天";

        } else if (times.contains("小时")) {
            String[] split = times.split("小时");
            return split[0] + "小时";

        } else if (times.contains("分钟")) {
            String[] split = times.split("分钟");
            return split[0] + "分钟";
        }
        return times;
    }

    /**
     * Login info of the current user. When it is null, a tap on call goes to login instead of
     * dialing.
     */
    LoginBean lb;

    public void setLb(LoginBean lb) {
        this.lb = lb;
    }

    /**
     * Delegates to the application's login navigation, using the adapter's context.
     */
    private void toLogin() {
        QuariZaApplication.toLogin(mContext);
    }

    /**
     * 判断是否实名认证
     */
    private void toAuthname() {
        // Shows a two-button prompt. The confirm button closes the dialog by
        // DialogUtil.newStyleButtonId, then opens AuthNameActivity with lb under the "user_info"
        // key.
        String title = "未实名认证";
        DialogUtil.showNewStyleTwoButton(mContext, title, "取消", "去实名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent in = new Intent(mContext, AuthNameActivity.class);
                in.putExtra("user_info", lb);
                mContext.startActivity(in);
            }
        });
    }

    /**
     * 判断是否公司认证
     */
    private void toAuthgongsi() {
        // Same flow as toAuthname, but the confirm button opens CarCompanyAuthActivity for company
        // verification.
        String title = "未公司认证";
        DialogUtil.showNewStyleTwoButton(mContext, title, "取消", "去认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent in = new Intent(mContext, CarCompanyAuthActivity.class);
                in.putExtra("user_info", lb);
                mContext.startActivity(in);
            }
        });
    }

    /**
     * Builds the one-line cargo summary in order: goods, weight/volume, truck type, truck length.
     * Missing parts show as "--".
     */
    private String stringBuffer(NoApproveSourceBean order) {
        StringBuffer stringBuffer = new StringBuffer();
        double weight = 0.00;
        double cube = 0.0;
        //显示货物类型，例如：水果
        String gosType = order.goods_type;
        // goods_type is preferred, then goods_name, then "--" when both are null or empty.
        if (gosType == null || "".equals(gosType)) {
            String goodsName = order.goods_name;
            if (goodsName == null || "".equals(goodsName)) {
                stringBuffer.append("--");
            } else {
                stringBuffer.append(order.goods_name);
            }
        } else {
            stringBuffer.append(order.goods_type);
        }

        //显示货物的重量和体积
        weight = Double.parseDouble(order.weight);
        cube = Double.parseDouble(order.cube);
        // weight and cube must be numeric strings, because Double.parseDouble throws otherwise.
        // Weight is shown first, with the volume in brackets when it is also positive. Example:
        // weight "2.5" and cube "10" append "2.5吨(10.0方)"; both zero append " | --".
        if (!(weight > 0) && !(cube > 0)) {
            stringBuffer.append(" | --");
        } else {
            if (weight > 0) {
                stringBuffer.append(weight + "吨");
                if (cube > 0) {
                    stringBuffer.append("(" + cube + "方)");
                }
            } else {
                if (cube > 0) {
                    stringBuffer.append(cube + "方");
                } else {
                    stringBuffer.append(" | --");
                }
            }
        }

        //显示车的类型
        String carType = order.car_type;
        // The separator differs by case: a missing type appends " | --", while a present type
        // appends "| " plus the type with no leading space.
        if (carType == null || "".equals(carType)) {
            stringBuffer.append(" | --");
        } else {
            stringBuffer.append("| " + carType);
        }

        //显示车的长度
        String carLenght = order.car_length;
        // A length that is null, empty, or zero or below shows as " | --". Example: goods "水果",
        // weight "2", cube "0", car type "T" and length "9.6" give "水果2.0吨| T|9.6米".
        if (carLenght == null || "".equals(carLenght) || !(Double.parseDouble(carLenght) > 0)) {
            stringBuffer.append(" | --");
        } else {
            stringBuffer.append("|" + carLenght + "米");
        }
        return stringBuffer.toString();
    }
}
