/*
 * Binds a list of special-line orders to AdapterView rows, reusing rows through a ViewHolder kept
 * in each row's tag. For each position, getView shows a company badge, a name that is masked when
 * long, and the begin and end province-city pairs. It also shows a status text chosen from state
 * and type_mode, and an avatar fetched by a shared image loader whose options are taken once in
 * the constructor. The phone icon's click passes the order's user_phone to PUB.CallPhone, and
 * getCount treats a null list as empty.
 */
package com.quariza.provider.car.adapter;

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
import com.quariza.provider.car.bean.SpecialLineOrderBean;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class SpecialLineOrdersProceedAdapter extends BaseAdapter {
    ImagerLoaderHelper helper;
    private Context mContext;
    private final ImageLoader loader;
    private final DisplayImageOptions options;
    private List<SpecialLineOrderBean.SpecialLineOrder> data;

    /**
     * Stores the caller's list reference as it is, so the adapter reads whatever that list holds
     * at the time getView runs.
     */
    public SpecialLineOrdersProceedAdapter(Context mContext,
                                           List<SpecialLineOrderBean.SpecialLineOrder> data) {
        super();
        this.mContext = mContext;
        this.data = data;
        this.loader = ImageLoader.getInstance();
        helper = ImagerLoaderHelper.getInstance();
        options = helper.getOptions();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw list entry, which getView allows to be null.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder hodHolder;
        // Inflate and look up child views only for a new row; a reused convertView already carries
        // its ViewHolder as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.item_car_fragment_special_order1, null);
            hodHolder = new ViewHolder();
            hodHolder.profile_image = (CircleImageView) convertView
                    .findViewById(R.id.profile_image);
            hodHolder.tv_Name = (TextView) convertView
                    .findViewById(R.id.tv_Name);
            hodHolder.tv_begin_city = (TextView) convertView
                    .findViewById(R.id.tv_begin_city);
            hodHolder.tv_end_city = (TextView) convertView
                    .findViewById(R.id.tv_end_city);
            hodHolder.tv_order_status = (TextView) convertView
                    .findViewById(R.id.tv_order_status);
            hodHolder.iv_tell = (ImageView) convertView
                    .findViewById(R.id.iv_tell);
            hodHolder.ic_gongsi = (ImageView) convertView
                    .findViewById(R.id.ic_gongsi);
            convertView.setTag(hodHolder);
        } else {
            hodHolder = (ViewHolder) convertView.getTag();
        }
        SpecialLineOrderBean.SpecialLineOrder order = data.get(position);
        // A null order skips binding entirely, and the row comes back as it was.
        if (order != null) {
            String logistics_status = order.logistics_status;
            if (logistics_status != null) {
                // Only a logistics_status of exactly "1" shows the badge; null and every other
                // value set GONE explicitly, so a reused row never keeps an earlier VISIBLE state.
                if ("1".equals(logistics_status)) {
                    hodHolder.ic_gongsi.setVisibility(View.VISIBLE);
                } else {
                    hodHolder.ic_gongsi.setVisibility(View.GONE);
                }

            } else {
                hodHolder.ic_gongsi.setVisibility(View.GONE);
            }
            String logistics_name = order.logistics_name;
            // An empty or null logistics_name falls back to user_name, which is shown without
            // masking.
            if (logistics_name == null || "".equals(logistics_name)) {
                hodHolder.tv_Name.setText(order.user_name);
            } else {
                // Above five characters, only the first two and last two characters survive around
                // "****", so a six-character "ABCDEF" shows as "AB****EF"; a name of five
                // characters or fewer is shown whole.
                if (logistics_name.length() > 5) {
                    hodHolder.tv_Name.setText(logistics_name.substring(0, 2)
                            + "****"
                            + logistics_name.substring(logistics_name
                            .length() - 2));
                } else {
                    hodHolder.tv_Name.setText(order.logistics_name);
                }

            }

            String begin_province = data.get(position).begin_province;
            String begin_city = data.get(position).begin_city;
            // Each half is joined with "-"; a null province or city appears as the text "null"
            // through string concatenation.
            hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);

            String end_province = data.get(position).end_province;
            String end_city = data.get(position).end_city;
            hodHolder.tv_end_city.setText(end_province + "-" + end_city);
            // user_phone must be non-null here, because toString() is called on it during binding
            // and not only on a tap.
            final String tell = data.get(position).user_phone.toString();
            // A new listener is set on every bind and captures this position's phone, so a reused
            // row dials the order it now shows.
            hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PUB.CallPhone(mContext, tell);
                }
            });
            // state must be a parseable decimal integer; Integer.parseInt throws
            // NumberFormatException for null or non-numeric text.
            int state = Integer.parseInt(data.get(position).state);

            String type_mode = data.get(position).type_mode;
            // Reset first, so unmatched states, and state 1 with another type_mode, show no text
            // rather than a reused row's earlier status.
            hodHolder.tv_order_status.setText("");
            switch (state) {
                case 1:
                    // type_mode is read only in state 1 and must be non-null there; "2" and "1"
                    // select the two texts, and other values leave the text empty.
                    if (type_mode.equals("2")) {
                        hodHolder.tv_order_status.setText("到站寄件");
                    }
                    if (type_mode.equals("1")) {
                        hodHolder.tv_order_status.setText("等待上门取件");
                    }

                    break;
                case 2:
                    hodHolder.tv_order_status.setText("等待对方支付运费");
                    break;
                case 3:
                    hodHolder.tv_order_status.setText("已完成");
                    break;
                default:
                    break;
            }

            String photoUrl = data.get(position).logistics_avatar;
            // A null or empty logistics_avatar falls back to the order's avatar.
            if (photoUrl == null || "".equals(photoUrl)) {
                photoUrl = data.get(position).avatar;
            }
            // The chosen path is stored as the image view's tag just before the check below reads
            // it back.
            hodHolder.profile_image.setTag(photoUrl);
            // The load runs only when a non-empty path exists. Otherwise the loader clears the
            // view. The path is appended to the CDN base.
            if (hodHolder.profile_image.getTag() != null
                    && !"".equals(photoUrl)
                    && hodHolder.profile_image.getTag().equals(photoUrl)) {
                loader.displayImage("http://cdnapi.example/" + photoUrl,
                        hodHolder.profile_image, options);
            } else {
                loader.displayImage(null, hodHolder.profile_image, options);
            }
        }

        return convertView;
    }

    /**
     * Holds one row's child views; it is created once per inflated row and recovered from the
     * row's tag afterwards.
     */
    public final class ViewHolder {
        CircleImageView profile_image;
        TextView tv_Name;
        TextView tv_begin_city;
        TextView tv_end_city;
        TextView tv_order_status;
        ImageView ib_callone;
        ImageView iv_tell;
        ImageView ic_gongsi;
        ImageView ic_shiming;
    }
}
