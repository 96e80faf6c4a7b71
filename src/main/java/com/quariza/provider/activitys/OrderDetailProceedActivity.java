/*
 * Shows one order's details and lets the user act on it. finView binds the views, reads the saved
 * login and the intent extras, and sends a "detail_order" request through loadData. onResponse
 * parses the reply into OB, fills the text fields, and chooses which status rows and buttons are
 * visible from the order status, the deposit values and the payment type. onClick dials the stored
 * phone numbers or opens the insurance and assign-ship screens with OB. onActivityResult and the
 * back key both close through toFinish, which returns to MainPagerActivity when the screen was
 * opened from a push.
 */
package com.quariza.provider.activitys;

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

/**
 * 订单详情
 */
public class OrderDetailProceedActivity extends BaseActivity implements IHttpCall,View.OnClickListener {
	private ImageView iv_phone;
	private ImageView iv_getgoods_phone;
	private TextView tv_getgoods_address;
	private RatingBar mRatingBar;
	private RatingBar mRatingBar_captain;
	private TextView tv_name;
	private RelativeLayout rl_titleLeft;
	private TextView tv_order_numbers;
	private TextView tv_ordernum, tv_order_numbers_captain;
	private TextView tv_getgoods_name;
	private Button btn_pay_insurance;
	private Button btn_assigned_ship_captain;
	private ProgressBar pb;
	private TextView tv_ship_type;
	/**
	 * Read from SPUtils under "login_info". When it is null, no request is sent and the progress
	 * bar is hidden at once.
	 */
	private LoginBean loginInfo;
	private TextView tv_status;
	private String token;
	private String order_number;
	private CircleImageView profile_image, profile_image_captain;
	/**
	 * Set from the "status" intent extra. onResponse declares its own int status from OB.status,
	 * and that local value is the one that drives the layout.
	 */
	private String status;
	private ImageView iv_phone_captain;
	private TextView tv__captain_name;
	private TextView tv_captain_company;
	private TextView tv_company;
	private TextView tv_insurance;
	private TextView tv_paytype;
	private TextView tv_transportcost;
	private TextView tv_status1, tv_status2, tv_status4, tv_status5;
	private TextView tv_goods_name;
	private TextView tv_goods_weight;
	private TextView tv_goods_deposit;
	private RelativeLayout rl_middle;
	private RelativeLayout rl_titleRight;
	private LinearLayout ll_captain_info;
	private LinearLayout ll_buy_insurance;
	private LinearLayout ll_status1;
	private LinearLayout ll_status2;
	private LinearLayout ll_status3;
	private LinearLayout ll_status4;
	private LinearLayout ll_status5;
	private LinearLayout ll_status6;
	private TextView tv_note;
	private TextView tv_load_goods_times;
	private String receiverPhone;
	private String captainPhone;
	private String shipperPhone;
	/**
	 * The parsed order. It stays null until a "detail_order" reply succeeds, and it is passed to
	 * both child screens as the "order_info" extra.
	 */
	private OrderBean OB;
	private OrderFragment orderFragment;
	/**
	 * Holds the "order_push" extra, which may be null. "true".equals(is_push) treats null like any
	 * other non-"true" value, and that choice changes both the title call and how toFinish closes
	 * the screen.
	 */
	private String is_push = "";
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_order_detail2, null);
	}

	@Override
	protected void finView() {
		pb=(ProgressBar) findViewById(R.id.pb);
		// The progress bar shows before any data arrives. Every later path hides it through
		// dissProgressBar: no login, empty data, success or error.
		showProgress(pb);
		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		profile_image_captain = (CircleImageView) findViewById(R.id.profile_image_captain);
		mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
		mRatingBar_captain = (RatingBar) findViewById(R.id.mRatingBar_captain);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
	
		iv_getgoods_phone = (ImageView)findViewById(R.id.iv_getgoods_phone) ;
		iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
		tv_goods_deposit = (TextView) findViewById(R.id.tv_goods_deposit);
		tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
		tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_transportcost = (TextView) findViewById(R.id.tv_transportcost);

		tv_insurance = (TextView) findViewById(R.id.tv_insurance);

		tv_getgoods_name = (TextView)findViewById(R.id.tv_getgoods_name);
		tv_getgoods_address = (TextView) findViewById(R.id.tv_getgoods_address);
		tv__captain_name = (TextView) findViewById(R.id.tv__captain_name);
		tv_captain_company = (TextView) findViewById(R.id.tv_captain_company);

		tv_order_numbers_captain = (TextView) findViewById(R.id.tv_order_numbers_captain);

		tv_status = (TextView) findViewById(R.id.tv_status);

		btn_pay_insurance = (Button) findViewById(R.id.btn_pay_insurance);

		btn_assigned_ship_captain = (Button) findViewById(R.id.btn_assigned_ship_captain);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
		iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);

		ll_captain_info = (LinearLayout) findViewById(R.id.ll_captain_info);

		ll_buy_insurance = (LinearLayout) findViewById(R.id.ll_buy_insurance);
		// 状态栏

		ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
		ll_status2 = (LinearLayout) findViewById(R.id.ll_status2);
		
		
		ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
		ll_status4 = (LinearLayout) findViewById(R.id.ll_status4);
		ll_status5 = (LinearLayout) findViewById(R.id.ll_status5);
		ll_status6 = (LinearLayout) findViewById(R.id.ll_status6);

		tv_status1 = (TextView) findViewById(R.id.tv_status1);
		tv_status2 = (TextView) findViewById(R.id.tv_status2);
		
		tv_status4 = (TextView) findViewById(R.id.tv_status4);
		tv_status5 = (TextView) findViewById(R.id.tv_status5);

		loginInfo = (LoginBean) SPUtils.getObject(this,"login_info");
		if(loginInfo!=null){
			status = getIntent().getStringExtra("status");
			token = loginInfo.token.toString();
			// The "order_number" extra is a precondition, because calling toString on a missing
			// extra throws a NullPointerException.
			order_number = getIntent().getStringExtra("order_number").toString();
			is_push = getIntent().getStringExtra("order_push");
			if("true".equals (is_push)){
				setTitle(iv_mainTitle,"订单详情",false);
			}else{
				setTitle(iv_mainTitle,"订单详情");
			}
			
			UpData();
		}else{
			dissProgressBar();
		}

		
	}
