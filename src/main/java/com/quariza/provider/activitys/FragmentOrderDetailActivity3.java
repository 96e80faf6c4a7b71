/*
 * Shows one order's details: finView binds every widget and, when a saved login exists, posts the
 * token and order number under tag "detail_order". onResponse parses the reply's "data" object
 * into an OrderBean, fills the widgets and decides which status rows and buttons are visible. The
 * parsed OB and three phone numbers stay in fields so that onClick can pass the order to the
 * insurance or assign-captain screens and open the dialer. Those child screens report success
 * through onActivityResult, which shows a toast, returns result 1001 to the caller and closes this
 * screen.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.fragment.OrderFragment;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class FragmentOrderDetailActivity3 extends BaseActivity implements
		IHttpCall, android.view.View.OnClickListener {
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_order_detail2, null);
	}

	/**
	 * Filled from the OrderBean in onResponse; tv_status1, 2, 4 and 5 carry status-row messages,
	 * and there is no tv_status3 field, so row 3 keeps its layout text.
	 */
	private TextView tv_goods_name, tv_goods_weight, tv_goods_deposit,
			tv_load_goods_times, tv_paytype, tv_name, tv_company,
			tv_order_numbers, tv_ordernum, tv_ship_type, tv_note,
			tv_transportcost, tv_insurance, tv_getgoods_name,
			tv_getgoods_address, tv_captain_company, tv__captain_name,
			tv_order_numbers_captain, tv_status, tv_status1, tv_status2,
			tv_status4, tv_status5;
	private ImageView iv_phone, iv_getgoods_phone, iv_phone_captain;
	/**
	 * Timeline rows whose visibility onResponse sets from the status, deposit and payment values;
	 * ll_buy_insurance is made visible only for status 5.
	 */
	private LinearLayout ll_status1, ll_status2, ll_status3, ll_status4,
			ll_status5, ll_status6, ll_captain_info, ll_buy_insurance;
	private Button btn_pay_insurance, btn_assigned_ship_captain;

	private CircleImageView profile_image, profile_image_captain;
	private RatingBar mRatingBar, mRatingBar_captain;
	/**
	 * token comes from the saved login and order_number from the intent, and both go into every
	 * detail request.
	 */
	private String token, order_number, status;
	/**
	 * Null until a detail reply parses; onClick passes it as "order_info" to the child screens.
	 */
	private OrderBean OB;
	private LoginBean loginInfo;
	private OrderFragment orderFragment;
	/**
	 * Copied from OB at the end of a successful parse and used by the three dial buttons.
	 */
	private String shipperPhone,receiverPhone,captainPhone;
	private ProgressBar pb;
	@SuppressWarnings("static-access")
	@Override
	protected void finView() {
		// 设置标题
		setTitle(iv_mainTitle, "订单详情");
		pb = (ProgressBar) findViewById(R.id.pb);
		// The progress bar stays up until onResponse handles the detail reply.
		showProgress(pb);
		// 头像与评分控件
		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		profile_image_captain = (CircleImageView) findViewById(R.id.profile_image_captain);
		mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
		mRatingBar_captain = (RatingBar) findViewById(R.id.mRatingBar_captain);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
		iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
		// 基本信息控件
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		// 货物信息控件
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
		tv_goods_deposit = (TextView) findViewById(R.id.tv_goods_deposit);
		tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
		tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
		tv_note = (TextView) findViewById(R.id.tv_note);
		// 交易信息控件
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_transportcost = (TextView) findViewById(R.id.tv_transportcost);
		tv_insurance = (TextView) findViewById(R.id.tv_insurance);
		// 收货人信息控件
		tv_getgoods_name = (TextView) findViewById(R.id.tv_getgoods_name);
		tv_getgoods_address = (TextView) findViewById(R.id.tv_getgoods_address);
		// 船长信息控件
		tv__captain_name = (TextView) findViewById(R.id.tv__captain_name);
		tv_captain_company = (TextView) findViewById(R.id.tv_captain_company);
		tv_order_numbers_captain = (TextView) findViewById(R.id.tv_order_numbers_captain);
		// 底部控件
		tv_status = (TextView) findViewById(R.id.tv_status);
		btn_pay_insurance = (Button) findViewById(R.id.btn_pay_insurance);
		btn_assigned_ship_captain = (Button) findViewById(R.id.btn_assigned_ship_captain);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
		iv_phone_captain = (ImageView) findViewById(R.id.iv_phone_captain);
		// 根据订单不同展示不同的布局
		ll_captain_info = (LinearLayout) findViewById(R.id.ll_captain_info);
		ll_buy_insurance = (LinearLayout) findViewById(R.id.ll_buy_insurance);
		ll_status1 = (LinearLayout) findViewById(R.id.ll_status1);
		ll_status2 = (LinearLayout) findViewById(R.id.ll_status2);
		ll_status3 = (LinearLayout) findViewById(R.id.ll_status3);
		ll_status4 = (LinearLayout) findViewById(R.id.ll_status4);
		ll_status5 = (LinearLayout) findViewById(R.id.ll_status5);
		ll_status6 = (LinearLayout) findViewById(R.id.ll_status6);
		// 状态时间显示
		tv_status1 = (TextView) findViewById(R.id.tv_status1);
		tv_status2 = (TextView) findViewById(R.id.tv_status2);
		tv_status4 = (TextView) findViewById(R.id.tv_status4);
		tv_status5 = (TextView) findViewById(R.id.tv_status5);
		// 登录信息
		loginInfo = (LoginBean) SPUtils.getObject(this,
				"login_info");
		// Without a saved login nothing is requested, so the screen keeps its layout defaults.
		if (loginInfo != null) {
			status = getIntent().getStringExtra("status");
			token = loginInfo.token.toString();
			// The caller must supply "order_number"; calling toString on a missing extra throws a
			// NullPointerException.
			order_number = getIntent().getStringExtra("order_number")
					.toString();
			UpData();
		}

	}

	/**
	 * The reply arrives in onResponse under tag "detail_order".
	 */
	private void UpData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	@Override
	protected void setListener() {
		btn_pay_insurance.setOnClickListener(this);
		btn_assigned_ship_captain.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_getgoods_phone.setOnClickListener(this);
		iv_phone_captain.setOnClickListener(this);
	}

	/**
	 * Registers this activity with OkRequest first so that the reply comes back into onResponse,
	 * then posts to one endpoint chosen by tag; an unknown tag registers the callback but posts
	 * nothing.
	 */
	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if (null == tag) {
			return;
		}
		OkRequest.setIcall(this);
		if (tag.equals("detail_order")) {
			// The detail reply is read as a raw string: onResponse casts bean.obj to String and
			// extracts "data" itself.
			PostRequest.postResultStrData(this, params,
					"https://api.logistics.example/api/supplier_order_details", tag);
		}
		if(tag.equals("edit_cost")){
			// A quote request; onResponse reports only its failure.
			PostRequest.post(this, params, "https://api.logistics.example/api/add_quote", tag);
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		if (null == bean) {
			return;
		}
		String tag = bean.tag;
		// code and obj are cast to String before the tag is checked, for both tags.
		String code = (String) bean.code;
		if (null == tag) {
			return;
		}	
		String res = (String) bean.obj;

		if (tag.equals("detail_order")) {
			if (code.equals("0")) {
				String data = JsonUtils.getJsonStr(res, "data");

				// A missing or empty data object only dismisses the progress bar, and the widgets
				// keep their layout text.
				if (data == null || "".equals(data)) {
					dissProgressBar();
					return;
				}
				OB = new Gson().fromJson(data, OrderBean.class);
				if (null != OB) {
					//头像
					ImageLoader.getInstance().displayImage(
							"http://cdn.logistics.example/" + OB.user_avatar,
							profile_image);
					tv_name.setText("姓名:" + OB.user_name);
					String logistics_name = OB.logistics_name;
					if (TextUtils.isEmpty(logistics_name)) {
						tv_company.setVisibility(View.GONE);
					} else {
						tv_company.setVisibility(View.VISIBLE);
						tv_company.setText("公司:"
								+ logistics_name);
					}

					String user_complete_order = OB.user_complete_order;
					tv_order_numbers.setText("成交单数: " + user_complete_order);
					tv_ordernum.setText(OB.order_number);
					
					//货物信息
					tv_goods_name.setText(OB.goods_name);
					// The unit comes from meter_mode: "bulk" gives cubic metres, "container" gives
					// containers, and anything else, null included, gives tonnes. For example,
					// meter "20" with "bulk" shows "20立方".
					tv_goods_weight.setText(OB.meter + ("bulk".equals(OB.meter_mode) ? "立方" : "container".equals(OB.meter_mode) ? "集装箱" : "吨"));
					tv_goods_deposit.setText(OB.deposit_amount + "元");
					// loading_time must be an integer string, or parseInt throws
					// NumberFormatException; only a positive value is formatted as a date, and
					// zero leaves the field unset.
					int time = Integer.parseInt(OB.loading_time);
					if (time > 0) {
						tv_load_goods_times.setText(TimeStringToLongUtils
								.getStringYearTime(OB.loading_time));
					}
					tv_ship_type.setText(OB.ship_type);
					tv_note.setText(OB.message);
					//交易信息
					String pay_type = OB.payment_method;
					// Payment method "2" means online: row 4 then waits for freight payment and
					// tv_status5 keeps its layout text. Any other value is treated as offline.
					if (pay_type.equals("2")) {
						tv_paytype.setText("线上付款");
						tv_status4.setText("货主已确认发货，等待货主支付运费");
					} else {
						tv_paytype.setText("线下付款");
						tv_status4.setText("货主已确认发货");
						tv_status5.setText("等待货主确认收货");
					}
					tv_transportcost.setText(OB.amount + "元");
					//收货人信息
					tv_getgoods_name.setText(OB.receiver_name);
					tv_getgoods_address.setText(OB.end_province + OB.end_city
							+ OB.end_area + OB.end_place);
					//船长信息
					tv__captain_name.setText(OB.driver_name);
					tv_captain_company.setText(OB.driver_logistics_name);
					tv_order_numbers_captain.setText(OB.payment_method);

					String insurance_buy = OB.insurance_buy;
					// Any insurance_buy value other than "0" counts as purchased.
					if (insurance_buy.equals("0")) {
						tv_insurance.setText("未购买");
					} else {
						tv_insurance.setText("已购买");
					}
					//布局展示判断
					int status=Integer.parseInt(OB.status);
					int deposit_time=Integer.parseInt(OB.deposit_time);
					float deposit_amount=Float.parseFloat(OB.deposit_amount);
					float amount=Float.parseFloat(OB.amount);
					int pay_time=Integer.parseInt(OB.pay_time);
					// Breached (8) and cancelled (0) orders show only row 1 with that label; for
					// any other status, rows 1 and 2 depend on the deposit.
					if(status==8){
						tv_status1.setText("已违约");
						ll_status1.setVisibility(View.VISIBLE);
					}else if(status==0){
						tv_status1.setText("已取消");
						ll_status1.setVisibility(View.VISIBLE);
					}else{
						//定金展示判断
						if(deposit_amount>0&&deposit_time>0){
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
					}
					// A second pass picks the later rows and buttons by status; 0, 8 and unknown
					// values fall to default and change nothing here.
					switch (status) {
					case 1:
					case 2:
					case 3:
					case 4:
						// For status 1–4 the assign-captain button appears when the deposit is
						// either fully paid or absent; in the absent case rows 3–6 keep their
						// layout visibility, and the mixed case only hides those rows.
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
					case 5:
						// Status 5 replaces the insurance text with the purchase section and shows
						// row 3 only.
						tv_insurance.setVisibility(View.GONE);
						ll_buy_insurance.setVisibility(View.VISIBLE);
						ll_status3.setVisibility(View.VISIBLE);
						ll_status4.setVisibility(View.GONE);
						ll_status5.setVisibility(View.GONE);
						ll_status6.setVisibility(View.GONE);
						break;
					case 6:
						
						// Status 6 shows row 5 only once freight is paid, meaning amount and
						// pay_time are both positive.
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
						break;
					case 7:
						// Status 7 shows all of rows 3–6.
						ll_status3.setVisibility(View.VISIBLE);
						ll_status4.setVisibility(View.VISIBLE);
						ll_status5.setVisibility(View.VISIBLE);
						ll_status6.setVisibility(View.VISIBLE);
						break;

					default:
						
						break;
					}
					shipperPhone=OB.user_phone;
					receiverPhone=OB.receiver_phone;
					captainPhone = OB.driver_phone;
					
				}
				// Also reached when Gson returns null, so the progress bar closes after any code
				// "0" reply that has data.
				dissProgressBar();
			} else {
				dissProgressBar();
				// Non-zero codes pass the raw code and payload to the base class error display.
				showLoadError(bean.code, bean.obj);
			}
		}
		if(tag.equals("edit_cost")){
			// A successful quote gives no visible feedback.
			if(!code.equals("0")){
				showLoadError(bean.code, bean.obj);
			}		
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10010 from the insurance screen means a purchase succeeded; this screen then
		// finishes with result 1001, the same code as after an assignment.
		if (requestCode == 10010 && resultCode == 10010) {
			ToastUtil.showToast(FragmentOrderDetailActivity3.this, "购买成功!");
			setResult(1001);
			finish();
		}
		// Result 1001 from AssignShipActivity means a captain was assigned, and it is handled the
		// same way.
		if (requestCode == 1001 && resultCode == 1001) {
			ToastUtil.showToast(FragmentOrderDetailActivity3.this, "指派成功!");
			setResult(1001);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay_insurance:
			// 购买保险
			Intent intent4 = new Intent();
			intent4.setClass(FragmentOrderDetailActivity3.this,
					NewAddInsuanceSlipActivity.class);
			// If the detail reply has not parsed yet, OB is null and the child screen gets no
			// order.
			intent4.putExtra("order_info", OB);
			startActivityForResult(intent4, 10010);
			break;
		case R.id.btn_assigned_ship_captain:
			// 分配船长
			Intent intent = new Intent();
			intent.setClass(FragmentOrderDetailActivity3.this,
					AssignShipActivity.class);
			intent.putExtra("order_info", OB);
			startActivityForResult(intent, 1001);
			break;
		case R.id.iv_getgoods_phone:
			// 收货人
			Intent intent2 = new Intent(Intent.ACTION_DIAL);
			Uri data2 = Uri.parse("tel:" + receiverPhone);
			intent2.setData(data2);
			startActivity(intent2);
			break;
		case R.id.iv_phone:
			// 货主
			Intent intent1 = new Intent(Intent.ACTION_DIAL);
			Uri data1 = Uri.parse("tel:" + shipperPhone);
			intent1.setData(data1);
			startActivity(intent1);
			break;
		case R.id.iv_phone_captain:
			// 船长
			Intent intent3 = new Intent(Intent.ACTION_DIAL);
			Uri data3 = Uri.parse("tel:" + captainPhone);
			intent3.setData(data3);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}
}
