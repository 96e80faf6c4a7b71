/*
 * Fills a ListView with freight-source rows taken from a list of NoApproveSourceBean, using the
 * BaseAdapter view-holder pattern. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the view's tag, and then writes one bean's origin, destination, poster
 * name, age, goods, weight or volume, truck length and type into it. setDatas swaps the list and
 * setLb swaps the login info, and each then calls notifyDataSetChanged so that visible rows are
 * redrawn. The call icon's handler reads the current LoginBean when tapped, then sends the user to
 * login, opens a verification prompt or places a call. Origin and destination each fit into a
 * single text view, with their parts joined by a dash.
 */
package com.quariza.provider.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.bean.NoApproveSourceBean;
import com.quariza.provider.utils.DateDistance;

import java.util.List;

/**
 * Description:货源列表的适配器
 */
public class NoApproveSourceAdapter extends BaseAdapter {

    /**
     * The list is kept as passed in and may be null until data arrives.
     */
    private List<NoApproveSourceBean> data;
    private Context mContext;
    private final DisplayImageOptions options;
    private final ImageLoader loader;
    ImagerLoaderHelper helper;

    public NoApproveSourceAdapter(List<NoApproveSourceBean> data, Context mContext) {
        super();
        this.data = data;
        this.mContext = mContext;
        // The image loader singleton and the display options from ImagerLoaderHelper are fetched
        // once, when the adapter is built.
        loader = ImageLoader.getInstance();
        helper = ImagerLoaderHelper.getInstance();
        options = helper.getOptions();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setDatas supplies one.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; otherwise the position must lie inside the list's
        // bounds.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow the order of the list rather than the items
        // themselves.
        return position;
    }

    /**
     * Login info of the current user. When it is null, a tap on the call icon goes to login.
     */
    LoginBean lb;

    public void setLb(LoginBean lb) {
        this.lb = lb;
        // Visible rows are redrawn, although the call handlers read lb at tap time in any case.
        notifyDataSetChanged();
    }