/**
 * 数据请求 更新
 */
	private void UpData() {
		// Sends the token and order number under the tag "detail_order", and onResponse handles
		// the reply under that same tag.
		HashMap<String , String> params = new HashMap<String, String>();
		params.put("token",token);
		params.put("order_number",order_number);
		this.loadData(params,"detail_order");
	}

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
		if(tag!=null){
			// The activity is registered as the callback before posting, so that the result comes
			// back to onResponse.
			OkRequest.setIcall(this);
			if(tag.equals("detail_order")){
				// The detail request uses postResultStrData, and onResponse reads bean.obj as a
				// String JSON body, from which it takes the "data" field.
				PostRequest.postResultStrData(this, params, "https://api.provider.example/api2/supplier_order_details", tag);
			}
			if(tag.equals("edit_cost")){
				PostRequest.post(this, params, "https://api.provider.example/api2/add_quote", tag);
			}
		}
	}
	@Override
	public void onResponse(MessageBean bean) {
		if(bean!=null){
			String tag =bean.tag;
			String code = (String) bean.code;
			if (tag != null) {
				String res = (String) bean.obj;
				if(tag.equals("detail_order")){
					if(code.equals("0")){
						String data = JsonUtils.getJsonStr(res, "data");
						// When "data" is missing or empty, the progress bar is hidden and the
						// layout keeps its inflated defaults.
						if(data==null||"".equals(data)){
							dissProgressBar();
							return;
						}
						OB = new Gson().fromJson(data, OrderBean.class);
						if (OB != null) {
							// The avatar is loaded from the CDN base URL with OB.user_avatar
							// appended as a relative path.
							ImageLoader.getInstance().displayImage(
									"http://cdn.provider.example/"+ OB.user_avatar,profile_image);
							tv_name.setText("姓名:" + OB.user_name);
							String logistics_name = OB.logistics_name;
							// The company line is hidden when logistics_name is null or empty, and
							// shown with a "公司:" prefix otherwise.
							if (TextUtils.isEmpty(logistics_name)) {
								tv_company.setVisibility(View.GONE);
							} else {
								tv_company.setVisibility(View.VISIBLE);
								tv_company.setText("公司:" + logistics_name);

							}
							String user_complete_order = OB.user_complete_order;
							tv_order_numbers.setText("成交单数: " + user_complete_order);
							tv_ordernum.setText(OB.order_number);
								tv_goods_name
										.setText(OB.goods_name);
									tv_goods_weight.setText(OB.meter
										+ "吨");
								tv_goods_deposit.setText(OB.deposit_amount
										+ "元");
							// The loading time is parsed as an int and shown only when it is
							// positive. For example, "0" leaves the field with its layout text.
							int time = Integer
									.parseInt(OB.loading_time);
							if (time > 0) {
								tv_load_goods_times
										.setText(TimeStringToLongUtils
												.getStringYearTime(OB.loading_time));
							}

							tv_ship_type.setText(OB.ship_type);
							tv_note.setText(OB.message);

							String pay_type = OB.payment_method;
							// A payment_method of "2" labels the order as paid online. Any other
							// value is labeled offline. This branch also sets the tv_status4 and
							// tv_status5 texts that the status rows below reveal.
							if(pay_type.equals("2")){
								tv_paytype.setText("线上付款");
								tv_status4.setText("货主已确认发货，等待货主支付运费");
							}else{
								tv_paytype.setText("线下付款");
								tv_status4.setText("货主已确认发货");
								tv_status5.setText("等待货主确认收货");
							}
							
							tv_transportcost.setText(OB.amount+"元");
							
							 tv_getgoods_name.setText(OB.receiver_name);
							tv_getgoods_address
									.setText(OB.end_province
											+ OB.end_city
											+ OB.end_area
											+ OB.end_place);
							tv_order_numbers_captain.setText(OB.payment_method);

							 
							String insurance_buy=OB.insurance_buy;
							if(insurance_buy.equals("0")){
								tv_insurance.setText("未购买");
							}else{
								tv_insurance.setText("已购买");
							}
							
							// These numeric fields decide which rows are visible, and each must
							// parse as a number.
							int status = Integer
									.parseInt(OB.status);
							int deposit_time = Integer.parseInt(OB.deposit_time);
							float deposit_amount = Float.parseFloat(OB.deposit_amount);
							float amount = Float.parseFloat(OB.amount);
							int pay_time = Integer.parseInt(OB.pay_time);
							
							// This first chain decides rows 1 and 2. For example, with status 3,
							// deposit_amount 50 and deposit_time 5, both rows show. With both at
							// 0, row 1 is hidden and row 2 shows the "contract concluded" text.
							// With 50 and 0, only row 1 shows. Statuses 8 and 0 take priority and
							// only relabel row 1.
							if(status==8){
								tv_status1.setText("已违约");
								ll_status1.setVisibility(View.VISIBLE);
							}else if(status==0){
								tv_status1.setText("已取消");
								ll_status1.setVisibility(View.VISIBLE);
							}else if(deposit_amount>0&&deposit_time>0){
								ll_status1.setVisibility(View.VISIBLE);
								ll_status2.setVisibility(View.VISIBLE);
							}else if(deposit_amount==0&&deposit_time==0){
								ll_status1.setVisibility(View.GONE);
								ll_status2.setVisibility(View.VISIBLE);
								tv_status2.setText("订单已缔结，等待船主指派船舶和船长");
							}else{
								ll_status1.setVisibility(View.VISIBLE);
								ll_status2.setVisibility(View.GONE);
							}
							
							// Statuses 1 to 4 fall through to one shared block. Statuses 0 and 8
							// change nothing further, and other values match no case.
							switch (status) {
							case 0://   已取消
								break;
							case 1:
								
							case 2:
								
							case 3:
								
							case 4:
								 
								// For example, status 2 with deposit 50 and time 5 shows the
								// assign button and hides rows 3 to 6. When both are 0, only the
								// button is shown. A mixed pair hides the rows and leaves the
								// button as laid out.
								if(deposit_amount>0&&deposit_time>0){
									btn_assigned_ship_captain.setVisibility(View.VISIBLE);
									ll_status3.setVisibility(View.GONE);
									ll_status4.setVisibility(View.GONE);
									ll_status5.setVisibility(View.GONE);
									ll_status6.setVisibility(View.GONE);
								}else if(deposit_amount==0&&deposit_time==0){
									btn_assigned_ship_captain.setVisibility(View.VISIBLE);
								}else{
									ll_status3.setVisibility(View.GONE);
									ll_status4.setVisibility(View.GONE);
									ll_status5.setVisibility(View.GONE);
									ll_status6.setVisibility(View.GONE);
								}
								
								
								break;
							// At status 5, the insurance text is replaced by the buy-insurance
							// block, and row 3 is the only later row shown.
							case 5:
								tv_insurance.setVisibility(View.GONE);
								ll_buy_insurance.setVisibility(View.VISIBLE);
								ll_status3.setVisibility(View.VISIBLE);
								
								ll_status4.setVisibility(View.GONE);
								ll_status5.setVisibility(View.GONE);
								ll_status6.setVisibility(View.GONE);
								break;
							case 6:
								// With online payment, row 5 appears only once both amount and
								// pay_time are positive. For example, amount 1200 with pay_time 0
								// shows rows 3 and 4 only. Offline payment always shows rows 3 to
								// 5.
								if(pay_type.equals("2")){
									if(amount>0&&pay_time>0){
										ll_status3.setVisibility(View.VISIBLE);
										ll_status4.setVisibility(View.VISIBLE);
										ll_status5.setVisibility(View.VISIBLE);
										ll_status6.setVisibility(View.GONE);
									}else{
										ll_status3.setVisibility(View.VISIBLE);
										ll_status4.setVisibility(View.VISIBLE);
										ll_status5.setVisibility(View.GONE);
										ll_status6.setVisibility(View.GONE);
									}
								}else{
									ll_status3.setVisibility(View.VISIBLE);
									ll_status4.setVisibility(View.VISIBLE);
									ll_status5.setVisibility(View.VISIBLE);
									ll_status6.setVisibility(View.GONE);
								}
								
								break;
							// Status 7 shows every later row from 3 to 6.
							case 7:
								ll_status3.setVisibility(View.VISIBLE);
								ll_status4.setVisibility(View.VISIBLE);
								ll_status5.setVisibility(View.VISIBLE);
								ll_status6.setVisibility(View.VISIBLE);
								break;
							case 8://   违约
								break;
							}
							// The phone numbers are saved for onClick. They stay null until a
							// detail reply succeeds with a non-null OB.
							shipperPhone = OB.user_phone;
							receiverPhone = OB.receiver_phone;
						}
						dissProgressBar();
					}else{
						dissProgressBar();
						// A non-"0" code hides the progress bar and passes the code and body to
						// the base class's error display.
						showLoadError(bean.code, bean.obj);
					}
					
				}
				if(tag.equals("edit_cost")){
					if(code.equals("0")){
						
					}else{
						// A failed "edit_cost" reply shows the same error display as a failed
						// detail reply.
						showLoadError(bean.code, bean.obj);
					}
				}
				
			
			}
			
		}
		
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10010 belongs to the insurance screen, and the result code must also be
		// 10010. On that result, the screen shows a toast, sets result 1001, posts the string
		// "1212" on EventBus and closes.
		if(requestCode == 10010 && resultCode == 10010){
			ToastUtil.showToast(this, "购买成功!");
			setResult(1001);
			EventBus.getDefault().post("1212");
			toFinish();
		}
		 // Request code 1001 is the assign-ship screen, and both codes must be 1001. It follows
		 // the same steps as the insurance result, except that the toast reads "指派成功!".
		 if (requestCode == 1001 && resultCode == 1001) {
			ToastUtil.showToast(this, "指派成功!");
			EventBus.getDefault().post("1212");
			setResult(1001);
			toFinish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.iv_phone:
				// 货主电话
				
				PUB.CallPhone(this, shipperPhone);

				break;
			case R.id.iv_getgoods_phone:
				// 收货人电话
				PUB.CallPhone(this, receiverPhone);

				break;
			
			case R.id.btn_pay_insurance://购买保险
				Intent intent4 = new Intent();
				intent4.setClass(this, NewAddInsuanceSlipActivity.class);
				// OB is passed as it is at the moment of the tap, so it is null if the detail
				// reply has not arrived yet.
				intent4.putExtra("order_info", OB);
				startActivityForResult(intent4, 10010);
				break;
			case R.id.btn_assigned_ship_captain:
				Intent intent = new Intent();
				intent.setClass(this, AssignShipActivity.class);
				intent.putExtra("order_info", OB);
				startActivityForResult(intent, 1001);
				break;
			case R.id.iv_phone_captain:
				PUB.CallPhone(this, captainPhone);

				break;
			default:
				break;
		}
	}
	
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// Only the first back-key event of a press is handled (repeat count 0). It goes
			// through toFinish so that a push-opened screen returns to the main pager, and true
			// marks the event as handled.
			if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
				toFinish();
                return true;   
            }
            return super.onKeyDown(keyCode, event);  
		}
		
		private void toFinish(){
			// A push-opened screen starts MainPagerActivity before finishing, so closing it leads
			// back into the app. Otherwise the screen just finishes.
			if("true".equals(is_push)){
				startActivity(new Intent(OrderDetailProceedActivity.this, MainPagerActivity.class));
				finish();
			}else{
				finish();
			}	
		}
	}
