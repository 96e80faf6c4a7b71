/*
 * Binds OrderBean cargo orders into RecyclerView rows. Each row shows the route, the company or
 * user name, the elapsed time, a goods summary, an avatar and one action button whose label and
 * click behaviour depend on order.types, order.status and order.quote. onBindViewHolder hands the
 * route text to toChangeCity, the goods line to stringBuffer and the button label and role icon to
 * doButton. At click time the handler reads the LoginBean given through setLb and may stop at a
 * login, real-name or company-verification prompt before toPhone chooses between dialing and
 * opening CarDetailAuthActivity.
 */
package com.quariza.provider.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.CircleImageView;

public class ApproveCarSourceAdapter extends BaseRecyclerAdapter<OrderBean, ApproveCarSourceAdapter.MyViewHolder> {


    /**
     * One shared ImageLoader singleton loads the avatar of every row.
     */
    private final ImageLoader loader = ImageLoader.getInstance();

    ImagerLoaderHelper helper = ImagerLoaderHelper.getInstance();

    public ApproveCarSourceAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_auth_carsource, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    /**
     * Read when the button is clicked, not when the row is bound, so a later setLb call affects
     * rows already on screen; null sends the click to login.
     */
    LoginBean lb;

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final OrderBean order = mItemLists.get(position);
        // Only status "1" shows the action button; any other value, including null, hides it and
        // shows iv_havedone instead.
        if (!"1".equals(order.status)) {
            holder.bt_callone.setVisibility(View.GONE);
            holder.iv_havedone.setVisibility(View.VISIBLE);
        } else {
            holder.bt_callone.setVisibility(View.VISIBLE);
            holder.iv_havedone.setVisibility(View.GONE);
        }
        // Stored so that a click on the row reports the position it was last bound to.
        holder.position = position;
        toChangeCity(order, holder);
        // The name falls back to user_name when logistics_name is null or empty.
        String companyname = order.logistics_name;
        if (companyname == null || "".equals(companyname)) {
            companyname = order.user_name;
        }
        holder.tv_company_name.setText(companyname);
        // The text from PUB.getTime is shown with the suffix "前" appended.
        String times = PUB.getTime(order.add_time);
        holder.tv_pushtime.setText(times + "前");
        // The avatar path falls back from logistics_avatar to user_avatar to avatar, and each step
        // is taken only on null or empty.
        String photoUrl = order.logistics_avatar;
        if (photoUrl == null || "".equals(photoUrl))
            photoUrl = order.user_avatar;
        if (photoUrl == null || "".equals(photoUrl))
            photoUrl = order.avatar;
        String carnum = order.car_num;
        // The count is shown only when it is above one: "3" gives "3车", while "1" or an empty
        // value gives blank text.
        if (carnum != null && !"".equals(carnum) && Integer.parseInt(order.car_num) > 1)
            holder.tv_carnum.setText(order.car_num + "车");
        else
            holder.tv_carnum.setText("");
        String sb2 = "";
        // Any exception thrown while building the goods line leaves that line empty and the rest
        // of the row still binds.
        try {
            sb2 = stringBuffer(order);
        } catch (Exception e) {

        }
        holder.tv_types.setText(sb2);
        // The avatar path is tagged on the view, then loaded behind a fixed CDN prefix with the
        // helper's display options.
        holder.profile_image.setTag(photoUrl);
        if (holder.profile_image.getTag() != null
                && holder.profile_image.getTag().equals(photoUrl)) {
            loader.displayImage("http://cdn.provider.example/" + photoUrl, holder.profile_image,
                    ImagerLoaderHelper.getInstance().getOptions());
        }
        // Sets the button label and role icon. This is independent of the click listener set
        // below.
        doButton(order, holder);
        final String tell = order.phone;
        // With no phone number the listener is cleared, so a recycled holder does not keep the
        // previous order's handler.
        if (tell != null && !"".equals(tell)) {
            holder.bt_callone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: login, then real-name status, then company status. The
                    // first one that fails shows its prompt and stops the call.
                    if (lb == null) {
                        toLogin();
                        return;
                    }
                    if ("0".equals(lb.status)) {
                        toAuthname();
                        return;
                    }
                    // Company verification is checked only for roles other than "personal".
                    if (!"personal".equals(lb.role)) {
                        if ("0".equals(lb.logistics_status)) {
                            toAuthgongsi();
                            return;
                        }

                    }
                    toPhone(order, tell);
                }
            });
        } else {
            holder.bt_callone.setOnClickListener(null);
        }
    }

    /**
     * Agent orders (types "1") dial directly. Otherwise an empty quote dials. A quote with status
     * "1" opens CarDetailAuthActivity with request code 1003 and the order number, driver id,
     * status and login bean. Any other non-null status dials, and a null status does nothing. The
     * start call casts mContext, so the adapter must be built with an Activity.
     */
    private void toPhone(OrderBean order, String tell) {
        String isagent = order.types;
        if ("1".equals(isagent)) {
            PUB.CallPhone(mContext, tell);
        } else {
            String quote = order.quote;
            String status = order.status;
            if (TextUtils.isEmpty(quote)) {
                PUB.CallPhone(mContext, tell);
            } else if (status != null) {
                if (status.equals("1")) {
                    Intent intent = new Intent();
                    intent.putExtra("order_number", order.order_number);
                    intent.setClass(mContext, CarDetailAuthActivity.class);
                    intent.putExtra("driver_id", order.driver_id);
                    intent.putExtra("status", status);
                    intent.putExtra("login_bin", lb);
                    ((Activity) mContext).startActivityForResult(intent, 1003);
                } else {
                    PUB.CallPhone(mContext, tell);
                }

            }
        }
    }

    /**
     * Agent orders (types "1") hide the loading time and get the ic_huodai icon and a contact
     * label. All other orders get ic_huozhu, a quote or contact label, and the loading time. For
     * example, with status "1", a quote of "0" or "abc" gives "立即报价", while "250" gives "修改报价".
     */
    private void doButton(OrderBean order, MyViewHolder holder) {
        String isagent = order.types;
        if ("1".equals(isagent)) {
            holder.tv_lasttime.setVisibility(View.GONE);
            holder.iv_role.setImageResource(R.drawable.ic_huodai);
            holder.bt_callone.setText("联系货代");
        } else {
            holder.tv_lasttime.setVisibility(View.VISIBLE);
            holder.iv_role.setImageResource(R.drawable.ic_huozhu);
            String quote = order.quote;
            String status = order.status;
            if (status != null) {
                if (status.equals("1")) {
                    // Because of the short-circuit, parseDouble runs only after isNumeric has
                    // accepted the quote.
                    if (quote == null || "".equals(quote) || !RegularUtils.isNumeric(quote)) {
                        holder.bt_callone.setText("立即报价");
                    } else {
                        if (Double.parseDouble(quote) <= 0) {
                            holder.bt_callone.setText("立即报价");
                        } else {
                            holder.bt_callone.setText("修改报价");
                        }
                    }
                } else {
                    holder.bt_callone.setText("联系货主");
                }
            } else {
                holder.bt_callone.setText("联系货主");
            }
            // The loading time is followed by the timeslot, or by "不限" when no timeslot is set.
            if (order.loading_timeslot == null || "".equals(order.loading_timeslot))
                holder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time) + " " + "不限");
            else
                holder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(order.loading_time) + " " + order.loading_timeslot);
        }

    }

    /**
     * Builds "goods|weight(volume)|car type|length". Tons are preferred over kilograms, volume
     * goes in parentheses after either, volume alone is used when both are zero, and "--" stands
     * in for any missing part. For example, goods "A", 5 tons, 20 volume, type "X" and length
     * "9.6" give "A|5.0吨(20.0方)| X|9.6米", because double concatenation prints "5.0".
     */
    private String stringBuffer(OrderBean order) {
        StringBuffer stringBuffer = new StringBuffer();
        String goodsname = order.goods_name;
        stringBuffer.append(goodsname);
        double tons = order.meter_ton;
        double meterbulks = order.meter_bulks;
        double meterkg = order.meter_kg;
        if (tons > 0 || meterbulks > 0 || meterkg > 0) {
            if (tons > 0) {
                stringBuffer.append("|" + tons + "吨");
                if (meterbulks > 0)
                    stringBuffer.append("(" + meterbulks + "方)");
            } else if (meterkg > 0) {
                stringBuffer.append("|" + meterkg + "公斤");
                if (meterbulks > 0)
                    stringBuffer.append("(" + meterbulks + "方)");
            } else if (meterbulks > 0) {
                stringBuffer.append("|" + meterbulks + "方");
            } else {
                stringBuffer.append(" | --");
            }
        } else {
            stringBuffer.append(" | --");
        }
        String cartype = order.car_type;
        if (cartype != null && !"".equals(cartype))
            stringBuffer.append("| " + cartype);
        else
            stringBuffer.append(" | --");
        String carlenght = order.car_length;
        // The length is shown only when it parses to a positive number; a parse exception here is
        // caught by onBindViewHolder.
        if (carlenght != null && !"".equals(carlenght) && Double.parseDouble(carlenght) > 0)
            stringBuffer.append("|" + carlenght + "米");
        else
            stringBuffer.append(" | --");
        String sb2 = stringBuffer.toString();
        return sb2;
    }

    /**
     * When begin_city is neither "市辖区" nor "县", a blank area shows province over city (or the city
     * alone if there is no province), and otherwise city over area. When the city is one of those
     * two values, the province takes the city's place. For example, province "P", city "市辖区" and
     * area "A B" show "P" and "AB".
     */
    private void toChangeCity(OrderBean order, MyViewHolder holder) {
        if (!"市辖区".equals(order.begin_city) && !"县".equals
                (order.begin_city)) {
            String bprovince = order.begin_province;
            String bcity = order.begin_city;
            String bareas = order.begin_area;
            // Spaces are removed first, so an area made only of spaces counts as empty.
            bareas = bareas.replaceAll(" ", "");
            if ("".equals(bareas)) {

                if (bprovince != null && !"".equals(bprovince)) {
                    holder.tv_begin_city.setText(bprovince);
                    holder.tv_begin_area.setText(bcity);
                } else {
                    holder.tv_begin_city.setText(bcity);
                    holder.tv_begin_area.setText("");
                }
            } else {
                holder.tv_begin_city.setText(bcity);
                holder.tv_begin_area.setText(bareas);

            }
        } else {
            String bprovince = order.begin_province;
            String bcity = order.begin_city;
            String bareas = order.begin_area;
            bareas = bareas.replaceAll(" ", "");
            if ("".equals(bareas)) {
                holder.tv_begin_city.setText(bprovince);
                holder.tv_begin_area.setText(bcity);
            } else if (bprovince != null && !"".equals(bprovince)) {
                holder.tv_begin_city.setText(bprovince);
                holder.tv_begin_area.setText(bareas);
            } else {
                holder.tv_begin_city.setText(bareas);
            }
        }
        // The destination follows the same rules using the end_ fields and the endcity/endarea
        // views.
        if (!"市辖区".equals(order.end_city) && !"县".equals
                (order.end_city)) {
            String eprovince = order.end_province;
            String ecity = order.end_city;
            String eareas = order.end_area;
            eareas = eareas.replaceAll(" ", "");
            if ("".equals(eareas)) {
                if (eprovince != null && !"".equals(eprovince)) {
                    holder.tv_auth_endcity.setText(eprovince);
                    holder.tv_auth_endarea.setText(ecity);
                } else {
                    holder.tv_auth_endcity.setText(ecity);
                    holder.tv_auth_endarea.setText("");
                }
            } else {
                holder.tv_auth_endcity.setText(ecity);
                holder.tv_auth_endarea.setText(eareas);
            }
        } else {
            String eprovince = order.end_province;
            String ecity = order.end_city;
            String eareas = order.end_area;
            eareas = eareas.replaceAll(" ", "");
            if ("".equals(eareas)) {
                holder.tv_auth_endcity.setText(eprovince);
                holder.tv_auth_endarea.setText(ecity);
            } else if (eprovince != null && !"".equals(eprovince)) {
                holder.tv_auth_endcity.setText(eprovince);
                holder.tv_auth_endarea.setText(eareas);
            } else {
                holder.tv_auth_endcity.setText(eareas);
            }
        }
    }

    /**
     * No refresh is needed, because the bean is only read inside click handlers.
     */
    public void setLb(LoginBean lb) {
        this.lb = lb;
    }

    /**
     * Caches the row views. A click on the row root forwards the position from the last bind to
     * onRecyclerViewListener, if one is set.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View rootView;
        TextView tv_begin_city;
        TextView tv_begin_area;
        TextView tv_company_name;
        TextView tv_auth_endcity;
        TextView tv_auth_endarea;
        TextView tv_lasttime;
        TextView tv_weight;
        TextView tv_carnum;
        TextView tv_pushtime;
        Button bt_callone;
        CircleImageView profile_image;
        TextView tv_types;
        ImageView iv_role;
        ImageView ic_auth;
        int position;
        ImageView iv_havedone;

        public MyViewHolder(View view) {
            super(view);
            rootView = view;
            tv_begin_city = (TextView) view.findViewById(R.id.tv_begin_city);
            tv_begin_area = (TextView) view.findViewById(R.id.tv_begin_area);
            tv_company_name = (TextView) view.findViewById(R.id.tv_company_name);
            tv_auth_endcity = (TextView) view.findViewById(R.id.tv_auth_endcity);
            tv_auth_endarea = (TextView) view.findViewById(R.id.tv_auth_endarea);
            tv_lasttime = (TextView) view.findViewById(R.id.tv_lasttime);
            tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            tv_pushtime = (TextView) view.findViewById(R.id.tv_pushtime);
            bt_callone = (Button) view.findViewById(R.id.bt_callone);
            profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            tv_types = (TextView) view.findViewById(R.id.tv_types);
            iv_role = (ImageView) view.findViewById(R.id.iv_role);
            ic_auth = (ImageView) view.findViewById(R.id.ic_auth);
            tv_carnum = (TextView) view.findViewById(R.id.tv_carnum);
            iv_havedone = (ImageView) view.findViewById(R.id.iv_havedone);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null)
                onRecyclerViewListener.onItemClick(rootView, position);
        }
    }


    /**
     * Login navigation is delegated to the application class.
     */
    private void toLogin() {
        QuariZaApplication.toLogin(mContext);
    }

    /**
     * Dialog for an account without real-name verification. Confirming closes the dialog and
     * opens AuthNameActivity with the current login bean.
     */
    private void toAuthname() {

        String title = "未实名认证";

        // The confirm button first closes the dialog by its newStyleButtonId and only then starts
        // the next screen.
        DialogUtil.showNewStyleTwoButton(mContext, title, "取消", "去实名", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent intent = new Intent(mContext, AuthNameActivity.class);
                intent.putExtra("user_info", lb);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Same flow as toAuthname, but the confirm button opens CarCompanyAuthActivity with the
     * current login bean.
     */
    private void toAuthgongsi() {

        String title = "未公司认证";
        DialogUtil.showNewStyleTwoButton(mContext, title, "取消", "去认证", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                Intent intent = new Intent(mContext, CarCompanyAuthActivity.class);
                intent.putExtra("user_info", lb);
                mContext.startActivity(intent);
            }
        });
    }

}
