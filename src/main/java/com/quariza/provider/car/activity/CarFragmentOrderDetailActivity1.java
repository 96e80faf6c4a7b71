/*
 * Shows one freight order's details and lets the user submit or change a quote for it. finView
 * binds the views, reads the stored login info and the intent extras, then UpData asks for the
 * order with the "detail_order" tag. loadData registers this activity as the HTTP callback and
 * picks the endpoint by tag, and onResponse routes each reply by that same tag. The quote dialog
 * built in showDialogDe sends "edit_cost", and the success branch of that reply writes into the
 * dialog's views, so the dialog must have been opened first. Leaving through the back key or
 * through onActivityResult goes via toFinish.
 */
package com.quariza.provider.car.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.request.PostRequest;

import java.util.HashMap;

/**
 * 订单详情
 */
public class CarFragmentOrderDetailActivity1 extends BaseActivity implements
		IHttpCall,OnClickListener {

	/**
	 * Shown by finView before the detail request and hidden by dissProgressBar once a detail reply
	 * arrives.
	 */
	private ProgressBar pb;
	private Button btn_quote;
	private TextView tv_quote;// 报价
	private ImageView iv_phone;
	private ImageView iv_getgoods_phone;
	private TextView tv_username, tv_ordernum, // 姓名和订单号
			tv_goods_name, tv_goods_weight, // 货物名称和货物重量
			tv_load_goods_times, // 时间 取货(发货)
			tv_note, // 配货单要求
			tv_paytype, // 支付方式
			tv_end_address, tv_begin_address, // 起始地址和结束地址
			tv_goods_type, tv_ship_type_long, // 货物类型和车型车长
			tv_required_bound;// 需求数量
	private TextView tv_bont;
	/**
	 * Read from SPUtils under "login_info". When it is null, finView sets no title and sends no
	 * request.
	 */
	private LoginBean loginInfo;// 登录信息

	private String order_number;// 订单号

	/**
	 * Taken from the "status" extra. Only the value "1" lets onResponse make btn_quote clickable
	 * and relabel it.
	 */
	private String status;// 订单状态
	private OrderBean OB;// 订单
	private String token;
	private Dialog dialog;
	private TextView tv_sure_success, tv_successed, tv_sure;
	private LinearLayout lltext;// 判断成功失败

	private float driver_bond;// 保证金
	/**
	 * Starts as an empty string and is then replaced by the "order_push" extra, which may be null.
	 * Each check puts the "true" literal on the left, so a null value counts as not pushed.
	 */
	private String is_push = "";
	private String shipperPhone;// 需要打的电话
	private String receiverPhone;// 收货方联系电话

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_car_fragment_order_detail1, null);
		return view;
	}

	@Override
	protected void finView() {
		pb=(ProgressBar) findViewById(R.id.pb);
		// Started before any request so the spinner covers the detail load.
		showProgress(pb);
		
		tv_quote = (TextView) findViewById(R.id.tv_quote);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
		tv_load_goods_times = (TextView) findViewById(R.id.tv_load_goods_times);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_begin_address = (TextView) findViewById(R.id.tv_begin_address);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		tv_ship_type_long = (TextView) findViewById(R.id.tv_ship_type_long);
		tv_required_bound = (TextView) findViewById(R.id.tv_required_bound);
		tv_bont = (TextView) findViewById(R.id.tv_bont);
		btn_quote = (Button) findViewById(R.id.btn_quote);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_getgoods_phone = (ImageView) findViewById(R.id.iv_getgoods_phone);

		loginInfo = (LoginBean) SPUtils.getObject(
				CarFragmentOrderDetailActivity1.this, "login_info");
		if (loginInfo != null) {
			status = getIntent().getStringExtra("status");
			token = loginInfo.token.toString();
			order_number = getIntent().getStringExtra("order_number").toString();
			is_push = getIntent().getStringExtra("order_push");
			// The three-argument setTitle form is used only for orders opened from a push, the
			// same case in which toFinish opens MainActivity.
			if ("true".equals(is_push)) {
				setTitle(iv_mainTitle, "订单详情", true);
			} else {
				setTitle(iv_mainTitle, "订单详情");
			}
			UpData();
		}
	}

	// 请求订单详情
	private void UpData() {
		// The tag "detail_order" picks the endpoint in loadData and also identifies the reply in
		// onResponse.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	@Override
	protected void setListener() {
		btn_quote.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_getgoods_phone.setOnClickListener(this);
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if (tag != null) {
			// Sets this activity as the receiver of onResponse before each request. A tag that
			// matches neither branch below sends nothing.
			OkRequest.setIcall(this);
			if (tag.equals("detail_order")) {
				PostRequest
						.postResultStrData(CarFragmentOrderDetailActivity1.this, params,
								"https://api.freight.example/api/supplier_order_details", tag);

			}
			if (tag.equals("edit_cost")) {
				PostRequest.post(CarFragmentOrderDetailActivity1.this, params,
						"https://api.freight.example/api/add_quote", tag);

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

		// Raw response body. The detail branch reads its "data" member, while the edit_cost branch
		// parses the whole string.
		String res = (String) bean.obj;

		// 订单详情
		if (tag.equals("detail_order")) {
			if (code.equals("0")) {

				// Only the "data" member is mapped to OrderBean. If it is missing or empty, the
				// progress bar is hidden and the method returns.
				String data = JsonUtils.getJsonStr(res, "data");
				if (data == null || "".equals(data)) {
					dissProgressBar();
					return;
				}
				OB = new Gson().fromJson(data, OrderBean.class);

				if (OB != null) {

					tv_username.setText(OB.user_name);
					// The parts are joined with no separator, so province, city, area and place
					// run together as one string.
					String begin_address = OB.begin_province + OB.begin_city
							+ OB.begin_area + OB.begin_place;
					tv_begin_address.setText(begin_address);
					String end_address = OB.end_province + OB.end_city
							+ OB.end_area + OB.end_place;
					tv_end_address.setText(end_address);
					tv_ordernum.setText(OB.order_number);
					tv_goods_name.setText(OB.goods_name);
					tv_goods_weight.setText(OB.meter + "吨");

					// 货物时间 时间戳转时间
					int time = Integer.parseInt(OB.loading_time);
					if (time > 0) {
						tv_load_goods_times
								.setText(TimeStringToLongUtils
										.getStringYearTime(OB.loading_time));
					}

					String goods_type = OB.goods_type;
					tv_goods_type.setText(goods_type);
					tv_ship_type_long.setText(OB.car_type + "  "
							+ OB.car_length + "米");
					tv_required_bound.setText(OB.vehicle_quantity + "吨");
					tv_note.setText(OB.message);
					tv_bont.setText(OB.delivery_bond + "元");

					// 通过status（订单状态）和quote(报价)判断设置报价状态
					String quote = OB.quote;
					// The button is relabelled only when status is "1" and the quote is non-empty.
					// A quote of "0" means nothing has been quoted yet, and any other value offers
					// to change the quote. Other statuses leave the layout's text.
					if (!(TextUtils.isEmpty(quote)) && status != null) {
						if (status.equals("1")) {
							btn_quote.setClickable(true);
							if (quote.equals("0")) {
								btn_quote.setText("立即报价");
							} else {
								btn_quote.setText("修改报价");
							}
						}
					}
					tv_quote.setText(OB.quote);

					// 支付方式1为发货前付款，2为发货后付款，3线下付款
					String pay_type = OB.payment_method;
					// A code other than 1, 2 or 3 leaves tv_paytype unchanged.
					if (pay_type.equals("1")) {
						tv_paytype.setText("发货前付款");
					}
					if (pay_type.equals("2")) {
						tv_paytype.setText("发货后付款");
					}
					if (pay_type.equals("3")) {
						tv_paytype.setText("线下付款");
					}

					// Kept for the phone buttons' dial intents.
					shipperPhone = OB.user_phone.toString();
					receiverPhone = OB.receiver_phone;

				}
				// Runs whether or not Gson produced an OrderBean, so the spinner always stops on a
				// successful reply.
				dissProgressBar();
			} else {
				dissProgressBar();
				showLoadError(bean.code, bean.obj,"2");
			}

		}

		// On success the dialog switches from input to confirmation: lltext and tv_sure are
		// hidden, and tv_successed and tv_sure_success are shown. These fields are assigned in
		// showDialogDe.
		if (tag.equals("edit_cost")) {
			if (code.equals("0")) {

				lltext.setVisibility(View.GONE);
				tv_successed.setVisibility(View.VISIBLE);
				tv_sure.setVisibility(View.GONE);
				tv_sure_success.setVisibility(View.VISIBLE);

				// This local OB hides the field, so the field keeps the values from the detail
				// reply. Only quote is read from this parse.
				OrderBean OB = new Gson().fromJson(res, OrderBean.class);

				tv_quote.setText(OB.quote);
				btn_quote.setText("修改报价");
			} else if ("1042".equals(bean.code)) {
				String str = "提示" + "\n\n" + bean.obj;
				DialogUtil.showForOneButton(this, str, new OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.dismissDialog(DialogUtil.oneButtonId);
						Intent intent = new Intent();
						intent.setClass(CarFragmentOrderDetailActivity1.this,
								CarAuthNameActivity.class);
						startActivity(intent);
					}
				});
			}else {
				showLoadError(bean.code, bean.obj,"2");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改货单返回修改成功的提示
		if (requestCode == 10010 && resultCode == 10010) {
			ToastUtil.showToast(CarFragmentOrderDetailActivity1.this, "修改成功!");
			setResult(1001);
			toFinish(); // 修改结束成功返回
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 点击弹出dialog修改报价金额
		case R.id.btn_quote:
			showDialogDe();
			break;
		case R.id.iv_phone: // 拨打电话
			// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
			intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + shipperPhone);
			intent.setData(data);
			startActivity(intent);
			break;
		case R.id.iv_getgoods_phone: // 收货方联系电话
			intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + receiverPhone));
			startActivity(intent);
			break;

		}
	}

	/**
	 * Each click builds a new Dialog and reassigns dialog, lltext and the tv_* fields, so an
	 * edit_cost reply updates the most recently opened dialog.
	 */
	private void showDialogDe() {
		dialog = new Dialog(this, R.style.Dialog_Transparent_Theme);
		View view = (LayoutInflater.from(this)).inflate(
				R.layout.edit_cost_diolog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		lltext = (LinearLayout) view.findViewById(R.id.lltext);

		final EditText et_quote = (EditText) view.findViewById(R.id.et_quote);// 修改金额
		// The decimal flag lets a point be typed alongside the digits.
		et_quote.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 数字键盘
		tv_successed = (TextView) view.findViewById(R.id.tv_successed);// 调用成功
		tv_sure_success = (TextView) view.findViewById(R.id.tv_sure_success);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String quote = et_quote.getEditableText().toString();
				if (TextUtils.isEmpty(quote)) {
					ToastUtil.show9PathToast(
							CarFragmentOrderDetailActivity1.this, "请输入报价金额!");
				} else {
					// Only the exact strings "0" and "." get this toast. Input such as "0.0" gets
					// past this check, parses to 0 and fails the > 0 test, so no request is sent
					// and no message is shown.
					if (quote.equals("0") || quote.equals(".")) {
						ToastUtil.show9PathToast(
								CarFragmentOrderDetailActivity1.this, "请输入正确的金额!");
					} else {
						if (Float.parseFloat(quote) > 0) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("token", token);
							params.put("order_number", order_number);
							params.put("quote", quote);
							loadData(params, "edit_cost");
						}
					}
				}
			}
		});
		// 点击成功
		tv_sure_success.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the dialog, because onResponse has already updated tv_quote and the
				// button label.
				dialog.dismiss();
			}
		});
	}

	// 点击按键Back的监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// onKeyDown的方法是监听物理按键,而不是软键盘
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toFinish(); // 点击物理按键结束当前页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 结束当前页面
	private void toFinish() {
		// A page opened from a push starts MainActivity before finishing. Otherwise it just
		// finishes.
		if("true".equals(is_push)){
			startActivity(new Intent(CarFragmentOrderDetailActivity1.this, MainActivity.class));
			finish();
		}else{
			finish();
		}
	}

}
