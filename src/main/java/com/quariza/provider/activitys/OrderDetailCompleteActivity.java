/*
 * Shows the details of one order and the stage it has reached. finView binds the views, reads the
 * stored login info and the launching intent, and then requests the order detail. onResponse
 * parses the reply into an OrderBean, fills in the text fields, and shows or hides the status rows
 * based on the order status, deposit and payment fields. The insurance and captain-assignment
 * buttons open other screens for a result, and onActivityResult posts an EventBus event before
 * closing this screen. The phone icons dial numbers kept from the last reply, and every exit goes
 * through toFinish.
 */
package com.quariza.provider.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class OrderDetailCompleteActivity extends BaseActivity implements IHttpCall, View.OnClickListener {
	/**
	 * Set from the "order_push" extra. The value "true" sets the title with the extra false flag
	 * and makes toFinish start MainPagerActivity before finishing.
	 */
	private String is_push = "";
	/**
	 * 个人信息
	 */
	private CircleImageView profile_image, profile_image_captain;
	private RatingBar mRatingBar, mRatingBar_captain;
	private TextView tv_name, tv_company;
	private TextView tv_order_numbers;// 成交单数
	// 订单信息
	private TextView tv_ordernum, tv_goods_name, tv_goods_weight, tv_goods_deposit, tv_load_goods_times, tv_ship_type,
			tv_note;
	private RelativeLayout  rl_middle,rl_titleLeft, rl_titleRight;
	// 付款
	private TextView    tv_paytype, tv_transportcost, tv_insurance;
	private LinearLayout ll_buy_insurance;
	// 取货人
	private TextView tv_getgoods_name, tv_getgoods_address;
	// 船长信息
	private TextView tv__captain_name, tv_captain_company, tv_order_numbers_captain;
	private LinearLayout ll_captain_info;
	// 交易状态
	private TextView  tv_status,
			tv_status1, tv_status2, tv_status4, tv_status5;
	private LinearLayout ll_status1, ll_status2, ll_status3, ll_status4, ll_status5, ll_status6;
	private Button  btn_pay_insurance, btn_assigned_ship_captain;
	private ImageView iv_phone,iv_getgoods_phone,iv_phone_captain;
	
	/**
	 * token comes from the stored login info and order_number from the launching intent, and both
	 * are sent as the detail request parameters. status holds the intent extra, but onResponse
	 * uses a local variable parsed from the order instead.
	 */
	private String token, order_number, status;
	/**
	 * Assigned only after a successful detail parse; before that they are null when the phone
	 * icons pass them to PUB.CallPhone.
	 */
	private String shipperPhone, receiverPhone, captainPhone;
	/**
	 * Null until a detail response parses. It is passed as the "order_info" extra to the insurance
	 * and assignment screens.
	 */
	private OrderBean OB;// 订单信息对象

	private OrderFragment orderFragment;
	private ProgressBar pb;
	private LoginBean loginInfo;
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_order_detail2, null);
	}

	@Override
	protected void finView() {
		// Shown before binding the views. dissProgressBar hides it when there is no login info, or
		// when a detail reply arrives with an error code, empty data or parsed data.
		pb=(ProgressBar) findViewById(R.id.pb);
		showProgress(pb);
		// 个人信息
		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		profile_image_captain = (CircleImageView) findViewById(R.id.profile_image_captain);
		mRatingBar=(RatingBar) findViewById(R.id.mRatingBar);
		mRatingBar_captain=(RatingBar) findViewById(R.id.mRatingBar_captain);
		// 电话
		iv_phone=(ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone=(ImageView) findViewById(R.id.iv_getgoods_phone);
		iv_phone_captain=(ImageView) findViewById(R.id.iv_phone_captain);
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company=(TextView) findViewById(R.id.tv_company);
		
		tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
		
		
		/**
		 * 订单信息
		 */
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
		tv_goods_deposit = (TextView) findViewById(R.id.tv_goods_deposit);
		tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
		tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
		tv_note = (TextView) findViewById(R.id.tv_note);
		
		
		/**
		 * 付款
		 */
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_transportcost = (TextView) findViewById(R.id.tv_transportcost);
		tv_insurance = (TextView) findViewById(R.id.tv_insurance);
		
		
		/**
		 * 取货人
		 */
		tv_getgoods_name = (TextView) findViewById(R.id.tv_getgoods_name);
		tv_getgoods_address = (TextView) findViewById(R.id.tv_getgoods_address);
		
		/**
		 * 船长信息
		 */
		tv__captain_name = (TextView) findViewById(R.id.tv__captain_name);
		tv_captain_company = (TextView) findViewById(R.id.tv_captain_company);
		tv_order_numbers_captain = (TextView) findViewById(R.id.tv_order_numbers_captain);

		/**
		 * 交易状况
		 */
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_pay_insurance = (Button) findViewById(R.id.btn_pay_insurance);
		btn_assigned_ship_captain = (Button) findViewById(R.id.btn_assigned_ship_captain);
		// 电话
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone=(ImageView) findViewById(R.id.iv_getgoods_phone);
		iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
		
		// 布局
		ll_captain_info = (LinearLayout) findViewById(R.id.ll_captain_info);
		ll_buy_insurance = (LinearLayout) findViewById(R.id.ll_buy_insurance);
		ll_status1=(LinearLayout) findViewById(R.id.ll_status1);
		ll_status2=(LinearLayout) findViewById(R.id.ll_status2);
		ll_status3=(LinearLayout) findViewById(R.id.ll_status3);
		ll_status4=(LinearLayout) findViewById(R.id.ll_status4);
		ll_status5=(LinearLayout) findViewById(R.id.ll_status5);
		ll_status6=(LinearLayout) findViewById(R.id.ll_status6);
		
		tv_status1=(TextView) findViewById(R.id.tv_status1);
		tv_status2=(TextView) findViewById(R.id.tv_status2);
		tv_status4=(TextView) findViewById(R.id.tv_status4);
		tv_status5=(TextView) findViewById(R.id.tv_status5);
		
		// Detail loading and the title run only when stored login info exists. Without it no
		// request is sent and the progress bar shown above is dismissed.
		loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
		if (loginInfo != null) {
			status=getIntent().getStringExtra("status");
			token = loginInfo.token.toString();
			// getStringExtra returns null when the extra is absent, so the launching intent must
			// supply order_number or the toString call throws.
			order_number = getIntent().getStringExtra("order_number").toString();
			is_push=getIntent().getStringExtra("order_push");
			if("true".equals(is_push)){
				setTitle(iv_mainTitle,"订单详情",false);
			}else{
				setTitle(iv_mainTitle,"订单详情");
			}
			UpData();
		} else {
			dissProgressBar();
		}
	}

	/**
	 * Builds the detail request from the token and order number read in finView. The reply is
	 * handled later in onResponse under the tag "detail_order".
	 */
	private void UpData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	@SuppressLint("NewApi")
	@Override
	protected void setListener() {
		btn_pay_insurance.setOnClickListener(this);
		btn_assigned_ship_captain.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_getgoods_phone.setOnClickListener(this);
		iv_phone_captain.setOnClickListener(this);
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		// Registers this activity as the OkRequest callback before posting, so replies come back
		// through onResponse, which dispatches on the same tag strings. A tag matching neither
		// name sends nothing.
		if (tag != null) {
			OkRequest.setIcall(this);
			if (tag.equals("detail_order")) {
				PostRequest.postResultStrData(OrderDetailCompleteActivity.this, params,
						"https://api.provider.example/api2/supplier_order_details", tag);
			}
			// The reply to this request is handled in onResponse only by showing an error when the
			// code is not "0".
			if (tag.equals("edit_cost")) {
				PostRequest.post(OrderDetailCompleteActivity.this, params,
						"https://api.provider.example/api2/add_quote", tag);
			}

		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onResponse(MessageBean bean) {
		if (bean != null) {
			String tag = bean.tag;
			// code and obj are cast to String, so the request layer must deliver both as strings.
			// The code "0" marks success.
			String code = (String) bean.code;
			if (tag != null) {
				String res = (String) bean.obj;
				if (tag.equals("detail_order")) {
					if (code.equals("0")) {
						String data = JsonUtils.getJsonStr(res, "data");
						// An empty or absent "data" field hides the progress bar and returns
						// here.
						if (data == null || "".equals(data)) {
							dissProgressBar();
							return;
						}
						// status, deposit_time, deposit_amount, amount, pay_time and loading_time
						// arrive as strings and are parsed below, so each must hold a number or
						// parsing throws.
						OB = new Gson().fromJson(data, OrderBean.class);
						if (OB != null) {
							ImageLoader.getInstance().displayImage("http://cdn.provider.example/" + OB.user_avatar, profile_image);
							tv_name.setText("姓名:"+OB.user_name);
							String company=OB.logistics_name;
							if(TextUtils.isEmpty(company)){
								tv_company.setVisibility(View.GONE);
							}else{
								tv_company.setVisibility(View.VISIBLE);
								tv_company.setText("公司:"+company);
							}
							
							String num = OB. user_complete_order;
							
							tv_order_numbers.setText("成交单数: "+num);
							
							
							
							tv_ordernum.setText(OB.order_number);
							tv_goods_name.setText(OB.goods_name);
							// The unit suffix depends on meter_mode: "bulk" gives the cubic unit,
							// "container" gives the container unit, and any other value, including
							// null, falls back to tons. For example, meter "20" with mode "bulk"
							// shows 20 followed by the cubic unit.
							tv_goods_weight.setText(OB.meter + ("bulk".equals(OB.meter_mode) ? "立方" : "container".equals(OB.meter_mode) ? "集装箱" : "吨"));
							tv_goods_deposit.setText(OB.deposit_amount + "元");
							// When the value is zero or negative the load-time view is left
							// unchanged. Only a positive value is formatted as a date string.
							int time = Integer.parseInt(OB.loading_time);
							if (time > 0) {
								tv_load_goods_times.setText(TimeStringToLongUtils.getStringYearTime(OB.loading_time));
							}
							
							tv_ship_type.setText(OB.ship_type);
							tv_note.setText(OB.message);
							String pay_type=OB.payment_method;
							// payment_method "2" means online payment and any other value is
							// treated as offline, which also fills the fifth status line. pay_type
							// is read again in case 6 below.
							if(pay_type.equals("2")){
								tv_paytype.setText("线上付款");
								tv_status4.setText("货主已确认发货，等待货主支付运费");
							}else{
								tv_paytype.setText("线下付款");
								tv_status4.setText("货主已确认发货");
								tv_status5.setText("等待货主确认收货");
							}
							tv_transportcost.setText(OB.amount + "元");
							

							tv_getgoods_name.setText(OB.receiver_name);
							tv_getgoods_address
									.setText(OB.end_province + OB.end_city + OB.end_area + OB.end_place);

							tv__captain_name.setText(OB.driver_name);
							tv_captain_company.setText(OB.driver_logistics_name);
							tv_order_numbers_captain.setText(OB.payment_method);

							String insurance=OB.insurance_buy;
							// insurance_buy "0" means not bought; every other value is shown as
							// bought.
							if(insurance.equals("0")){
								tv_insurance.setText("未购买");
							}else{
								tv_insurance.setText("已购买");
							}
							
							
							// This local shadows the status field. The block below picks the top
							// rows: 8 and 0 each show one terminal line in ll_status1, and any
							// other status lets the deposit fields decide. For example, deposit
							// 100 with a positive deposit_time shows rows 1 and 2. Both zero hide
							// row 1 and show row 2 with the awaiting-assignment text. A mixed
							// case, such as deposit 100 with time 0, shows only row 1.
							int status = Integer.parseInt(OB.status);
							int deposit_time=Integer.parseInt(OB.deposit_time);
							float deposit_amount=Float.parseFloat(OB.deposit_amount);
							float amount=Float.parseFloat(OB.amount);
							int pay_time=Integer.parseInt(OB.pay_time);
							if ((status == 8)) {
								tv_status1.setText("已违约");
								ll_status1.setVisibility(View.VISIBLE);
							} 
							else if ( (status == 0)) {
								tv_status1.setText("已取消");
								ll_status1.setVisibility(View.VISIBLE);
							}else{
								if((deposit_amount > 0) && (deposit_time > 0)){
									ll_status1.setVisibility(View.VISIBLE);
									ll_status2.setVisibility(View.VISIBLE);
								}else if((deposit_amount ==0) && (deposit_time == 0)){
									ll_status1.setVisibility(View.GONE);
									ll_status2.setVisibility(View.VISIBLE);
									tv_status2.setText("订单已缔结，等待船主指派船舶和船长");
								}else{
									ll_status1.setVisibility(View.VISIBLE);
									ll_status2.setVisibility(View.GONE);
									
								}
								
							}
							// The later rows are set by status: 1 to 4 come before assignment, 5
							// offers insurance purchase, 6 depends on payment, and 7 shows rows 3
							// to 6. Statuses 0, 8 and any other value match no case, so rows 3 to
							// 6 are left as they are.
							switch (status) {
							case 1:
							case 2:
							case 3:
							case 4:
								// A paid deposit or no deposit at all shows the assign button.
								// With no deposit, rows 3 to 6 are not touched. The mixed case
								// hides rows 3 to 6 and does not show the button.
								if((deposit_amount > 0) && (deposit_time > 0)){
									btn_assigned_ship_captain.setVisibility(View.VISIBLE);
									ll_status3.setVisibility(View.GONE);
									ll_status4.setVisibility(View.GONE);
									ll_status5.setVisibility(View.GONE);
									ll_status6.setVisibility(View.GONE);
								}else if((deposit_amount ==0) && (deposit_time == 0)){
									btn_assigned_ship_captain.setVisibility(View.VISIBLE);
								}else{
									ll_status3.setVisibility(View.GONE);
									ll_status4.setVisibility(View.GONE);
									ll_status5.setVisibility(View.GONE);
									ll_status6.setVisibility(View.GONE);
									
								}
								
								break;
							case 5:
									// Status 5 hides the insurance text and shows the
									// ll_buy_insurance block together with row 3.
									tv_insurance.setVisibility(View.GONE);
									ll_buy_insurance.setVisibility(View.VISIBLE);
									ll_status3.setVisibility(View.VISIBLE);
									
									ll_status4.setVisibility(View.GONE);
									ll_status5.setVisibility(View.GONE);
									ll_status6.setVisibility(View.GONE);
								
								break;
							case 6:
								/**
								 * 线上付款
								 */
								if(pay_type.equals("2")){
									//已付款
									if((amount > 0) && pay_time>0){
										ll_status3.setVisibility(View.VISIBLE);
										ll_status4.setVisibility(View.VISIBLE);
										ll_status5.setVisibility(View.VISIBLE);
										ll_status6.setVisibility(View.GONE);
										
									}
									//未付款
									else{
										ll_status3.setVisibility(View.VISIBLE);
										ll_status4.setVisibility(View.VISIBLE);
										ll_status5.setVisibility(View.GONE);
										ll_status6.setVisibility(View.GONE);
									
									}
								}
								else{
									ll_status3.setVisibility(View.VISIBLE);
									ll_status4.setVisibility(View.VISIBLE);
									ll_status5.setVisibility(View.VISIBLE);
									ll_status6.setVisibility(View.GONE);
								}
								break;
							case 7:
								
								ll_status3.setVisibility(View.VISIBLE);
								ll_status4.setVisibility(View.VISIBLE);
								ll_status5.setVisibility(View.VISIBLE);
								ll_status6.setVisibility(View.VISIBLE);
								break;

							}
							// Assigned only after a successful parse; the three phone icons dial
							// these values.
							shipperPhone = OB.user_phone;
							receiverPhone = OB.receiver_phone;
							captainPhone = OB.driver_phone;
							
						}
						dissProgressBar();
					} else {
						dissProgressBar();
						// A non-zero code hides the progress bar and hands the code and payload to
						// showLoadError, leaving the views unfilled.
						showLoadError(bean.code, bean.obj);
					}

				}

				if (tag.equals("edit_cost")) {
					if (!code.equals("0")) {
						showLoadError(bean.code, bean.obj);
					}
				}

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes must both be 10010 for the insurance screen, or both 1001 for
		// the assignment screen. Each success shows a toast, sets result 1001 for the caller,
		// posts the string "1212" on EventBus, and then leaves through toFinish.
		if (requestCode == 10010 && resultCode == 10010) {
			ToastUtil.showToast(OrderDetailCompleteActivity.this, "购买成功!");
			setResult(1001);
			EventBus.getDefault().post("1212");
			toFinish();
		}
		if (requestCode == 1001 && resultCode == 1001) {
			ToastUtil.showToast(OrderDetailCompleteActivity.this, "指派成功!");
			EventBus.getDefault().post("1212");
			setResult(1001);
			toFinish();
		}

	}
	

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The phone numbers and OB are whatever the last detail reply set,
		// and they stay null before any reply.
		switch (v.getId()) {
		case R.id.iv_phone:
			PUB.CallPhone(OrderDetailCompleteActivity.this, shipperPhone);
			break;
		case R.id.iv_getgoods_phone:
			PUB.CallPhone(OrderDetailCompleteActivity.this, receiverPhone);
			break;
		case R.id.btn_pay_insurance:
			Intent intent4 = new Intent();
			intent4.setClass(OrderDetailCompleteActivity.this, NewAddInsuanceSlipActivity.class);
			intent4.putExtra("order_info", OB);
			startActivityForResult(intent4, 10010);
			break;
		case R.id.btn_assigned_ship_captain:
			Intent intent = new Intent();
			intent.setClass(OrderDetailCompleteActivity.this, AssignShipActivity.class);
			intent.putExtra("order_info", OB);
			startActivityForResult(intent, 1001);
			break;
		case R.id.iv_phone_captain:
			PUB.CallPhone(OrderDetailCompleteActivity.this, captainPhone);
			break;
		}
		
	}
	



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			// Only the first back event (repeat count 0) is consumed and routed through toFinish,
			// so push-opened screens also go through MainPagerActivity. Repeated events fall
			// through to the default handling.
			if (event.getRepeatCount() == 0) {
				toFinish();
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}

			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;

		}
		return result;

	}

	/**
	 * When is_push is "true", MainPagerActivity is started before this screen finishes. Otherwise
	 * the activity just finishes. Both the back key and onActivityResult use this path.
	 */
	private void toFinish() {
		if ("true".equals(is_push)) {
			startActivity(new Intent(this, MainPagerActivity.class));
			finish();
		} else {
			finish();
		}
	}
	
}
