/*
 * Shows one order's details to the logged-in supplier and lets them submit or change a quote, or
 * dial the order's owner. finView reads stored login info and intent extras, then UpData sends a
 * "detail_order" request through loadData, and onResponse, branching on the tag, fills the views
 * and stores the phone number used by the dial button. The quote dialog built in setListener sends
 * an "edit_cost" request through the same path; on success onResponse switches the dialog to its
 * confirmation state and can finish with result 1003. toFinish reads the "order_push" extra to
 * decide whether closing also opens MainPagerActivity.
 */
package com.quariza.provider.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.MainPagerActivity;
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
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

public class FragmentOrderDetailActivity1 extends BaseActivity implements IHttpCall {
	private CircleImageView profile_image;
	private RatingBar mRatingBar;
	private TextView tv_name;
	private TextView tv_company;
	private TextView tv_order_numbers;
	private TextView tv_ordernum;
	private TextView tv_goods_name;
	private TextView tv_goods_weight;
	private TextView tv_deposit;
	private TextView tv_load_goods_time;
	private TextView tv_ship_type;
	private TextView tv_note;
	private TextView tv_cost;
	private Button bt_edit_cost;
	private Button bt_contact_goods_user;
	private LoginBean loginInfo;
	private String order_number;
	private String token;
	private LinearLayout llquote;
	/**
	 * Filled only by a successful "detail_order" response, so the dial button uses whatever number
	 * the last detail load delivered.
	 */
	private String tell;
	private TextView tv_successed;
	private TextView tv_sure_success;
	private TextView tv_sure;
	/**
	 * The dialog and the four views after it are created on each quote-button click and later read
	 * by onResponse for "edit_cost", so that response expects the dialog to have been built first.
	 */
	private Dialog dialog;
	private LinearLayout lltext;
	private ProgressBar pb;
	/**
	 * Order state from the intent: "1" lets the quote button be relabelled for quoting, while "2"
	 * and "3" relabel it and make it unclickable.
	 */
	private String status;
	/**
	 * Overwritten by the intent extra, which may be null; every check uses "true".equals(is_push),
	 * so null and "" both mean not opened from a push.
	 */
	private String is_push = "";
	private String type;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_order_detail1, null);
	}

	@Override
	protected void finView() {
		setTitle(iv_mainTitle, "订单详情");
		pb = (ProgressBar) findViewById(R.id.pb);
		showProgress(pb);
		profile_image = (CircleImageView) findViewById(R.id.profile_image);
		mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_order_numbers = (TextView) findViewById(R.id.tv_order_numbers);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_weight = (TextView) findViewById(R.id.tv_goods_weight);
		tv_deposit = (TextView) findViewById(R.id.tv_deposit);
		tv_load_goods_time = (TextView) findViewById(R.id.tv_load_goods_time);
		tv_ship_type = (TextView) findViewById(R.id.tv_ship_type);
		tv_note = (TextView) findViewById(R.id.tv_note);
		tv_cost = (TextView) findViewById(R.id.tv_cost);
		bt_edit_cost = (Button) findViewById(R.id.bt_edit_cost);
		bt_contact_goods_user = (Button) findViewById(R.id.bt_contact_goods_user);
		llquote = (LinearLayout) findViewById(R.id.llquote);

		//判断数据
		loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
		// Without stored login info no request is sent, the progress bar is dismissed and the
		// views stay unfilled.
		if (loginInfo != null) {
			// These extras are read only when login info exists, and the token comes from the
			// stored login object, not the intent.
			status = getIntent().getStringExtra("status");
			token = loginInfo.token;
			order_number = getIntent().getStringExtra("order_number");
			//接受推送传递数值
			is_push = getIntent().getStringExtra("order_push");
			if ("true".equals(is_push)) {

				setTitle(iv_mainTitle, "订单详情", false);
			} else {
				setTitle(iv_mainTitle, "订单详情");
			}
			// 请求数据
			UpData();
		} else {
			dissProgressBar();
		}
	}

	//访问数据
	private void UpData() {
		// The detail request carries just the token and order number; loadData picks the endpoint
		// from the "detail_order" tag.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	// 编辑报价
	@Override
	protected void setListener() {
		bt_edit_cost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建Dialog
				dialog = new Dialog(FragmentOrderDetailActivity1.this, R.style.Dialog_Transparent_Theme);
				View view1 = LayoutInflater.from(FragmentOrderDetailActivity1.this).inflate(R.layout.edit_cost_diolog,
						null);
				// 给dialog设置视图
				dialog.setContentView(view1);
				// 设置点击其他地方消失
				dialog.setCanceledOnTouchOutside(true);

				// 显示dialog
				dialog.show();
				lltext = (LinearLayout) view1.findViewById(R.id.lltext);
				final EditText et_quote = (EditText) view1.findViewById(R.id.et_quote);
				// Numeric keyboard with a decimal point, so a quote such as 1200.5 can be typed.
				et_quote.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				tv_successed = (TextView) view1.findViewById(R.id.tv_successed);
				tv_sure_success = (TextView) view1.findViewById(R.id.tv_sure_success);
				tv_sure = (TextView) view1.findViewById(R.id.tv_sure);

				tv_sure.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String quote = et_quote.getEditableText().toString();
						// An empty quote sends nothing and shows a toast; any non-empty text goes
						// to the server unchanged.
						if (!TextUtils.isEmpty(quote)) {
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("token", token);
							params.put("order_number", order_number);
							params.put("quote", quote);
							loadData(params, "edit_cost");

						} else {
							ToastUtil.show9PathToast(FragmentOrderDetailActivity1.this, "请输入报价金额!");
						}
					}
				});
				tv_sure_success.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
			}
		});
		bt_contact_goods_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + tell);
				intent.setData(data);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if (tag != null) {
			// Registers this activity as the IHttpCall callback before either request is sent;
			// onResponse then tells the answers apart by the tag passed here.
			OkRequest.setIcall(this);
			// 获取订单详情
			if (tag.equals("detail_order")) {
				// The detail answer's obj is cast to String in onResponse and its "data" field
				// parsed, whereas the quote request goes through PostRequest.post.
				PostRequest.postResultStrData(this, params, "https://api.example/api/supplier_order_details", tag);
			}
			if (tag.equals("edit_cost")) {
				PostRequest.post(this, params, "https://api.example/api/add_quote", tag);
			}

		}

	}

	@Override
	public void onResponse(MessageBean msgBean) {
		if (msgBean != null) {
			String tag = msgBean.tag;
			String code = (String) msgBean.code;
			if (tag != null) {
				String res = (String) msgBean.obj;
				if (tag.equals("detail_order")) {
					// Any code other than "0" hides the progress bar and hands the code and
					// message to showLoadError.
					if (code.equals("0")) {
						String data = JsonUtils.getJsonStr(res, "data");
						// An empty or absent "data" field hides the progress bar and returns early.
						if (data == null || "".equals(data)) {
							dissProgressBar();
							return;
						}
						OrderBean OB = new Gson().fromJson(data, OrderBean.class);
						if (OB != null) {
							tv_name.setText("姓名:" + OB.user_name);
							ImageLoader.getInstance().displayImage("http://cdn.example/" + OB.user_avatar, profile_image);

							String logistics_name = OB.logistics_name;
							if (TextUtils.isEmpty(logistics_name)) {
								tv_company.setVisibility(View.GONE);
							} else {
								tv_company.setVisibility(View.VISIBLE);
								tv_company.setText("公司:" + logistics_name);
							}
							String user_complete_order = OB.user_complete_order;
							tv_order_numbers.setText("成交单数: " + user_complete_order);
							tv_ordernum.setText("订单编号: " + OB.order_number);
							tv_goods_name.setText("货物名称: " + OB.goods_name);
							tv_goods_weight.setText("吨位: " + OB.meter + "吨");
							String quote = OB.quote;
							// Only a non-empty quote with status "1" changes the button; quote "0"
							// means none was given yet, so the deposit line and quote row are
							// hidden and the label invites a first quote, while any other value
							// offers to change it.
							if (!TextUtils.isEmpty(quote)) {
								if (status.equals("1")) {
									bt_edit_cost.setClickable(true);
									if (quote.equals("0")) {
										tv_deposit.setVisibility(View.GONE);
										llquote.setVisibility(View.GONE);
										bt_edit_cost.setText("立即报价");
									} else {
										bt_edit_cost.setText("修改报价");
									}
								}

							}
							// The deposit text is set even when the line above hid the view, so it
							// stays invisible in the no-quote case.
							tv_deposit.setText("定金: " + OB.deposit_amount + "元");
							// loading_time must parse as an int; "0" or a negative value leaves
							// the loading-time label as the layout set it.
							int time = Integer.parseInt(OB.loading_time);
							if (time > 0) {
								tv_load_goods_time.setText("装货时间: "
										+ TimeStringToLongUtils.getStringYearTime(OB.loading_time));
							}

							tv_ship_type.setText("所需船型: " + OB.ship_type);
							tv_note.setText("备注: " + OB.message);
							tv_cost.setText(OB.quote);
							// Runs after the quote branch, so for status "2" or "3" this label and
							// the unclickable state win over anything set earlier.
							if (status.equals("2")) {
								bt_edit_cost.setText("运输中");
								bt_edit_cost.setClickable(false);
							}
							if (status.equals("3")) {
								bt_edit_cost.setText("已完成");
								bt_edit_cost.setClickable(false);
							}
							tell = OB.user_phone;

							// The progress bar is dismissed only here when parsing yields an
							// order; a null bean leaves it showing.
							dissProgressBar();
						}
					} else {
						dissProgressBar();
						showLoadError(msgBean.code, msgBean.obj);
					}
				}
				if (tag.equals("edit_cost")) {
					if (code.equals("0")) {
						// Hides the input and confirm button and shows the success text and its
						// own confirm button, reusing the views built in the quote dialog.
						lltext.setVisibility(View.GONE);// 输入
						tv_successed.setVisibility(View.VISIBLE);// 提交成功
						tv_sure.setVisibility(View.GONE);
						tv_sure_success.setVisibility(View.VISIBLE);// 确定
						// Unlike the detail answer, the whole response string is parsed as the
						// order, without extracting "data" first.
						OrderBean OB = new Gson().fromJson(res, OrderBean.class);
						tv_cost.setText(OB.quote);
						// The toast appears only when the returned quote is "0"; any non-empty
						// quote closes the dialog, sets result 1003 and leaves through toFinish,
						// while an empty one keeps the dialog in its success state.
						if (!TextUtils.isEmpty(OB.quote)) {
							if (OB.quote.equals("0")) {
								ToastUtil.showToast(this, "报价成功");
							}
							dialog.dismiss();
							setResult(1003);
							toFinish();

						}

					} else if ("1019".equals(msgBean.code)) {
						String title = "提示" + "\n\n" + msgBean.obj;
						DialogUtil.showForOneButton(this, title, new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								DialogUtil.dismissDialog(DialogUtil.oneButtonId);
								Intent intent = new Intent();
								intent.setClass(FragmentOrderDetailActivity1.this, AddVehicleActivity.class);
								startActivity(intent);
							}
						});
					} else {
						showLoadError(msgBean.code, msgBean.obj);
					}

				}
			}
		}

	}

	// 返回键销毁当前Activity
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event goes through toFinish; repeats from a held key and all
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			toFinish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	private void toFinish() {
		// When opened from a push, MainPagerActivity is started before this screen finishes;
		// otherwise it just finishes.
		if ("true".equals(is_push)) {
			Intent i = new Intent(FragmentOrderDetailActivity1.this, MainPagerActivity.class);
			startActivity(i);
			finish();
		} else {
			finish();
		}
	}
}
