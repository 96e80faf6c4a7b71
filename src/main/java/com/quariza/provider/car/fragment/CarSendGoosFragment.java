/*
 * Builds and submits a car freight shipping order from a form of address pickers, a loading-time
 * dialog, vehicle type and length choices, payment type, weight or volume, and receiver details.
 * Clicks on the form rows launch picker activities or dialogs, and their results come back through
 * onActivityResult and listener callbacks that fill both the text views and the fields later read
 * into the request. The send and mapping buttons both run toWarring, which validates the form in a
 * fixed order and then calls sendGood to fill the shared param map. Action 0 posts that map
 * through loadData, and onResponse reports the result; action 1 passes the same map and the token
 * to FixMappingActivity instead.
 */
package com.quariza.provider.car.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.ActivityChooseAddress;
import com.quariza.provider.car.activity.ChooseCxccActivity;
import com.quariza.provider.car.activity.FixMappingActivity;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SerMap;
import com.quariza.provider.view.BaseDialogFragment;
import com.quariza.provider.view.ChooseTimeNewDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 汽车货主发货页面
 *
 */
public class CarSendGoosFragment extends BaseFragment implements
		View.OnClickListener,IHttpCall {

	private RelativeLayout rl_begin_address,rl_end_address,rl_loading_time,rl_xx_address,rl_xx_endaddress;
	private RelativeLayout rl_cxcc,rl_paytype;
	private TextView tv_begin_address,tv_end_address,tv_load_time,tv_cxcc,tv_fk_type;
	private TextView tv_to_mapping,tv_send_goods,tv_begin_place,tv_end_place;
	private EditText tv_goods_name,et_goods_weight,et_cube,tv_cars,tv_shr_name,tv_lxdh_phone,tv_remake;
	private CheckBox cb_buy_insure,cb_carnum_ling,cb_carnum_zheng,cb_weight_tun,cb_weight_kg;
	/**
	 * Filled from the form views only inside toWarring, so sendGood must run after toWarring has
	 * refreshed them.
	 */
	private String begin_address,load_time,end_address,goods_name,goods_weight,cube,cars;
	private String begin_place,end_place;

	private String chooseType,chooseLenght,fk_type;
	/**
	 * Request code shared by both address pickers; CHOOSE_WHO records which end was asked for, 0
	 * for the start and 1 for the destination.
	 */
	private int CHOOSECITY = 1232;
	private int CHOOSE_WHO = 0;

	private static final int CHOOSECXCC = 121;
	private String beginProvice,beginCity,beginArea,endProvice,endCity,endArea;
	/**
	 * Kept whole, not only as text, because sendGood reads their coordinates for begin_lat,
	 * begin_lng, end_lat and end_lng.
	 */
	private Address fahuoAddress,shouhuoAddress;

	/**
	 * One map reused for every submission; sendGood clears it first so keys that are only
	 * sometimes added, such as meter_ton or car_type, do not carry over from an earlier attempt.
	 */
	HashMap<String, String> param = new HashMap<>();

	private String shr_name,lxdh_phone,remake;

	/**
	 * Set in onResume from the saved login object; it stays null if no login info is stored.
	 */
	private String token;

	@Override
	public View onCreateView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_car_sendsoods, null);
	}

	@Override
	public void onViewCreated(View view) {
		rl_begin_address = (RelativeLayout) view.findViewById(R.id.rl_begin_address);
		tv_begin_address = (TextView) view.findViewById(R.id.tv_begin_address);
		rl_xx_address = (RelativeLayout) view.findViewById(R.id.rl_xx_address);
		tv_begin_place = (TextView) view.findViewById(R.id.tv_begin_place);
		rl_end_address = (RelativeLayout) view.findViewById(R.id.rl_end_address);
		tv_end_address = (TextView) view.findViewById(R.id.tv_end_address);
		rl_xx_endaddress = (RelativeLayout) view.findViewById(R.id.rl_xx_endaddress);
		tv_end_place = (TextView) view.findViewById(R.id.tv_end_place);
		rl_loading_time = (RelativeLayout) view.findViewById(R.id.rl_loading_time);
		tv_load_time = (TextView) view.findViewById(R.id.tv_load_time);
		tv_goods_name = (EditText) view.findViewById(R.id.tv_goods_name);
		et_goods_weight = (EditText) view.findViewById(R.id.et_goods_weight);
		cb_weight_tun = (CheckBox) view.findViewById(R.id.cb_weight_tun);
		cb_weight_kg = (CheckBox) view.findViewById(R.id.cb_weight_kg);
		et_cube = (EditText) view.findViewById(R.id.et_cube);
		tv_cars = (EditText) view.findViewById(R.id.tv_cars);
		rl_cxcc = (RelativeLayout) view.findViewById(R.id.rl_cxcc);
		tv_cxcc = (TextView) view.findViewById(R.id.tv_cxcc);
		rl_paytype = (RelativeLayout) view.findViewById(R.id.rl_paytype);
		tv_fk_type = (TextView) view.findViewById(R.id.tv_fk_type);
		cb_buy_insure = (CheckBox) view.findViewById(R.id.cb_buy_insure);
		tv_shr_name = (EditText) view.findViewById(R.id.tv_shr_name);
		tv_lxdh_phone = (EditText) view.findViewById(R.id.tv_lxdh_phone);
		tv_remake = (EditText) view.findViewById(R.id.tv_remake);
		tv_to_mapping = (TextView) view.findViewById(R.id.tv_to_mapping);
		tv_send_goods = (TextView) view.findViewById(R.id.tv_send_goods);
		cb_carnum_ling = (CheckBox) view.findViewById(R.id.cb_carnum_ling);
		cb_carnum_zheng = (CheckBox) view.findViewById(R.id.cb_carnum_zheng);

		// The listeners are attached here, once the checkboxes have been found, because they refer
		// to each other.
		toCheck();
	}

	/**
	 * 重量
	 * 车辆数量的选择互斥
	 */
	private void toCheck(){
		// Each pair of boxes acts like a radio group. Checking one unchecks its partner, and
		// unchecking the only checked box checks it again. For example, if kg is checked while ton
		// is on, ton is unset; ton's listener then sees kg checked and does nothing. Pressing the
		// lone checked box re-checks it through its own listener.
		cb_carnum_zheng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (cb_carnum_ling.isChecked()){
						cb_carnum_ling.setChecked(false);
					}
				}else {
					if (!cb_carnum_ling.isChecked()){
						cb_carnum_zheng.setChecked(true);
					}
				}
			}
		});
		cb_carnum_ling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (cb_carnum_zheng.isChecked()){
						cb_carnum_zheng.setChecked(false);
					}
				}else {
					if (!cb_carnum_zheng.isChecked()){
						cb_carnum_ling.setChecked(true);
					}
				}
			}
		});
		/**
		 * 重量单位的选择互斥
		 */
		cb_weight_tun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (cb_weight_kg.isChecked()){
						cb_weight_kg.setChecked(false);
					}
				}else {
					if (!cb_weight_kg.isChecked()){
						cb_weight_tun.setChecked(true);
					}
				}
			}
		});
		cb_weight_kg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					if (cb_weight_tun.isChecked()){
						cb_weight_tun.setChecked(false);
					}
				}else {
					if (!cb_weight_tun.isChecked()){
						cb_weight_kg.setChecked(true);
					}
				}
			}
		});
	}

	@Override
	public void setClickLister() {
		// All of these route to onClick, which switches on the view id.
		rl_end_address.setOnClickListener(this);
		rl_begin_address.setOnClickListener(this);
		rl_loading_time.setOnClickListener(this);
		rl_cxcc.setOnClickListener(this);
		rl_paytype.setOnClickListener(this);
		tv_send_goods.setOnClickListener(this);
		tv_to_mapping.setOnClickListener(this);
	}

	@Override
	public void loadData(HashMap<String, String> params, String tag) {
		// Only the send_goods tag triggers a request; the fragment registers itself as the
		// callback first so that the reply reaches onResponse.
		if (tag!=null&&tag.equals("send_goods")){
			OkRequest.setIcall(this);
			String url = "https://api.freight.example/api2/car_deliver";
			PostRequest.post(getActivity(), params, url, tag);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_begin_address:
				// Must be set before launching the picker, since onActivityResult uses it to
				// decide which address the result fills.
				CHOOSE_WHO = 0;
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityChooseAddress.class);
				startActivityForResult(intent, CHOOSECITY);
				break;
			case R.id.rl_end_address:
				CHOOSE_WHO = 1;
				Intent endIntent = new Intent(getActivity(), ActivityChooseAddress.class);
				startActivityForResult(endIntent, CHOOSECITY);
				break;
			case R.id.rl_paytype:
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("付款方式");
				// The order of these labels matches the codes 1, 2 and 3 that sendGood maps them
				// to.
				final String[] types = {"发货前支付","发货后支付","线下支付"};
				builder.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						tv_fk_type.setText(types[i]);
					}
				});
				builder.show();
				break;
			case R.id.rl_loading_time:
				ChooseTimeNewDialog dia = ChooseTimeNewDialog.newInstance(getActivity());
				dia.setOnSureListener(new BaseDialogFragment.OnSureListener() {
					@Override
					public void doSure(Object o) {
						// The dialog is expected to return a string of the form day, space, time
						// slot, which sendGood splits apart.
						tv_load_time.setText((String)o);
					}
				});
				dia.show(getFragmentManager(),"time");
				break;
			case R.id.rl_cxcc:
				Intent cxccIntent = new Intent();
				cxccIntent.setClass(getActivity(), ChooseCxccActivity.class);
				startActivityForResult(cxccIntent, CHOOSECXCC);
				break;
			case R.id.tv_to_mapping:
				toWarring(1);
				break;
			case R.id.tv_send_goods:
				toWarring(0);
				break;
			default:
				break;
		}
	}

	private void sendGood(int action){
		//生成参数
		param.clear();
		param.put("token",token);
		param.put("transport_mode","car");
		param.put("goods_name",goods_name);
		param.put("begin_province",beginProvice);
		param.put("begin_city",beginCity);
		param.put("begin_area",beginArea);
		param.put("begin_place",begin_place);
		param.put("end_province",endProvice);
		param.put("end_city",endCity);
		param.put("end_area",endArea);
		param.put("end_place",end_place);
		// Splits a label such as "明天 不限" into the day part and the slot part. Here the day is
		// tomorrow, so loading_time becomes the current time plus one day in milliseconds, and the
		// slot "不限" is sent as an empty string.
		String[] splitTime = load_time.split(" ");
		if ("今天".equals(splitTime[0]) || "明天".equals(splitTime[0])){
			if ("今天".equals(splitTime[0])){
				Calendar calendar=Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// Adding zero days keeps the current moment, so "today" is sent as the time of
				// submission rather than midnight.
				calendar.add(Calendar.DAY_OF_YEAR, 0);
				Date today=calendar.getTime();
				param.put("loading_time",""+today.getTime());
			}else {
				Calendar calendar=Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				Date tomorrow=calendar.getTime();
				param.put("loading_time",""+tomorrow.getTime());
			}
		}else {
			// Any other day label is turned into a timestamp string by TimeStringToLongUtils.
			param.put("loading_time", TimeStringToLongUtils.getTime(splitTime[0]));
		}

		if ("不限".equals(splitTime[1])){
			param.put("loading_timeslot","");
		}else {
			param.put("loading_timeslot",splitTime[1]);
		}

		// The checkboxes keep only one unit selected once either has been checked, so the weight
		// normally goes under just one of meter_ton or meter_kg.
		if (cb_weight_tun.isChecked()){
			param.put("meter_ton",goods_weight);
		}
		if (cb_weight_kg.isChecked()){
			param.put("meter_kg",goods_weight);
		}
		// Volume is optional and sent only when typed; toWarring has already required at least one
		// of weight or volume.
		if (!"".equals(cube)){
			param.put("meter_bulks",cube);
		}

		// If the zero box is checked, car_num is 0. Otherwise an empty count means 1, so a blank
		// field with the whole-vehicle box checked still sends 1.
		if (cb_carnum_ling.isChecked()){
			param.put("car_num","0");
		}else {
			if ("".equals(cars)){
				param.put("car_num","1");
			}else {
				param.put("car_num",cars);
			}
		}

		if (chooseType!=null){
			param.put("car_type",chooseType);
		}
		if (chooseLenght!=null){
			// Strips the metre unit, so a choice of "9.6米" is sent as 9.6. The values "不限" and
			// "其他" were already turned into an empty string and 0 in onActivityResult.
			param.put("car_length",chooseLenght.replace("米", ""));
		}

		// No payment_method key is added if the text matches none of the three dialog labels.
		if ("发货前支付".equals(fk_type)){
			param.put("payment_method","1");
		}else if("发货后支付".equals(fk_type)){
			param.put("payment_method","2");
		}else if("线下支付".equals(fk_type)){
			param.put("payment_method","3");
		}

		if (cb_buy_insure.isChecked()){
			param.put("is_insurance","1");
		}else {
			param.put("is_insurance","0");
		}

		param.put("receiver_name",shr_name);
		param.put("receiver_phone",lxdh_phone);
		param.put("message",remake);
		param.put("begin_lat", "" + fahuoAddress.getLat());
		param.put("begin_lng",""+ fahuoAddress.getLng());
		param.put("end_lng", "" + shouhuoAddress.getLng());
		param.put("end_lat", "" + shouhuoAddress.getLat());

		// Action 0 submits straight away; any other value opens FixMappingActivity with the map
		// wrapped in a SerMap so it can travel as an Intent extra, along with the token.
		if (action == 0){
			loadData(param, "send_goods");
		}else {
			Intent intent1 = new Intent();
			SerMap serMap = new SerMap();
			serMap.setMap(param);
			intent1.putExtra("param",serMap);
			intent1.putExtra("token",token);
			intent1.setClass(getActivity(), FixMappingActivity.class);
			startActivity(intent1);
		}
	}

	/**
	 * 生成参数
	 * 预警
	 */
	private void toWarring(int action){
		// Checks run in screen order and stop at the first failure with a toast, so only one
		// message shows per press and sendGood runs only when every required value is present.
		begin_address = tv_begin_address.getText().toString();
		if ("".equals(begin_address)){
			ToastUtil.showToast(getActivity(),"请选择出发地");
			return;
		}
		end_address = tv_end_address.getText().toString();
		if ("".equals(end_address)){
			ToastUtil.showToast(getActivity(),"请选择目的地");
			return;
		}
		load_time = tv_load_time.getText().toString();
		if ("".equals(load_time)){
			ToastUtil.showToast(getActivity(),"请选择装货时间");
			return;
		}
		goods_name = tv_goods_name.getText().toString();
		if ("".equals(goods_name)){
			ToastUtil.showToast(getActivity(),"请输入货物名称");
			return;
		}

		goods_weight = et_goods_weight.getText().toString();
		// A weight is required only when a unit box is checked; if neither is checked, the volume
		// check below still covers it.
		if (cb_weight_tun.isChecked() && "".equals(goods_weight)){
			ToastUtil.showToast(getActivity(),"请输入货物重量");
			return;
		}else {
			if (cb_weight_kg.isChecked() && "".equals(goods_weight)){
				ToastUtil.showToast(getActivity(),"请输入货物重量");
				return;
			}
		}
		cube = et_cube.getText().toString();
		// Example: weight blank and volume "12" passes, while both blank fails here.
		if ("".equals(goods_weight) && "".equals(cube)){
			ToastUtil.showToast(getActivity(),"公斤/吨/方/至少填写一项");
			return;
		}

		// The zero box overrides whatever is typed in the count field.
		if (cb_carnum_ling.isChecked()){
			cars = "0";
		}else {
			cars = tv_cars.getText().toString();
		}

		fk_type = tv_fk_type.getText().toString();
		if ("".equals(fk_type)){
			ToastUtil.showToast(getActivity(),"请选择付款方式");
			return;
		}

		shr_name = tv_shr_name.getText().toString();
		if ("".equals(shr_name)){
			ToastUtil.showToast(getActivity(),"请输入收货人姓名");
			return;
		}
		lxdh_phone = tv_lxdh_phone.getText().toString();
		if ("".equals(lxdh_phone)){
			ToastUtil.showToast(getActivity(),"请输入收货人联系电话");
			return;
		}
		// The remark is optional and is passed on even when empty.
		remake = tv_remake.getText().toString();
		sendGood(action);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume so a login made elsewhere is picked up before the next
		// submission.
		LoginBean lb = (LoginBean) SPUtils.getObject(getActivity(),"login_info");
		if (lb!=null){
			token = lb.token;
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CHOOSECITY){
			// A null result, such as backing out of the picker, leaves the earlier address and its
			// views unchanged.
			if (data == null)
				return;
			if (CHOOSE_WHO == 0){
				fahuoAddress = (Address) data.getExtras().getSerializable("address");
				if (fahuoAddress != null){
					beginProvice = fahuoAddress.getProvince();
					beginCity = fahuoAddress.getCity();
					beginArea = fahuoAddress.getDistrict();
					begin_place = fahuoAddress.getDetail();
					// The summary view shows province, city and district joined without
					// separators, while the detail line is shown in its own row, which is made
					// visible here.
					tv_begin_address.setText(beginProvice+beginCity+beginArea);
					rl_xx_address.setVisibility(View.VISIBLE);
					tv_begin_place.setText(begin_place);
				}
			}else if(CHOOSE_WHO == 1){
				shouhuoAddress = (Address) data.getExtras().getSerializable("address");
				if (shouhuoAddress != null){
					endProvice = shouhuoAddress.getProvince();
					endCity = shouhuoAddress.getCity();
					endArea = shouhuoAddress.getDistrict();
					end_place = shouhuoAddress.getDetail();
					tv_end_address.setText(endProvice+endCity+endArea);
					rl_xx_endaddress.setVisibility(View.VISIBLE);
					tv_end_place.setText(end_place);
				}
			}
		}
		// Handles the vehicle type and length result. Both are stored even if only one is present,
		// but the label is updated only when both are.
		if(requestCode == CHOOSECXCC && data!= null){
			chooseType = data.getStringExtra("str_cx");
			chooseLenght = data.getStringExtra("str_cc");
			if ("不限".equals(chooseLenght)){
				chooseLenght = "";
			}
			if ("其他".equals(chooseLenght)){
				chooseLenght = "0";
			}
			if (chooseType!=null && chooseLenght!=null){
				// A length of "0" is shown as "其他" again, so the user sees the label while the
				// request gets the code.
				if ("0".equals(chooseLenght)){
					tv_cxcc.setText(chooseType+" 其他");
				}else {
					tv_cxcc.setText(chooseType+" "+chooseLenght);
				}
			}
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		if (bean!=null){
			String tag = bean.tag;
			// The reply body is cast to String and passed to showLoadError when the code is not
			// "0".
			String res = (String)bean.obj;
			if (tag.equals("send_goods")){
				if (bean.code.equals("0")){
					ToastUtil.showToast(getActivity(),"发货成功");
					// Posts "sendGoodsSuccess" on the EventBus for any screen listening for a
					// completed shipment.
					EventBus.getDefault().post("sendGoodsSuccess");
				}else {
					showLoadError(bean.code, res);
				}
			}
		}
	}
}
