/*
 * Lets the user search for a match by phone number or by company name, sends the query to the
 * deliver-matching endpoint and acts on the reply. A phone search opens PhoneMappingActivity
 * directly, whether it finds a user or not. A company search fills the list, and tapping a row
 * opens the same screen for that company. The token and the serializable parameter map arrive in
 * the launching intent and are passed on unchanged to every screen it opens. The activity is
 * registered on the EventBus and closes itself when a goods-sent event string is posted.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.bean.MappingUserBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.utils.SerMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FixMappingActivity extends BaseActivity implements IHttpCall {

	private String token;
	private boolean isSon;
	private ListView lv_listview;
	private MappingAdapter adapter;
 	/**
 	 * Type picked by the checkboxes, "1" for phone and "2" for company; phone is the default
 	 * before any box is touched.
 	 */
 	private String searchType= "1";
	private String inPut;
	private String requestSearchType = "1";
	private Gson gson = new Gson();
	private SerMap serializableMap;
	@Bind(R.id.cb_phone)
	CheckBox cbPhone;
	@Bind(R.id.cb_company)
	CheckBox cbCompany;
	@Bind(R.id.bt_sure)
	Button btSure;
	@Bind(R.id.et_input)
	EditText etInput;
	
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fix_mapping, null);
	}

	@Override
	protected void finView() {
		EventBus.getDefault().register(this);
		Intent intent=getIntent();
		token=intent.getStringExtra("token");
		serializableMap = (SerMap)intent.getExtras().get("param"); 
	}

	@Override
	protected void setListener() {
		// isSon is only set true in onCreate, after ButterKnife has bound the fields, so any
		// earlier call of this method does nothing and the listeners are attached by that explicit
		// call.
		if(isSon){
			lv_listview = (ListView) findViewById(R.id.lv_listview);
			adapter = new MappingAdapter();
			lv_listview.setAdapter(adapter);
			cbPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isCheck) {
					// Only the checking of a box acts. The two boxes behave like a radio pair:
					// checking one clears the other and empties the input, while unchecking leaves
					// searchType unchanged.
					if(isCheck){
						searchType= "1";
						etInput.setHint("输入手机号搜索");
						if (cbCompany.isChecked()) {
							etInput.setText("");
							cbCompany.setChecked(false);
						}
					}
				}
			});
			cbCompany.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isCheck) {
					if(isCheck){
						searchType= "2";
						etInput.setHint("输入公司名称搜索");
						if (cbPhone.isChecked()) {
							etInput.setText("");
							cbPhone.setChecked(false);
						}
					}
				}
			});
			btSure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					inPut=etInput.getText().toString();
					// Empty input is rejected only when a box is checked; with both boxes
					// unchecked the request goes out with an empty search_name.
					if ("".equals(inPut)) {
						if (cbPhone.isChecked()) {
							ToastUtil.showToast(FixMappingActivity.this, "请输入手机号搜索");
							return;
						}else if (cbCompany.isChecked()) {
							ToastUtil.showToast(FixMappingActivity.this, "请输入公司名称搜索");
							return;
						}
					}
					HashMap<String, String> searchParam = new HashMap<String, String>();
					searchParam.put("token",token);
					searchParam.put("transport_mode","car");
					// match_mode is the inverse of the type: a phone search ("1") sends match_mode
					// "0", and anything else sends "1".
					if ("1".equals(searchType)) {
						searchParam.put("match_mode","0");
					}else {
						searchParam.put("match_mode","1");
					}
					searchParam.put("search_type", searchType);
					requestSearchType = searchType;
					searchParam.put("search_name", inPut);
					loadData(searchParam, "deliver_matching");
				}
			});
			// Rows come only from a company search, so a tap forwards that company's bean along
			// with the token and parameter map.
			lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					MappingUserBean mappingUserBean = (MappingUserBean) adapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("token",token);
					intent.putExtra("mappingUser",mappingUserBean);
					intent.putExtra("param", serializableMap); 
					intent.setClass(FixMappingActivity.this, PhoneMappingActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if(tag!=null){
		// Registers this activity as the callback for the shared OkRequest, so the reply comes
		// back through onResponse; tags other than deliver_matching send nothing.
		OkRequest.setIcall(this);
		if (tag.equals("deliver_matching")) {
			String url = RequestUrl.DELIVER_MATCHING;
				GetRequest.get(this, params, url, tag);
			 }
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding comes before the flag and setListener, so cbPhone, cbCompany, btSure and etInput
		// are non-null when the listeners are attached.
		ButterKnife.bind(this);
		isSon = true;
		setTitle(iv_mainTitle, "定向匹配");
		setListener();
	}
	@Override
	public void onResponse(MessageBean bean) {
		if(bean!=null){
			String tag = bean.tag;
			// The reply body is expected in bean.obj as a JSON array string; a code other than "0"
			// goes to showLoadError instead.
			String res=  (String) bean.obj;
			if (tag.equals("deliver_matching")) {
				if (bean.code.equals("0")) {
					// The branch follows the search type recorded when the request was sent,
					// not whichever box is checked when the reply arrives.
					if ("1".equals(requestSearchType)) {
						List<MappingUserBean> map_list = new ArrayList<>();
						map_list.clear();
						try {
							// A JSONException stops parsing and keeps any beans read so far; if
							// none were read, the code below takes the no-match path.
							JSONArray jsonArray = new JSONArray(res);
							for (int i = 0; i < jsonArray.length(); i++) {
								map_list.add(gson.fromJson(jsonArray.getString(i), MappingUserBean.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With one or more matches only the first is used; with none, the typed
						// text is sent as inputUser so the next screen can start from it.
						if (map_list.size()>0) {
							MappingUserBean mappingUserBean = map_list.get(0);
							Intent intent = new Intent();
							intent.putExtra("token",token);
							intent.putExtra("mappingUser",mappingUserBean);
							intent.putExtra("param", serializableMap); 
							intent.setClass(this, PhoneMappingActivity.class);
							startActivity(intent);
						}else {
							Intent intent = new Intent();
							intent.putExtra("token",token);
							intent.putExtra("param", serializableMap); 
							intent.putExtra("inputUser", inPut); 
							intent.setClass(this, PhoneMappingActivity.class);
							startActivity(intent);
						}
					}else {
						try {
							JSONArray array = new JSONArray(res);
							List<MappingUserBean> companies = new ArrayList<MappingUserBean>();
							// An empty result only shows a toast and leaves the list as it was;
							// otherwise the whole list is replaced.
							if (array == null || array.length() == 0) {
								ToastUtil.showToast(this, "没有检索到公司");
							} else {
								for (int i = 0; i < array.length(); i++) {
									MappingUserBean bean2 = gson.fromJson(array.getString(i), MappingUserBean.class);
									companies.add(bean2);
								}
								adapter.setDatas(companies);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else {
					showLoadError(bean.code,res);
				}
			}
		}
		
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * EventBus delivers String events here on the main thread; only the exact string
	 * sendGoodsSuccess closes the screen.
	 */
	public void onEventMainThread(String data) {
		if ("sendGoodsSuccess".equals(data)) {
			finish();
		}
		
	}
	private class MappingAdapter extends BaseAdapter {
		List<MappingUserBean> companies;

		@Override
		public int getCount() {
			// companies stays null until the first company search with results, so the list starts
			// empty.
			return companies == null ? 0 : companies.size();
		}

		@Override
		public Object getItem(int i) {
			return companies.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View  view = LayoutInflater.from(FixMappingActivity.this).inflate(R.layout.adapter_text_left,null);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
			TextView tv_line = (TextView) view.findViewById(R.id.tv_line);
			// The divider line is hidden on the last row only.
			if (i == companies.size() - 1) {
				tv_line.setVisibility(View.GONE);
			} else {
				tv_line.setVisibility(View.VISIBLE);
			}
			MappingUserBean mapping = companies.get(i);
			tv_text.setText(mapping.logistics_name);
			return view;
		}

		public void setDatas(List<MappingUserBean> companies) {
			this.companies = companies;
			notifyDataSetChanged();
		}
	}		
	
}
