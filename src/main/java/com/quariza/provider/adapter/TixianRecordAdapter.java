/*
 * Lists withdrawal records, one row per TixianRecordBean, showing date, bank, amount and a status
 * label with matching colours. The list is set through setDatas, which redraws, and until then, or
 * with null, there are no rows. getItem and getItemId return null and 0 for every position, so a
 * caller must take the bean from its own list.
 */
package com.quariza.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.bean.TixianRecordBean;

import java.util.List;

public class TixianRecordAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private Context context;
	/**
	 * Null until setDatas is called; getCount reports zero then, so getView is only reached once a
	 * list is set.
	 */
	private List<TixianRecordBean> list;

	public TixianRecordAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int posi, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if(view == null){
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.adapter_tixian_record, null);
			holder.tv_whichday = (TextView) view.findViewById(R.id.tv_whichday);
			holder.tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
			holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		TixianRecordBean amount = list.get(posi);
		// A null entry leaves the recycled row's previous text and colours in place.
		if(amount!=null){
			// The status picks the label: "0" gives 申请提现, "1" gives 提现成功, "2" gives 提现撤回, and
			// anything else, null included, gives 提现处理中. Only a success shows the amount in
			// title_yellow and the label in font_999999; every other state swaps the two colours.
			if("0".equals(amount.status)){
				holder.tv_state.setText("申请提现");
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.font_999999));
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.title_yellow));
			}else if("1".equals(amount.status)){
				holder.tv_state.setText("提现成功");
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.title_yellow));
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.font_999999));
			}else if("2".equals(amount.status)){
				holder.tv_state.setText("提现撤回");
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.font_999999));
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.title_yellow));
			}else {
				holder.tv_state.setText("提现处理中");
				holder.tv_money.setTextColor(context.getResources().getColor(R.color.font_999999));
				holder.tv_state.setTextColor(context.getResources().getColor(R.color.title_yellow));
			}
			holder.tv_whichday.setText(TimeStringToLongUtils.getStringYearTimeMi(amount.add_time));
			holder.tv_bankname.setText(amount.bank);
			// The amount is shown as a deduction, so money "100.00" gives "- 100.00".
			holder.tv_money.setText("- "+amount.money);
		}
		return view;
	}

	private class ViewHolder {
		TextView tv_whichday;
		TextView tv_bankname;
		TextView tv_money, tv_state;
	}

	/**
	 * Replaces the list reference and redraws; passing null empties the view.
	 */
	public void setDatas(List<TixianRecordBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

}
