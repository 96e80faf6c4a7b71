/*
 * Shows a fixed list of four cargo insurance kinds, each a display label paired with a code
 * string, and returns the tapped row's label and code to the caller. finView builds the list once
 * and hands that same list to the inner adapter, and the click listener reads it too, so a row
 * position and a list index always point at the same entry. Each row has an icon that shows or
 * hides an explanation text under the label. The network callback, loadData and onClick bodies are
 * empty, so nothing is fetched.
 */
package com.quariza.provider.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.bean.ChooseInsuranceTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择货保信息保种类
 */
public class ChooseInsuranceTypeActivity extends BaseActivity implements IHttpCall,View.OnClickListener{
private View iv_mainTitle;
private ListView mListView;
private  List<ChooseInsuranceTypeBean.ChooseInsuranceType> data=new ArrayList<ChooseInsuranceTypeBean.ChooseInsuranceType>();
	 
	ChooseInsuranceTypeBean.ChooseInsuranceType comprehensive;
	 ChooseInsuranceTypeBean.ChooseInsuranceType basic;
	 ChooseInsuranceTypeBean.ChooseInsuranceType fullLoad;
	 ChooseInsuranceTypeBean.ChooseInsuranceType partLoad;
	private ChooseInsuranceTypeAdapter adapter;


	/**
	 * The only result code this activity sets; the caller gets it with every selection.
	 */
	public final static int RESULT_CODE = 1;
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_choose_insurance_type, null);
	}

	@Override
	protected void finView() {
		// setTitle receives the title bar view found here together with the title text.
		iv_mainTitle = findViewById(R.id.iv_mainTitle);
		setTitle(iv_mainTitle, "保险种类");
		//货物险   水路、陆路货物运输保险-综合险，水路、陆路货物运输保险-基本险，公路货物运输险-整车保险，公路货物运输险-零单保险
		fullLoad=new ChooseInsuranceTypeBean().new ChooseInsuranceType("公路货物运输险-整车保险",
				"1");
		// Each entry is an inner-class instance, so it needs an enclosing ChooseInsuranceTypeBean,
		// hence the new ChooseInsuranceTypeBean().new form; the second argument is the code string
		// sent back as insurance_type_i.
		partLoad=new ChooseInsuranceTypeBean().new ChooseInsuranceType("公路货物运输险-零单保险",
				"2");
		comprehensive=new ChooseInsuranceTypeBean().new ChooseInsuranceType("水路、陆路货物运输保险-综合险",
				"3");
		// Code "5" is also what getView checks before it fills the explanation text.
		basic=new ChooseInsuranceTypeBean().new ChooseInsuranceType("水路、陆路货物运输保险-基本险","5");
		// Rows show them in add order, so the codes appear in the order 3, 5, 1, 2. onItemClick reads data
		// by the same index, so this add order alone decides which code each row returns.
		data.add(comprehensive);
		data.add(basic);
		data.add(fullLoad);
		data.add(partLoad);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter=new ChooseInsuranceTypeAdapter(ChooseInsuranceTypeActivity.this,data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent=new Intent();
				intent.putExtra("insurance_type_str",data.get(i).insurance_type_str);
				intent.putExtra("insurance_type_i",data.get(i).insurance_type_i);
				// setResult has to run before finish so the caller receives the extras.
				setResult(RESULT_CODE,intent);
				ChooseInsuranceTypeActivity.this.finish();
			}
		});
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onResponse(MessageBean bean) {
		
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Binds each entry to a row of item_choose_insurance_type and reuses row views through a
	 * ViewHolder kept in the view's tag.
	 */
	class ChooseInsuranceTypeAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * The same list instance the activity owns, not a copy, so both read identical positions.
		 */
		List<ChooseInsuranceTypeBean.ChooseInsuranceType> data;
		
		
		public ChooseInsuranceTypeAdapter(Context mContext, List<ChooseInsuranceTypeBean.ChooseInsuranceType> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of throwing.
			return data==null?0:data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; nothing here reads it.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder hodHolder;
			// Child views are looked up and the icon listener is attached only when a row is first
			// inflated; a recycled row gets its holder back from the tag.
			if (convertView == null) {
				convertView=LayoutInflater.from(mContext).inflate(
						R.layout.item_choose_insurance_type, null);
				hodHolder=new ViewHolder();
				hodHolder.tv_insurance_type=(TextView) convertView.findViewById(R.id.tv_insurance_type);
				hodHolder.iv=(ImageView) convertView.findViewById(R.id.iv);
				hodHolder.tv_text=(TextView) convertView.findViewById(R.id.tv_text);
				// The anonymous listener can only capture a final variable, so the holder is
				// copied here.
				final ViewHolder holder = hodHolder;
				hodHolder.iv.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						// Any state other than GONE, including INVISIBLE, switches the text to
						// GONE, so repeated taps alternate between shown and hidden.
						if(holder.tv_text.getVisibility()==View.GONE){
							holder.tv_text.setVisibility(View.VISIBLE);
							notifyDataSetChanged();
						}else{
							holder.tv_text.setVisibility(View.GONE);
							notifyDataSetChanged();
						}
					}
				});
				convertView.setTag(hodHolder);
			}else {
				hodHolder=(ViewHolder) convertView.getTag();
			}
			hodHolder.tv_insurance_type.setText(data.get(position).insurance_type_str.toString());
			// Only the row whose code is "5" gets text from insurance_type_text_bas; other rows
			// leave tv_text as it is.
			if(data.get(position).insurance_type_i.equals("5")){
				hodHolder.tv_text.setText(getResources().getString(R.string.insurance_type_text_bas));
			}
			return convertView;
		}
		public final class ViewHolder{
			TextView tv_insurance_type;
		    private ImageView iv;
			TextView tv_text;
		 }
	}


}
