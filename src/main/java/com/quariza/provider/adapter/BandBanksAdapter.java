/*
 * Renders bound bank cards as list rows, each showing the bank name, a credit or savings card
 * label with the card's last four digits, and a logo loaded from a fixed CDN prefix plus the
 * card's pic_url. Callers hand in the list through setDatas, which refreshes the view, and until
 * then the adapter reports zero rows. Rows are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

public class BandBanksAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;

	private Context context;
	private List<BandBankCard> cardList;

	private final ImageLoader loader;
	private final DisplayImageOptions option;

	public BandBanksAdapter(Context mContext) {
		context = mContext;
		loader = ImageLoader.getInstance();
		option = ImagerLoaderHelper.getInstance().getOptions();
		this.mLayoutInflater = LayoutInflater.from(context);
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
			convertView = mLayoutInflater.inflate(R.layout.adapter_new_banklist, null, false);
			vholder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
			vholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vholder);
		} else {
			vholder = (ViewHolder) convertView.getTag();
		}
		if (cardList != null) {
			BandBankCard entity = cardList.get(position);
			if (entity != null) {
				// card_type "1" selects the credit card label, and any other value, including
				// null, gives the savings card label. bank_number must hold at least four
				// characters, since substring takes the last four: "6222020212345678" yields
				// "5678", shown as the bank name followed by 信用卡(5678).
				if ("1".equals(entity.card_type)) {
					vholder.tv_name.setText(entity.bank_name + "信用卡(" + entity.bank_number.substring(entity.bank_number.length() - 4) + ")");
				} else {
					vholder.tv_name.setText(entity.bank_name + "储蓄卡(" + entity.bank_number.substring(entity.bank_number.length() - 4) + ")");
				}
				String pic_url = "http://cdn.example/" + entity.pic_url;
				loader.displayImage(pic_url, vholder.profile_image, option);
			}
		}
		return convertView;
	}

	public void setDatas(List<BandBankCard> list) {
		// The list is kept by reference, so later changes to it show up only after another
		// notifyDataSetChanged.
		this.cardList = list;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		CircleImageView profile_image;
		TextView tv_name;

	}
}
