/*
 * Lists the user's bank cards for a cash withdrawal and puts a check image on the card passed to
 * setChoose(BandBankCard). In a mode switched by setChoose(boolean), each row also shows a
 * checkbox for picking one card to delete. That choice lives both in each card's is_delete flag
 * and in deleteBank. Clicking a box clears every other flag, so these clicks leave at most one
 * card flagged, and getDelete returns that card's id. Each row also shows the bank name, the last
 * four digits with a card-type label, and a logo.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.DisplayImageOptions;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.ImagerLoaderHelper;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.view.CircleImageView;

import java.util.List;

/**
 * 提现对应的银行卡
 */
public class ChooseBankAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<BandBankCard> list;
	/**
	 * Card whose row shows the check image; rows are matched to it by bank_number, not by
	 * reference.
	 */
	private BandBankCard choose;
	/**
	 * Card picked for deletion, or null; the checkbox listener keeps it in step with the is_delete
	 * flags.
	 */
	private BandBankCard deleteBank;

	private final ImageLoader loader = ImageLoader.getInstance();
	private final DisplayImageOptions option = ImagerLoaderHelper.getInstance().getOptions();
	private boolean chooseBoolean = false;

	public void setChoose(BandBankCard choose) {
		this.choose = choose;
		notifyDataSetChanged();
	}

	public void setChoose(boolean chooseBoolean) {
		this.chooseBoolean = chooseBoolean;
		notifyDataSetChanged();
	}

	/**
	 * Returns the picked card's id, or an empty string when no card is picked.
	 */
	public String getDelete() {
		return (deleteBank != null) ? deleteBank.id : "";
	}

	public ChooseBankAdapter(Context contex) {
		this.mLayoutInflater = LayoutInflater.from(contex);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public BandBankCard getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_tixian_banklist, null, false);
			holder.profile_image = (CircleImageView) convertView.findViewById(R.id.profile_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
			holder.cb_choose = (CheckBox) convertView.findViewById(R.id.cb_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// setDatas must have supplied the list before rows are drawn; getCount returns 0 until
		// then, so no row is requested.
		final BandBankCard entity = list.get(position);
		holder.tv_name.setText(entity.bank_name);
		if ("1".equals(entity.card_type)) {
			// The text reads 尾号, then the last four digits, then the type label. For example,
			// bank_number "6222020212345678" with card_type "1" gives 尾号5678信用卡. bank_number needs
			// at least four characters.
			holder.tv_num.setText("尾号" + entity.bank_number.substring(entity.bank_number.length() - 4) + "信用卡");
		} else {
			holder.tv_num.setText("尾号" + entity.bank_number.substring(entity.bank_number.length() - 4) + "储蓄卡");
		}
		if (choose != null) {
			if ((entity.bank_number).equals(choose.bank_number)) {
				holder.iv_checked.setVisibility(View.VISIBLE);
			} else {
				holder.iv_checked.setVisibility(View.GONE);
			}
		} else {
			holder.iv_checked.setVisibility(View.GONE);
		}
		if (chooseBoolean) {
			holder.cb_choose.setVisibility(View.VISIBLE);
		} else {
			holder.cb_choose.setVisibility(View.GONE);
		}
		// The checked state comes from the bean, not from the CheckBox, so a recycled row shows
		// the flag of the card it now displays.
		if (entity.is_delete) {
			holder.cb_choose.setChecked(true);
		} else {
			holder.cb_choose.setChecked(false);
		}
		// A new listener on each bind captures this row's entity. Clicking a flagged card unflags
		// it and clears deleteBank. Clicking an unflagged card clears all flags first and then
		// flags it, so choosing card 2 while card 0 is flagged leaves only card 2 flagged. The
		// refresh redraws every row's checkbox from the flags.
		holder.cb_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (entity.is_delete) {
					deleteBank = null;
					entity.is_delete = false;
				} else {
					for (BandBankCard items : list) {
						items.is_delete = false;
					}
					entity.is_delete = true;
					deleteBank = entity;
					notifyDataSetChanged();
				}
				notifyDataSetChanged();
			}
		});
		String pic_url = "http://cdn.example/" + entity.pic_url;
		loader.displayImage(pic_url, holder.profile_image, option);

		return convertView;
	}

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public void setDatas(List<BandBankCard> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		CircleImageView profile_image;
		TextView tv_name;
		TextView tv_num;
		ImageView iv_checked;
		CheckBox cb_choose;

	}
}
