/*
 * Loads and shows one special-line order. finView reads the state, so_id and order_push extras,
 * binds the views, then requests the order with the stored token. onResponse parses the whole
 * reply body into a SpecialLineOrder and fills in the views and the phone number that the dial
 * icon uses. The back key opens MainActivity before finishing when the page came from a push.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.bean.SpecialLineOrderBean;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 专线订单详情
 */
public class CarSpecialOrderDetailActivity extends BaseActivity implements
		IHttpCall{

	private ImageView iv_phone;

	private TextView	tv_send_way, // 送货方式
						tv_order_numbers, // 订单编号
						tv_contact_personal, // 联系人
						tv_contact_address, // 联系地址
						tv_contact_area, // 地区
						tv_pey_type, // 支付方式
						tv_money, // 金额
						tv_finish_time; // 完成时间

	private LinearLayout ll_pay_status; // 支付状态
	/**
	 * phone stays null until a successful reply sets it, and the dial click checks for that.
	 */
	private String phone, // 电话
					state, // 区分状态
					so_id; // 订单id

	private ProgressBar pb;
	private RelativeLayout rl_address;
	private String is_push="";

	@Override
	protected View onCreateView(LayoutInflater inflater,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_special_order_detail, null);
		return view;
	}

	@Override
	protected void finView() {

		pb = (ProgressBar) findViewById(R.id.pb);
		showProgress(pb);

		// state only controls whether the payment-status row is shown.
		state = getIntent().getStringExtra("state");
		so_id = getIntent().getStringExtra("so_id").toString();
		is_push = getIntent().getStringExtra("order_push");
		// Pushed orders get the three-argument setTitle form, matching the back-key handling in
		// onKeyDown.
		if("true".equals(is_push)){
			setTitle(iv_mainTitle, "专线订单详情",true);
		}else{
			setTitle(iv_mainTitle, "专线订单详情");
		}
		
		iv_phone = (ImageView) findViewById(R.id.iv_phone);

		tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);// 订单编号
		tv_send_way = (TextView) findViewById(R.id.tv_send_way);// 送货方式
		tv_contact_personal = (TextView) findViewById(R.id.tv_contact_personal);// 联系人
		tv_contact_address = (TextView) findViewById(R.id.tv_contact_address);// 街道
		tv_contact_area = (TextView) findViewById(R.id.tv_contact_area);// 地区
		tv_pey_type = (TextView) findViewById(R.id.tv_pey_type);// 线上线下支付
		tv_money = (TextView) findViewById(R.id.tv_money);// 金额
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);// 完成时间

		ll_pay_status = (LinearLayout) findViewById(R.id.ll_pay_status);// 支付状态

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);// 联系人地址

		if (state.equals("3")) {// 状态3时显示支付状态
			ll_pay_status.setVisibility(View.VISIBLE);
		}

		// The token from this login info is the only credential sent, together with so_id.
		LoginBean loginInfo = (LoginBean) SPUtils.getObject(CarSpecialOrderDetailActivity.this,"login_info");
		// Without stored login info, no request is sent and the progress bar is dismissed.
		if (loginInfo != null) {
			String token = loginInfo.token.toString();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("so_id", so_id);
			loadData(params, "special_line_order_detail");
		} else {
			dissProgressBar();
		}

	}

	@Override
	protected void setListener() {
		// Opens the dialer only when a number is present; otherwise a toast says the other party
		// left no contact.
		iv_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				if (!TextUtils.isEmpty(phone)) {
					Uri data = Uri.parse("tel:" + phone);
					intent.setData(data);
					startActivity(intent);
				} else {
					ToastUtil.showToast(CarSpecialOrderDetailActivity.this, "对方未填联系方式");
				}

			}
		});

	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if (tag != null) {
			// Only the "special_line_order_detail" tag is handled; any other tag sends nothing.
			OkRequest.setIcall(this);
			if (tag.equals("special_line_order_detail")) {
				PostRequest.post(this, params,
						"https://api.freight.example/api/get_specialline_order",
						"special_line_order_detail");
			}
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		if (bean == null)
			return;
		String tag = bean.tag;
		String code = (String) bean.code;
		if (tag == null)
			return;
		String res = (String) bean.obj;

		// 专线订单详情
		if (tag.equals("special_line_order_detail")) {
			if (code.equals("0")) {
				// The whole body is mapped straight to SpecialLineOrder, with no "data" member
				// extracted first.
				SpecialLineOrderBean.SpecialLineOrder slo = new Gson().fromJson(res,SpecialLineOrderBean.SpecialLineOrder.class);

				if (slo != null) {

					phone = slo.fetch_contact;// 电话

					tv_order_numbers.setText(slo.nid);

					// Type "1" is door pickup and reveals the address row. Any other value is
					// shown as station drop-off and leaves rl_address as the layout sets it.
					if (slo.type_mode.equals("1")) {
						tv_send_way.setText("上门取件");
						rl_address.setVisibility(View.VISIBLE);
					} else {
						tv_send_way.setText("到站寄件");
					}

					if (!TextUtils.isEmpty(slo.fetch_name)) {
						tv_contact_personal.setText(slo.fetch_name);
					} else {
						tv_contact_personal.setText("对方未填写");
					}

					tv_contact_address.setText(slo.fetch_address);

					String payment_method = slo.payment_method;
					// A value other than "1" or "2" leaves tv_pey_type unchanged.
					if (payment_method.equals("1")) {
						tv_pey_type.setText("线上支付");
					}
					if (payment_method.equals("2")) {
						tv_pey_type.setText("线下支付");
					}

					// The price is shown with the currency unit appended, so "120" becomes "120元".
					tv_money.setText(slo.freight_price + "元");

					// 完成时间 时间戳转时间
					int time = Integer.parseInt(slo.update_time);
					if (time > 0) {
						tv_finish_time.setText(TimeStringToLongUtils
								.getStringYearTime(slo.update_time));
					}

				}
				// Runs whether or not parsing produced an object, so the spinner always stops on a
				// successful reply.
				dissProgressBar();
			} else {
				dissProgressBar();
				showLoadError(bean.code, bean.obj,"2");
			}
		}
	}

	// 点击按键Back的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// onKeyDown的方法是监听物理按键,而不是软键盘
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Pushed pages start MainActivity first, and both paths consume the key by returning
			// true.
			if("true".equals(is_push)){
				startActivity(new Intent(this, MainActivity.class));
				finish();
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
