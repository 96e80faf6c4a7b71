/*
 * Shows one order's details to a supplier and lets them submit or change a quote. On setup, the
 * saved login token and the intent's order number, status and push flag go into a "detail_order"
 * post. Its reply comes back through onResponse, matched by tag, and fills the profile, goods
 * fields and quote button, whose label and clickability depend on status and the returned quote.
 * Tapping the button opens a dialog whose confirm sends an "edit_cost" post, and the edit_cost
 * branch of onResponse reuses the dialog views stored when that dialog opened. A successful quote
 * sets result 1003 and leaves through toFinish, while code "1019" offers a jump to
 * AddVehicleActivity.
 */
package com.quariza.provider.activitys;

import android.app.Dialog;
import android.content.Intent;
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
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/**
 * 综合查看详情页面
 */
public class OrderDetailNoConclusiontActivity extends BaseActivity implements IHttpCall
{
	/**
	 * Copied from the saved LoginBean and sent as the "token" parameter with both requests.
	 */
	private String token;
	private String order_number;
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
	private Button bt_edit_cost;
	private Button bt_contact_goods_user;
	private TextView tv_successed;
	private TextView tv_sure;
	private TextView tv_sure_success;
	private LinearLayout llquote;
	private Dialog dialog;
	private LinearLayout lltext;
	private ProgressBar pb;
	private String tell;//货主电话
	private RatingBar mRatingBar;
	private CircleImageView profile_image;
	private TextView tv_cost;//报价金额
	private LoginBean loginInfo;
	private String status;//1.可操作（立即报价/修改报价）  2.运输中  3.已完成
	/**
	 * Only the exact string "true" counts as a push entry; a missing extra gives null, which the
	 * "true".equals checks treat as false.
	 */
	private String is_push = "";//推送消息为真
	private String type;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_fragment_order_detail1, null);
	}

	@Override
	protected void finView()
	{
        setTitle(iv_mainTitle, "订单详情");
        pb = (ProgressBar) findViewById(R.id.pb);
        // Each outcome of the detail_order reply that onResponse handles calls dissProgressBar, so
        // the bar stays up until the reply is read.
        showProgress(pb);
		// 获得对象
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
		// Without saved login info no token is available, so no detail request is sent, the
		// progress bar is dismissed and the page keeps its layout defaults.
		loginInfo = (LoginBean) SPUtils.getObject(this, "login_info");
		if (loginInfo != null)
		{
			status = getIntent().getStringExtra("status");
			token = loginInfo.token;
			order_number = getIntent().getStringExtra("order_number");
			is_push = getIntent().getStringExtra("order_push");
			// Pushed orders get the three-argument setTitle; other entries keep the same
			// two-argument call made above.
			if ("true".equals(is_push))
			{
                setTitle(iv_mainTitle, "订单详情", false);
			}
			else
			{
                setTitle(iv_mainTitle, "订单详情");
			}
			UpData();
		}
		else
		{
			dissProgressBar();
		}
	}

	/**
	 * 请求网络
	 */
	private void UpData()
	{
		// The detail request carries only the token and the order number taken from the intent.
		HashMap<String, String> params = new HashMap<>();
		params.put("token", token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	@Override
	protected void setListener()
	{
			// Each tap builds a new Dialog and rebinds the dialog, lltext, tv_successed, tv_sure
			// and tv_sure_success fields, so the edit_cost branch of onResponse works on the
			// dialog opened most recently.
			bt_edit_cost.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					dialog = new Dialog(OrderDetailNoConclusiontActivity.this, R.style.Dialog_Transparent_Theme);
					View view = LayoutInflater.from(OrderDetailNoConclusiontActivity.this).inflate(R.layout.edit_cost_diolog, null);
					dialog.setContentView(view);
					dialog.setCanceledOnTouchOutside(true);//点击屏幕时，自动消失,点击返回键可以取消弹出框
					dialog.show();
					lltext = (LinearLayout) view.findViewById(R.id.lltext);
					final EditText et_quote = (EditText) view.findViewById(R.id.et_quote);
					// Sets a numeric keyboard with a decimal flag, so a quote such as 350.5 can be
					// typed.
					et_quote.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					tv_successed = (TextView) view.findViewById(R.id.tv_successed);
					tv_sure_success = (TextView) view.findViewById(R.id.tv_sure_success);
					tv_sure = (TextView) view.findViewById(R.id.tv_sure);
					tv_sure.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String quote = et_quote.getEditableText().toString();
							// An empty field shows a toast and sends nothing; otherwise the text
							// is sent unchanged as "quote".
							if (!TextUtils.isEmpty(quote))
							{
								HashMap<String, String> params = new HashMap<>();
								params.put("token", token);
								params.put("order_number", order_number);
								params.put("quote", quote);
								loadData(params, "edit_cost");
							}
							else
							{
								ToastUtil.show9PathToast(OrderDetailNoConclusiontActivity.this, "请输入报价金额!");
							}
						}
					});
					// This close button is only made visible after a successful quote reply.
					tv_sure_success.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
				}
			});
		bt_contact_goods_user.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// tell is assigned only when a detail reply is parsed, so before that the call
				// gets whatever value tell holds.
				PUB.CallPhone(OrderDetailNoConclusiontActivity.this, tell);
			}
		});
	}

	/**
	 * 加载网络数据
	 * @param params  请求参数
	 * @param URLTag 请求的地址按钮标识
	 */
	@Override
	protected void loadData(HashMap<String, String> params, String URLTag)
	{
		// A null tag sends nothing, and an unmatched tag also sends nothing. setIcall registers
		// this activity before each post so the reply reaches onResponse.
		if (URLTag != null)
		{
			OkRequest.setIcall(this);
			if (URLTag.equals("detail_order"))
			{
				PostRequest.postResultStrData(this, params, "https://api.shipping-app.example/api2/supplier_order_details", URLTag);
			}
			if (URLTag.equals("edit_cost"))
			{
				PostRequest.post(this, params, "https://api.shipping-app.example/api2/add_quote", URLTag);
			}
		}
	}

	/**
	 * 请求网络结果回调
	 * @param t 请求结果
	 */
	@Override
	public void onResponse(MessageBean t)
	{
		if (t != null)
		{
			// The tag echoes the URLTag given to loadData and selects which branch handles the
			// reply; code "0" means success in both branches.
			String tag = t.tag;
			String code = (String) t.code;
			if (tag != null)
			{
				String res = (String) t.obj;//请求数据结果对象
				if (tag.equals("detail_order"))//查看详情请求
				{
					if (code.equals("0"))
					{
						// Only the "data" member is parsed as the order; a null or empty value
						// ends loading and leaves every field at its layout default.
						String data = JsonUtils.getJsonStr(res,"data");
						if(data==null||"".equals(data)){
							dissProgressBar();
							return;
						}
						OrderBean OB = new Gson().fromJson(data, OrderBean.class);
						if (OB != null)
						{
							tv_name.setText("姓名:" + OB.user_name);
							ImageLoader.getInstance().displayImage("http://cdn.shipping-app.example/" + OB.user_avatar, profile_image);
							String logistics_name = OB.logistics_name;
							if (TextUtils.isEmpty(logistics_name))
							{
								tv_company.setVisibility(View.GONE);
							}
							else
							{
								tv_company.setVisibility(View.VISIBLE);
								tv_company.setText("公司:" + logistics_name);
							}
							String user_complete_order = OB.user_complete_order;
							tv_order_numbers.setText("成交单数: " + user_complete_order);
							tv_ordernum.setText("订单编号: " + OB.order_number);
							tv_goods_name.setText("货物名称: " + OB.goods_name);
							tv_goods_weight.setText("吨位: " + OB.meter + "吨");
							String quote = OB.quote;
							// Example: status "1" with quote "0" hides the quote row and shows
							// "立即报价"; status "1" with quote "350" keeps the row and shows "修改报价".
							// Any other status skips this block.
							if (!TextUtils.isEmpty(quote) && status.equals("1"))
							{
								bt_edit_cost.setClickable(true);
								if (quote.equals("0"))
								{
									llquote.setVisibility(View.GONE);
									bt_edit_cost.setText("立即报价");
								}
								else
								{
									bt_edit_cost.setText("修改报价");
								}
							}
							tv_deposit.setText("定金: " + OB.deposit_amount + "元");
							// A loading_time of 0 or below leaves the load-time label at its
							// layout default.
							int time = Integer.parseInt(OB.loading_time);
							if (time > 0)
							{
								tv_load_goods_time.setText("装货时间: " + TimeStringToLongUtils.getStringYearTime(OB.loading_time));
							}
							tv_ship_type.setText("所需船型: " + OB.ship_type);
							tv_note.setText("备注: " + OB.message);
							tv_cost.setText(OB.quote);
							// Runs after the quote block, so statuses "2" and "3" set their own
							// label and make the button not clickable.
							if (status.equals("2"))
							{
								bt_edit_cost.setText("运输中");
								bt_edit_cost.setClickable(false);
							}
							if (status.equals("3"))
							{
								bt_edit_cost.setText("已完成");
								bt_edit_cost.setClickable(false);
							}
							tell = OB.user_phone;
							dissProgressBar();
						}
						else
						{
							dissProgressBar();
						}
					}
					else
					{
						dissProgressBar();
						// A non-zero code dismisses the bar and passes the code and payload to
						// showLoadError.
						showLoadError(t.code, t.obj);
					}
				}
				if (tag.equals("edit_cost"))
				{
					if (code.equals("0"))
					{
						// Switches the open dialog from the input state to the success state:
						// hides the input row and confirm button, shows the message and close
						// button.
						lltext.setVisibility(View.GONE);
						tv_successed.setVisibility(View.VISIBLE);
						tv_sure.setVisibility(View.GONE);
						tv_sure_success.setVisibility(View.VISIBLE);
						// Unlike the detail branch, the whole reply string is parsed here, not its
						// "data" member.
						OrderBean OB = new Gson().fromJson(res, OrderBean.class);
						tv_cost.setText(OB.quote);
						// With an empty returned quote the dialog stays open on its success view.
						// Otherwise it closes, result 1003 is set and toFinish runs. The toast
						// appears only when the quote is "0".
						if (!TextUtils.isEmpty(OB.quote))
						{
							if (OB.quote.equals("0"))
							{
								ToastUtil.showToast(OrderDetailNoConclusiontActivity.this, "报价成功");
							}
							dialog.dismiss();
							setResult(1003);
							toFinish();
						}
					}
					else if ("1019".equals(t.code))
					{
						// The server message from t.obj follows a heading and a blank line in the
						// one-button dialog.
						String title = "提示\n\n" + t.obj;
						DialogUtil.showForOneButton(this, title, new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Closes the one-button dialog by its id, then opens
								// AddVehicleActivity on top; this page stays in place.
								DialogUtil.dismissDialog(DialogUtil.oneButtonId);
								Intent intent = new Intent();
								intent.setClass(OrderDetailNoConclusiontActivity.this, AddVehicleActivity.class);
								startActivity(intent);
							}
						});
					}
					else
					{
						showLoadError(t.code, t.obj);
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Checking for a zero repeat count means a held key acts only once, and back goes through
		// toFinish so push entries are handled like the toolbar exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			toFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义返回方法，从推送消息进入时返回主页
	 */
	private void toFinish()
	{
		// For a push entry MainPagerActivity is started before this page finishes; otherwise the
		// page just finishes.
		if ("true".equals(is_push))
		{
			Intent intent = new Intent(this, MainPagerActivity.class);
			startActivity(intent);
			finish();
		}
		else
		{
			finish();
		}

	}

}
