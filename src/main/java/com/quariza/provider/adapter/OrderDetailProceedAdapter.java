/*
 * Turns a list of orders into Android list rows built from one shared row layout. getView inflates
 * a row only when no recycled view is offered, caches its child views in a ViewHolder kept as the
 * row's tag, and on every call refills them from the order at the given position: name, locations,
 * goods, phone action, times, a status label and the avatar. The status label is worked out from a
 * numeric status code together with the deposit, freight and payment-method fields. The avatar is
 * fetched asynchronously by the shared ImageLoader, using display options obtained once in the
 * constructor.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.OrderListBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class OrderDetailProceedAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; the adapter reads it directly on every call.
     */
    private List<OrderListBean.Order> data;
    /**
     * Obtained once from the ImagerLoaderHelper singleton and passed to every displayImage call.
     */
    DisplayImageOptions options;

    private Context mContext;

    public OrderDetailProceedAdapter(
            Context mContext,
            List<OrderListBean.Order> data) {
        this.mContext = mContext;
        this.data = data;
        options = ImagerLoaderHelper.getInstance().getOptions();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so no other adapter method is asked for a position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to orders when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hodHolder;
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row's root are not applied against
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_order_pager2, null);
            hodHolder = new ViewHolder();

            hodHolder.profile_image = (CircleImageView) convertView
                    .findViewById(R.id.profile_image);
            hodHolder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
            hodHolder.tv_begin_city = (TextView) convertView.findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView.findViewById(R.id.tv_end_city);
            hodHolder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            hodHolder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
            hodHolder.tv_goods_weight = (TextView) convertView.findViewById(R.id.tv_goods_weight);
            hodHolder.tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            hodHolder.iv_tell = (ImageView) convertView
                    .findViewById(R.id.iv_tell);
            hodHolder.tv_ship_type = (TextView) convertView
                    .findViewById(R.id.tv_ship_type);
            hodHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            hodHolder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
            hodHolder.ic_gongsi = (ImageView) convertView.findViewById(R.id.ic_gongsi);
            // Storing the holder as the tag lets the else branch recover the child views of a
            // recycled row directly.
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }

        OrderListBean.Order order = data.get(position);


        //是否认证
        String logistics_status = data.get(position).logistics_status;
        // The icon is visible only for logistics_status "1"; null or any other value hides it,
        // which also resets a reused row.
        if (logistics_status != null) {
            if ("1".equals(logistics_status)) {
                hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
            } else {
                hodHolder.ic_gongsi.setVisibility(View.GONE);
            }
        } else {
            hodHolder.ic_gongsi.setVisibility(View.GONE);
        }
        //姓名
        String logisticsName = data.get(position).logistics_name;
        // A name of more than five characters keeps only its first two and last two characters
        // around "****", for example "ABCDEFG" becomes "AB****FG"; shorter names are shown as they
        // are.
        if (logisticsName != null && !"".equals(logisticsName)) {
            if (logisticsName.length() > 5) {
                hodHolder.tv_Name.setText(logisticsName.substring(0, 2) + "****"
                        + logisticsName.substring(logisticsName.length() - 2));
            } else {
                hodHolder.tv_Name.setText(logisticsName);           //显示物流公司名称

            }
        } else {
            // A null or empty logistics name falls back to user_name.
            hodHolder.tv_Name.setText(data.get(position).user_name);
        }
        //目的地
        if ("市辖区".equals(data.get(position).begin_city) || "县".equals(data.get(position).begin_city)) {
            String begin_province = data.get(position).begin_province;
            String begin_area = data.get(position).begin_area;
            // Every space is stripped before the emptiness test, so an area made only of spaces
            // counts as empty; begin_area must be non-null.
            begin_area = begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                hodHolder.tv_begin_city.setText(begin_province);
            } else {
                hodHolder.tv_begin_city.setText(begin_province + "-" + begin_area);
            }
        } else {
            String begin_city = data.get(position).begin_city;
            String begin_area = data.get(position).begin_area;
            begin_area = begin_area.replaceAll(" ", "");
            if ("".equals(begin_area)) {
                hodHolder.tv_begin_city.setText(begin_city);
            } else {
                hodHolder.tv_begin_city.setText(begin_city + "-" + begin_area);
            }
        }
        // The destination follows the same rule using the end_ fields; end_area must be non-null.
        if ("市辖区".equals(data.get(position).end_city) || "县".equals(data.get(position).end_city)) {
            String end_province = data.get(position).end_province;
            String end_area = data.get(position).end_area;
            end_area = end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                hodHolder.tv_end_city.setText(end_province);
            } else {
                hodHolder.tv_end_city.setText(end_province + "-" + end_area);
            }
        } else {
            String end_city = data.get(position).end_city;
            String end_area = data.get(position).end_area;
            end_area = end_area.replaceAll(" ", "");
            if ("".equals(end_area)) {
                hodHolder.tv_end_city.setText(end_city);
            } else {
                hodHolder.tv_end_city.setText(end_city + "-" + end_area);
            }
        }

        // toString is called on goods_name and meter, so neither may be null.
        hodHolder.tv_goods_name.setText(data.get(position).goods_name.toString());
        hodHolder.tv_goods_weight.setText(data.get(position).meter.toString());

        // "heavy" and "bubble" each get their own label, and any other non-empty type shows an
        // empty label. A null or empty type only hides the view; its text is left as it was.
        if (data.get(position).goods_type != null && !data.get(position).goods_type.equals("")) {
            hodHolder.tv_goods_type.setVisibility(View.VISIBLE);
            if ("heavy".equals(data.get(position).goods_type)) {
                hodHolder.tv_goods_type.setText("重货");
            } else if ("bubble".equals(data.get(position).goods_type)) {
                hodHolder.tv_goods_type.setText("泡货");
            } else {
                hodHolder.tv_goods_type.setText("");
            }
        } else {
            hodHolder.tv_goods_type.setVisibility(View.GONE);
        }

        // The number is captured when the row is bound, and a new listener replaces the old one,
        // so a reused row calls the phone of the order it now shows.
        final String tell = data.get(position).phone.toString();
        hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PUB.CallPhone(mContext, tell);
            }
        });
        hodHolder.tv_ship_type.setText(data.get(position).ship_type);
        //时间
        if (Integer.parseInt(data.get(position).add_time) > 0) {
            hodHolder.tv_time.setText(TimeStringToLongUtils.getStringYearTime(data.get(position).add_time));
        } else {
            hodHolder.tv_time.setText("");
        }
        // loading_time is always formatted, whatever its value.
        hodHolder.tv_lasttime.setText(TimeStringToLongUtils.getStringHTime(data.get(position).loading_time));       //将指定时间转换为字符串（截止到小时）
        //状态
        int status = Integer.parseInt(data.get(position).status);
        int deposit_time = Integer.parseInt(data.get(position).deposit_time);             //支付定金
        float deposit_amount = Float.parseFloat(data.get(position).deposit_amount);
        float amount = Float.parseFloat(data.get(position).amount);                        //支付运费
        int pay_time = Integer.parseInt(data.get(position).pay_time);
        // payment_method is read without a null check and is used only by the status 6 case below.
        String pay_type = data.get(position).payment_method;                              //现付和到付

        // Only the label's text is set here; its visibility is never changed in this method.
        switch (status) {
            case 0:
                hodHolder.tv_order_status.setText("已取消");
                break;
            case 1://待确认
                hodHolder.tv_order_status.setText("待确认");
                break;
            case 2:
            case 3:
            case 4:
                // A positive deposit with a positive deposit time shows the vessel-assignment
                // label, and so does a deposit of 0 with a time of 0. Any other mix shows the
                // pay-deposit label, for example deposit 50.0 with time 0.
                if (deposit_amount > 0 && deposit_time > 0) {
                    hodHolder.tv_order_status.setText("等待船主指派船舶");
                } else if (deposit_amount == 0 && deposit_time == 0) {
                    hodHolder.tv_order_status.setText("等待船主指派船舶");
                } else {
                    hodHolder.tv_order_status.setText("等待货主支付定金");
                }
                break;
            case 5:
                hodHolder.tv_order_status.setText("等待货主确认发货");
                break;
            case 6://待货主确认收货
                // Only payment method "2" checks whether freight is paid: a positive amount and a
                // positive pay_time show the confirm-receipt label, otherwise the pay-freight
                // label. Any other method goes straight to confirm receipt, and pay_type must be
                // non-null to reach that choice.
                if (pay_type.equals("2")) {
                    if (amount > 0 && pay_time > 0) {
                        hodHolder.tv_order_status.setText("等待货主确认收货");
                    } else {
                        hodHolder.tv_order_status.setText("等待货主支付运费");
                    }
                } else {
                    hodHolder.tv_order_status.setText("等待货主确认收货");
                }
                break;
            case 7://已完成
                hodHolder.tv_order_status.setText("已完成");
                break;

            case 8://已违约
                hodHolder.tv_order_status.setText("已违约");
                break;

            // Unknown status codes leave the label's text unchanged.
            default:
                break;
        }

        //异步加载图片
        String photoUrl = data.get(position).logistics_tablets;
        // The logistics tablet image comes first, with the order's avatar used when that value is
        // null or empty.
        if (photoUrl == null || "".equals(photoUrl)) {
            photoUrl = data.get(position).avatar;
        }

        //利用tag统一图片和显示位置
        hodHolder.profile_image.setTag(photoUrl);
        // The tag was set to photoUrl just above, so this check passes whenever photoUrl is
        // non-empty, and a null or empty URL clears the image instead. The path is appended to a fixed host prefix.
        if (hodHolder.profile_image.getTag() != null && hodHolder.profile_image.getTag().equals(photoUrl) && !"".equals(photoUrl)) {
            ImageLoader.getInstance().displayImage("http://cdnapi.cargo.example/" + photoUrl, hodHolder.profile_image, options);
        } else {
            ImageLoader.getInstance().displayImage(null, hodHolder.profile_image, options);
        }
        return convertView;
    }


    /**
     * Created once per inflated row and kept as its tag; the fields are filled in getView when the
     * row is first inflated.
     */
    public final class ViewHolder {
        /**
         * 头像
         */
        CircleImageView profile_image;
        /**
         * 姓名
         */
        TextView tv_Name;
        /**
         * 目的地(发)
         */
        TextView tv_begin_city;
        /**
         * 目的地(收)
         */
        TextView tv_end_city;
        /**
         * 货品
         */
        TextView tv_goods_name;
        /**
         * 货物类型(重货/泡货)
         */
        TextView tv_goods_type;
        /**
         * 货物重量
         */
        TextView tv_goods_weight;
        /**
         * 状态(已指派船舶 / 已完成/已取消)
         */
        TextView tv_order_status;


        /**
         * 货主电话(打开手机拨打电话的)
         */
        ImageView iv_tell;
        /**
         * 船型
         */
        TextView tv_ship_type;
        /**
         * 订单时间
         */
        TextView tv_time;
        /**
         * 最后装货的时间
         */
        TextView tv_lasttime;

        /**
         * Shown only when the order's logistics_status is "1".
         */
        ImageView ic_gongsi;

        ImageView ib_callone;

    }
}