    public void setDatas(List<NoApproveSourceBean> listdata) {
        this.data = listdata;
        // The caller's list object itself is kept, so later changes to it appear only after
        // another notify.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodHolder = null;
        if (convertView == null) {
            // Rows are inflated only when there is no view to recycle; with a null parent, the
            // parent does not supply layout parameters for the row's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_noapprove_source, null);
            hodHolder = new ViewHolder();
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);//始发地
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);//目的地
            hodHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//名字
            hodHolder.tv_pushtime = (TextView) convertView.findViewById(R.id.tv_pushtime);//发布时间
            hodHolder.tv_gostype = (TextView) convertView.findViewById(R.id.tv_gostype);//货物的类型
            hodHolder.tv_zhonngliang = (TextView) convertView.findViewById(R.id.tv_zhonngliang);//重量
            hodHolder.tv_carlenght = (TextView) convertView.findViewById(R.id.tv_carlenght);//车长
            hodHolder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);//车型
            hodHolder.ib_callone = (ImageView) convertView.findViewById(R.id.ib_callone);//打电话
            hodHolder.rl_addarea_callone = (RelativeLayout) convertView.findViewById(R.id.rl_addarea_callone);//添加时间和打电话
            // Storing the holder as the tag lets recycled views skip the findViewById calls in the
            // else branch.
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty list the view is returned without being filled in.
        if (data.size() > 0) {
            NoApproveSourceBean order = data.get(position);
            //处理始发地的省市区
            if ("市辖区".equals(data.get(position).begin_city) || "县".equals(data.get(position).begin_city)) {
                // When the city is the literal 市辖区 or 县, it is dropped from the text. An empty
                // area shows the province alone. Otherwise the text is "province-area", or just
                // the area when the province is missing. Example: province "P", area "A" gives
                // "P-A".
                String begin_province = data.get(position).begin_province;
                String begin_area = data.get(position).begin_area.replaceAll(" ", "");
                if ("".equals(begin_area)) {
                    hodHolder.tv_begin_city.setText(begin_province);
                } else {
                    if (begin_province == null || "".equals(begin_province)) {
                        hodHolder.tv_begin_city.setText(begin_area);
                    } else {
                        hodHolder.tv_begin_city.setText(begin_province + "-" + begin_area);
                    }
                }
            } else {
                // For an ordinary city with no area, the text is "province-city", or the city
                // alone when the province is missing. With an area present, the text is
                // "city-area". Spaces are removed from the area first, so an area of only spaces
                // counts as empty.
                String begin_province = data.get(position).begin_province;
                String begin_city = data.get(position).begin_city;
                String begin_area = data.get(position).begin_area.replaceAll(" ", "");
                if ("".equals(begin_area)) {//判断是地址名字是什么如（*市）这个样子
                    if (begin_province == null || "".equals(begin_province)) {
                        hodHolder.tv_begin_city.setText(begin_city);
                    } else {
                        hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);
                    }
                } else {
                    hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);
                }
            }

            //处理目的地的省市区
            if ("市辖区".equals(data.get(position).end_city) || "县".equals(data.get(position).end_city)) {
                // The destination follows the same rules as the origin, with end_* fields.
                // Example: city "C", area "" and province "P" give "P-C".
                String end_province = data.get(position).end_province;
                String end_area = data.get(position).end_area.replaceAll(" ", "");
                if ("".equals(end_area)) {//判断地址名字是什么如（*市）这个样子
                    hodHolder.tv_end_city.setText(end_province);
                } else {
                    if (end_province == null || "".equals(end_province)) {
                        hodHolder.tv_end_city.setText(end_area);
                    } else {
                        hodHolder.tv_end_city.setText(end_province + "-" + end_area);
                    }
                }
            } else {
                String end_province = data.get(position).end_province;
                String end_city = data.get(position).end_city;
                String end_area = data.get(position).end_area.replaceAll(" ", "");
                if ("".equals(end_area)) {//判断地址名字是什么如（*市）这个样子
                    if (end_province != null && !"".equals(end_province)) {
                        if ("".equals(end_province)) {
                            hodHolder.tv_end_city.setText(end_city);
                        } else {
                            hodHolder.tv_end_city.setText(end_province + "-" + end_city);
                        }
                    } else {
                        hodHolder.tv_end_city.setText(end_city);
                    }
                } else {
                    hodHolder.tv_end_city.setText(end_city + "-" + end_area);
                }
            }

            //处理用户名的显示
            String logisticsName = order.logistics_name;
            if (logisticsName == null || "".equals(logisticsName)) {
                hodHolder.tv_name.setText(order.name);
            } else {
                // Company names longer than five characters are masked, keeping the first two and
                // the last two. Example: a seven-character "ABCDEFG" becomes "AB****FG"; a name of
                // five or fewer is shown whole.
                if (logisticsName.length() > 5) {//公司名字过长
                    hodHolder.tv_name.setText(logisticsName.substring(0, 2) + "****" + logisticsName.substring(logisticsName.length() - 2));
                } else {
                    hodHolder.tv_name.setText(order.logistics_name);
                }
            }
            //处理添加时间的显示
            String time = getTime(order.create_time);
            // getTime returns a single largest unit, so "2天" is shown as "发布于2天前".
            hodHolder.tv_pushtime.setText("发布于" + time + "前");

            //显示货物类型，例如：水果
            String gosType = order.goods_type;
            // Unlike goods_type, goods_name is not used as a fallback here; an empty type shows
            // "--".
            if (gosType == null || "".equals(gosType)) {
                hodHolder.tv_gostype.setText("--");
            } else {
                hodHolder.tv_gostype.setText(gosType);
            }

            //显示货物的重量或体积
            String weight = order.weight;
            String cube = order.cube;
            // Weight takes priority: any non-empty weight shows as weight plus "吨" and the volume
            // is not shown. The volume plus "方" appears only when the weight is null or empty, and
            // "--" when both are missing.
            if (weight == null && cube == null) {
                hodHolder.tv_zhonngliang.setText("--");
            } else {
                if (weight == null || "".equals(weight)) {
                    if (cube == null || "".equals(cube)) {
                        hodHolder.tv_zhonngliang.setText("--");
                    } else {
                        hodHolder.tv_zhonngliang.setText(cube + "方");
                    }
                } else {
                    hodHolder.tv_zhonngliang.setText(weight + "吨");
                }
            }

            //显示车的长度
            String carLenght = order.car_length;
            // The raw length string is shown as is with "米", with no numeric check.
            if (carLenght == null || "".equals(carLenght)) {
                hodHolder.tv_carlenght.setText("--");
            } else {
                hodHolder.tv_carlenght.setText(carLenght + "米");
            }

            String carType = order.car_type;
            if (carType == null || "".equals(carType)) {
                hodHolder.tv_car_type.setText("--");
            } else {
                hodHolder.tv_car_type.setText(carType);
            }

            //拨打电话
            final String tell = order.phone;
            // With no phone number, any click listener left from an earlier row is removed.
            if (tell == null || "".equals(tell)) {
                // A reused row may still hold the previous row's handler, so it is removed when
                // this row has no number.
                hodHolder.ib_callone.setOnClickListener(null);
            } else {
                // Checks are made at tap time. No login goes to toLogin. Status "0" opens the
                // real-name prompt. A non-personal role with logistics_status "0" opens the
                // company prompt. Every other case dials the number.
                hodHolder.ib_callone.setOnClickListener(new View.OnClickListener() {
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
            // Only the exact string "1" counts as expired. Not expired shows the call icon and
            // hides rl_addarea_callone; expired does the opposite. Both views are set each time so
            // that a recycled row is reset.
            if (expired == null || !"1".equals(expired)) {
                hodHolder.ib_callone.setVisibility(View.VISIBLE);
                hodHolder.rl_addarea_callone.setVisibility(View.GONE);
            } else {
                hodHolder.ib_callone.setVisibility(View.GONE);
                hodHolder.rl_addarea_callone.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Cache of one row's child views, created on inflation and fetched back through the view's
     * tag.
     */
    public final class ViewHolder {
        TextView tv_begin_city;//始发地城市+地区
        TextView tv_end_city;//目的地
        TextView tv_name;//姓名

        TextView tv_pushtime;//发布时间
        TextView tv_gostype;//货物类型
        TextView tv_zhonngliang;//重量
        TextView tv_carlenght;//车长
        TextView tv_car_type;//车型
        ImageView ib_callone;//打电话
        RelativeLayout rl_addarea_callone;//添加时间和打电话
    }

    /**
     * Formats both the creation time and the current time in seconds through the same year-time
     * formatter, and asks DateDistance for the difference. It keeps only the first unit found, in
     * the order days, hours, minutes, so "2天3小时" becomes "2天". A text with none of these units is
     * returned unchanged.
     */
    private String getTime(String add_time) {
        Long s = System.currentTimeMillis() / 1000;
        String straAdd_time = TimeStringToLongUtils.getStringYearTime(add_time);
        String endAdd_time = TimeStringToLongUtils.getStringYearTime(s + "");
        String times = DateDistance.getDistanceTimes(straAdd_time, endAdd_time);
        if (times.contains("天")) {
            String[] split = times.split("天");
            return split[0] + "天";
        } else if (times.contains("小时")) {
            String[] split = times.split("小时");
            return split[0] + "小时";
        } else if (times.contains("分钟")) {
            String[] split = times.split("分钟");
            return split[0] + "分钟";
        } else {
            return times;
        }
    }

    /**
     * Delegates to the application's login navigation, using this adapter's context.
     */
    private void toLogin() {
        QuariZaApplication.toLogin(mContext);
    }

    /**
     * 判断是否实名认证
     */
    private void toAuthname() {
        // Shows a two-button prompt. The confirm button closes it by DialogUtil.newStyleButtonId,
        // then starts AuthNameActivity with lb under the "user_info" key.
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
        // Same flow as toAuthname, but the confirm button starts CarCompanyAuthActivity for
        // company verification.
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

}
