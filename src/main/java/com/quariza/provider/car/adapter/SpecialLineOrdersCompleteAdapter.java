/*
 * Binds a list of special-line orders to the rows of an AdapterView. getCount reports the list
 * size, and getView inflates or reuses a row and caches its child views in a ViewHolder stored as
 * the row's tag. It then fills the row's badge, name, route, status text and avatar from the order
 * at that position. The image loader and its display options are fetched once in the constructor
 * and shared by every row, and tapping a row's phone icon passes that order's user_phone to
 * PUB.CallPhone.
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

public class SpecialLineOrdersCompleteAdapter extends BaseAdapter {
	ImagerLoaderHelper helper;
	private Context mContext;
	private final ImageLoader loader;
	private final DisplayImageOptions options;
	private List<SpecialLineOrderBean.SpecialLineOrder> data;

	/**
	 * Keeps the caller's list reference without copying it, so later edits to that list are what
	 * getView reads.
	 */
	public SpecialLineOrdersCompleteAdapter(Context mContext,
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
		// A null list reports zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes whenever entries shift.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder hodHolder;
		// Only a new row is inflated and searched for its child views; a reused convertView brings
		// its ViewHolder back through its tag.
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
		// A null entry skips all binding, so the row is returned as inflated or as it was last
		// bound.
		if (order != null) {
			String logistics_status = data.get(position).logistics_status;
			if (logistics_status != null) {
				// The badge shows only when logistics_status is exactly "1"; null and every other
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
				// Names longer than five characters keep their first two and last two characters
				// around "****", so "ABCDEFG" becomes "AB****FG"; a name of five characters or
				// fewer is shown whole.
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
			// Province and city are joined with "-"; a null part appears as the text "null"
			// through string concatenation.
			hodHolder.tv_begin_city.setText(begin_province + "-" + begin_city);

			String end_province = data.get(position).end_province;
			String end_city = data.get(position).end_city;
			hodHolder.tv_end_city.setText(end_province + "-" + end_city);
			final String tell = data.get(position).user_phone;
			// A new listener is set on every bind and captures this position's phone, so a reused
			// row dials the order it now shows.
			hodHolder.iv_tell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PUB.CallPhone(mContext, tell);
				}
			});
			// state must be a decimal integer string; Integer.parseInt throws
			// NumberFormatException for null or non-numeric text.
			int state = Integer.parseInt(data.get(position).state);

			String delivery_mode = data.get(position).delivery_mode;
			// Cleared first, so states without a case, and state 1 with another delivery_mode,
			// show empty text instead of a reused row's earlier status.
			hodHolder.tv_order_status.setText("");
			switch (state) {
			case 1:
				// delivery_mode is read only in state 1 and must be non-null there; "2" and "1"
				// pick the two texts, and any other value leaves the text empty.
				if (delivery_mode.equals("2")) {
					hodHolder.tv_order_status.setText("到站寄件");
				}
				if (delivery_mode.equals("1")) {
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
			// A null or empty logistics_avatar falls back to the order's avatar field.
			if (photoUrl == null || "".equals(photoUrl)) {
				photoUrl = data.get(position).avatar;
			}
			hodHolder.profile_image.setTag(photoUrl);
			// The tag has just been set to photoUrl, so this test passes whenever photoUrl is
			// non-null and the path is appended to the fixed base URL; only a null photoUrl takes
			// the else branch.
			if (hodHolder.profile_image.getTag() != null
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
	 * Holds the child views of one row; it is created once per inflated row and reattached through
	 * the row's tag.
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
