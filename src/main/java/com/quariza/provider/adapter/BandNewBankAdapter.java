/*
 * Shows the user's bound bank cards, one row per card, with the bank name, a credit or savings
 * type label, a masked number ending in the last four digits, a logo, and an unbind button. The
 * activity supplies the unbind click listener at construction. Every row's button shares that
 * listener and carries the card id as its tag, so the listener tells rows apart by reading the
 * clicked view's tag. The card list arrives through setDatas, which refreshes the rows.
 */
package com.quariza.provider.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.activitys.ChooseBankActivity;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

/**
 * 已绑定的银行卡适配器
 */
public class BandNewBankAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private ChooseBankActivity mContext;
	private List<BandBankCard> cardList;

	private final ImageLoader loader;
	private final DisplayImageOptions option;

	/**
	 * Shared by all unbind buttons; it gets the card id from the clicked view's tag.
	 */
	private View.OnClickListener viewLister;

	public BandNewBankAdapter(ChooseBankActivity context, View.OnClickListener lister) {
		mContext = context;
		loader = ImageLoader.getInstance();
		option = ImagerLoaderHelper.getInstance().getOptions();
		viewLister = lister;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return cardList == null ? 0 : cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList == null ? null : cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vholder;
		if (convertView == null) {
			vholder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_banklist, null, false);
			vholder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
			vholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vholder.tv_type = (TextView) convertView.findViewById(R.id.tv_state);
			vholder.tv_unband = (TextView) convertView.findViewById(R.id.tv_unband);
			vholder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		if (cardList != null) {
			BandBankCard entity = cardList.get(position);
			if (entity != null) {
				vholder.tv_name.setText(entity.bank_name);
				if ("1".equals(entity.card_type)) {
					vholder.tv_type.setText("信用卡");
				} else {
					vholder.tv_type.setText("储蓄卡");
				}
				// Ten asterisks precede the last four digits: "6222020212345678" becomes
				// "**********5678". bank_number needs at least four characters for this substring.
				vholder.tv_num.setText("**********" + entity.bank_number.substring(entity.bank_number.length() - 4));
				String pic_url = "http://cdn.example/" + entity.pic_url;
				loader.displayImage(pic_url, vholder.profile_image, option);
				// The tag is set again on every bind because a recycled row would otherwise keep
				// the previous card's id.
				vholder.tv_unband.setTag(entity.id);
				vholder.tv_unband.setOnClickListener(viewLister);
			}
		}
		return convertView;
	}

	public void setDatas(List<BandBankCard> list) {
		this.cardList = list;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		CircleImageView profile_image;
		TextView tv_name;
		TextView tv_type, tv_unband, tv_num;

	}
}
