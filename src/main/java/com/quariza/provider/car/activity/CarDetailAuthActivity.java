/*
 * Shows one certified cargo order to a carrier and lets the carrier submit, edit or cancel a price
 * quote on it. finView binds the views and requests the order with the tag "detail_order".
 * onResponse receives every HTTP result, because loadData registers this activity with OkRequest,
 * and dispatches on the tag. The detail result is parsed with Gson into the order field, and
 * fillView populates the screen and starts GetGeocodingService with the route. The geocoding
 * result comes back over EventBus to onEventMainThread, which stores the endpoint coordinates and
 * the distance that the map button and the mileage text use.
 */
package com.quariza.provider.car.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.tandong.sa.zUImageLoader.core.ImageLoader;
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
import com.quariza.provider.car.bean.LocationBean;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.GetGeocodingService;
import com.quariza.provider.utils.ShareDialog;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;

/**
 * Implements IHttpCall so that the detail, quote and cancel responses all arrive in the one
 * onResponse method, told apart by their tag.
 */
public class CarDetailAuthActivity extends BaseActivity implements
		IHttpCall {
	TextView tv_begin_city, tv_begin_area, tv_auth_endcity, tv_pushtime;
	TextView tv_mileage, tv_lookmap, tv_goods_type, tv_goods_nums, tv_need_carlenght, tv_need_cartype;
	TextView tv_remark, tv_auth_endarea, tv_owner, tv_looding_time,tv_paytype,tv_carnum;
	/**
	 * Two-part start and end labels computed by toChangeCity; the share button reuses them to
	 * build the share title.
	 */
	String beginAddressFirst = "", beginAddressSecound = "";
	String endAddressFirst = "", endAddressSecound = "";

	private ImageView iv_phone, iv_huo_type;
	private CircleImageView iv_arave;
	private String order_number;
	LoginBean lb;
	private String price;
	private TextView tv_successed, tv_sure_success, tv_sure;
	private LinearLayout lltext;
	private Dialog dialog;
	/**
	 * Quantity text built in fillView and read again by getCount, so sharing relies on fillView
	 * having run first.
	 */
	private StringBuffer zhong;

	private RelativeLayout rl_one, rl_two,rl_looding_time,rl_paytype;
	private EditText et_input_price, tv_price_value;
	private Button bt_bao, bt_edit_price;
	private TextView tv_cancle;
	private OrderBean order;
	private View share;
	private View ic_bottom;
	private ImageLoader loader;
	ProgressBar progressBar;
	/**
	 * Null until the geocoding event for this screen arrives; the map button copies them only when
	 * they are non-null.
	 */
	public LatLng beginlatLng;
	public LatLng endlatLng;
	public String space;
	private int index;
	/**
	 * Share link taken from the detail response and handed to ShareDialog.
	 */
	String share_url;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_auth_details, null);
	}

	@Override
	protected void finView() {
		loader = ImageLoader.getInstance();
		// Registered here and unregistered in onDestroy, so a geocoding result posted while the
		// screen is open reaches onEventMainThread.
		EventBus.getDefault().register(this);
		Intent intent = getIntent();
		// The login comes from the intent, or from the stored login object when the intent has
		// none; its token is sent with every request on this screen.
		lb = (LoginBean) intent.getSerializableExtra("login_bin");
		if(lb==null){
			lb = (LoginBean) SPUtils.getObject(this, "login_info");
		}
		order_number = intent.getStringExtra("order_number");
		setTitle(iv_mainTitle, "认证货源详情");
		// The share icon is placed in the title's right slot, and setListener makes that slot open
		// the share dialog.
		rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
		share = LayoutInflater.from(this).inflate(R.layout.share_icon, null);
		rl_titleRight.addView(share);


		tv_begin_city = (TextView) findViewById(R.id.tv_begin_city);
		tv_begin_area = (TextView) findViewById(R.id.tv_begin_area);
		tv_auth_endcity = (TextView) findViewById(R.id.tv_auth_endcity);
		tv_pushtime = (TextView) findViewById(R.id.tv_pushtime);
		tv_mileage = (TextView) findViewById(R.id.tv_mileage);
		tv_lookmap = (TextView) findViewById(R.id.tv_lookmap);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		tv_goods_nums = (TextView) findViewById(R.id.tv_goods_nums);
		// 所需车长
		tv_need_carlenght = (TextView) findViewById(R.id.tv_need_carlenght);
		// 所需车型
		tv_need_cartype = (TextView) findViewById(R.id.tv_need_cartype);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		tv_auth_endarea = (TextView) findViewById(R.id.tv_auth_endarea);
		tv_owner = (TextView) findViewById(R.id.tv_owner);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_arave = (CircleImageView) findViewById(R.id.iv_arave);
		iv_huo_type = (ImageView) findViewById(R.id.iv_huo_type);
		rl_looding_time=(RelativeLayout) findViewById(R.id.rl_looding_time);
		tv_looding_time = (TextView) findViewById(R.id.tv_looding_time);
		rl_paytype=(RelativeLayout) findViewById(R.id.rl_paytype);
		tv_paytype = (TextView) findViewById(R.id.tv_paytype);

		ic_bottom = findViewById(R.id.ic_bottom);
		
		rl_one = (RelativeLayout) ic_bottom.findViewById(R.id.rl_one);
		rl_two = (RelativeLayout) ic_bottom.findViewById(R.id.rl_two);

		et_input_price = (EditText) rl_one.findViewById(R.id.et_input_price);
		bt_bao = (Button) rl_one.findViewById(R.id.bt_bao);
		tv_price_value = (EditText) rl_two.findViewById(R.id.tv_price_value);
		bt_edit_price = (Button) rl_two.findViewById(R.id.bt_edit_price);
		tv_cancle = (TextView) rl_two.findViewById(R.id.tv_cancle);
		
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		tv_carnum=(TextView) findViewById(R.id.tv_carnum);

		// Defaults shown before any data arrives; fillView hides the loading-time row again when
		// the order's types is "1".
		rl_paytype.setVisibility(View.VISIBLE);
		rl_looding_time.setVisibility(View.VISIBLE);
		iv_phone.setVisibility(View.GONE);
		iv_arave.setVisibility(View.VISIBLE);
		iv_huo_type.setVisibility(View.VISIBLE);

		// Requested last, after every view is bound, because the response writes straight into
		// these views.
		upData();
	}

	private void upData() {
	
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", lb.token);
		params.put("order_number", order_number);
		loadData(params, "detail_order");
	}

	/**
	 * Fills the screen from a parsed order and then starts geocoding. Quantity trace: tons 2.5 and
	 * cube 10 give "2.5吨(10.0方)"; tons 0, kg 500 and cube 0 give "500.0公斤"; only cube 3 gives
	 * "3.0方"; all zero leaves the text empty.
	 */
	private void fillView(OrderBean order) {
		if (order != null) {
			// toChangeCity reads the order field rather than the parameter; onResponse assigns
			// that field before calling here, so both refer to the same object.
			toChangeCity();
			String time = PUB.getTime(order.add_time);
			tv_pushtime.setText(time + "前");
			String logisticsName = order.logistics_name;
			// The logistics name is shown when present; otherwise the user name is shown.
			if(logisticsName!=null&&!"".equals(logisticsName)){
				tv_owner.setText(order.logistics_name);
			}else{
				tv_owner.setText(order.user_name);
			}
			tv_goods_type.setText(order.goods_name);
			double tons = order.meter_ton;
			double cube = order.meter_bulks;
			double kg = order.meter_kg;
			 zhong =new StringBuffer();
			if (tons>0.00) {
				zhong.append( tons+"吨");
				if (cube>0.00) {
					zhong.append("("+cube+"方)");
				}
			}else if (kg>0.00) {
				zhong.append( kg+"公斤");
				if (cube>0.00) {
					zhong.append("("+cube+"方)");
				}
			}else if(cube>0.00){
				zhong.append( cube+"方");
			}
			tv_goods_nums.setText(zhong);
			
			// An empty or missing car count is shown as one car.
			if(order.car_num!=null&&!"".equals(order.car_num)){
				tv_carnum.setText(order.car_num+"车");
			}else{
				tv_carnum.setText("1车");
			}
			
			// Payment codes 1, 2 and 3 each map to a label; any other value leaves the text view
			// unchanged.
			String pay_type = order.payment_method;
			if ("1".equals(pay_type)) {
				tv_paytype.setText("发货前付款");
			}
			if ("2".equals(pay_type)) {
				tv_paytype.setText("发货后付款");
			}
			if ("3".equals(pay_type)) {
				tv_paytype.setText("线下付款");
			}
			
			// The avatar falls back from the logistics avatar to the user avatar and then to the
			// plain avatar, and is appended to a fixed image host.
			String photoUrl = order.logistics_avatar;
			if (photoUrl == null || "".equals(photoUrl)) {
				photoUrl = order.user_avatar;
			}
			if (photoUrl == null || "".equals(photoUrl)) {
				photoUrl = order.avatar;
			}
			loader.displayImage("http://cdn.freight.example/" + photoUrl,iv_arave);
			String isagent = order.types;
			// Orders whose types is not "1" get the owner icon and may show a quote panel. The
			// panel appears only when status is "1" and quote is non-empty: quote "0" shows the
			// input panel rl_one, and any other value shows rl_two filled with that quote.
			if (!"1".equals(isagent)) {
				iv_huo_type.setImageResource(R.drawable.ic_huozhu);
				String quote = order.quote;
				String status = order.status;
				if (!TextUtils.isEmpty(quote)&&status!=null&&status.equals("1")) {
					if (quote.equals("0")) {
						rl_one.setVisibility(View.VISIBLE);
					} else {
						tv_price_value.setText(order.quote);
						rl_two.setVisibility(View.VISIBLE);
					}
				}
			} else {
				rl_looding_time.setVisibility(View.GONE);
				iv_huo_type.setImageResource(R.drawable.ic_huodai);
			}

			// An empty length or a length of zero or less is shown as 不限; otherwise the metres are
			// shown, so "9.6" becomes "9.6米".
			if(order.car_length!=null&&!"".equals(order.car_length)&&Double.parseDouble(order.car_length)>0.00){
				tv_need_carlenght.setText(order.car_length + "米");
			}else{
				tv_need_carlenght.setText("不限");
			}
			if(order.car_type!=null&&!"".equals(order.car_type)){
				tv_need_cartype.setText(order.car_type);
			}else{
				tv_need_cartype.setText("不限");
			}
			// The loading date is followed by the time slot, or by " 不限" when no slot is set.
			if(order.loading_timeslot!=null&&!"".equals(order.loading_timeslot)){
				tv_looding_time.setText(TimeStringToLongUtils.getStringHTime(order.loading_time)
						+ order.loading_timeslot);
			}else{
				tv_looding_time.setText(TimeStringToLongUtils.getStringHTime(order.loading_time)
						+ " 不限");
			}
			tv_remark.setText(order.message);
			
			// The city is replaced by the province when it is one of the placeholders 市辖区 or 县, or
			// is empty; a null city is kept as null.
			begin_place = order.begin_city;
			begin_addres = order.begin_place;
			if("市辖区".equals(begin_place) ||"县".equals(begin_place) ||"".equals(begin_place)){
				begin_place = order.begin_province;
				
			}
			end_place = order.end_city;
			end_addres = order.end_place;
			if("市辖区".equals(end_place) ||"县".equals(end_place) ||"".equals(end_place)){
				end_place = order.end_province;
				
			}

			// Geocoding runs in a service. The action string set here is the same value that
			// onEventMainThread requires in comeFrom, so a result meant for another screen is
			// ignored. The address extras join each place name to its street address.
			Intent intent = new Intent(this, GetGeocodingService.class);
			Bundle bundle = new Bundle();
			bundle.putDouble("begin_lat", order.begin_lat);
			bundle.putDouble("begin_lng", order.begin_lng);
			bundle.putDouble("end_lat", order.end_lat);
			bundle.putDouble("end_lng", order.end_lng);
			bundle.putString("begin_place", begin_place);
			bundle.putString("begin_addres",begin_place+begin_addres);
			bundle.putString("end_place", end_place);
			bundle.putString("end_addres", end_place+end_addres);
			intent.putExtras(bundle);

			intent.setAction("CarDetailAuthActivity");
			intent.setPackage(getPackageName());
			startService(intent);
		}
	

	}
	/**
	 * Written by fillView and read by the map button.
	 */
	private String end_addres,begin_addres,begin_place,end_place;

	/**
	 * Builds the first and second label for each end of the route. A placeholder city with an area
	 * and a province gives province/area. A placeholder city with no area gives province/city. A
	 * real city with an area gives city/area, and without an area gives province/city, or city
	 * alone when there is no province. A null city gives province/area, province alone, or area
	 * alone. In the single-part cases the second label keeps its earlier value, which starts as
	 * "".
	 */
	private void toChangeCity() {

		String begin_province = order.begin_province;
		String begin_city = order.begin_city;
		String begin_area = order.begin_area;
		if (order.begin_city != null) {
			 if ("市辖区".equals(order.begin_city)||"县".equals(order.begin_city)) {
				if (begin_area != null && !"".equals(begin_area)) {
					if (begin_province != null && !"".equals(begin_province)) {
						beginAddressFirst = begin_province;
						beginAddressSecound = begin_area;
					} else {
						beginAddressFirst = begin_area;
						beginAddressSecound ="";
					}
				} else {
					beginAddressFirst = begin_province;
					beginAddressSecound = begin_city;
				}
			} else {// 市辖区以外的城市
				if (begin_area != null && !"".equals(begin_area)) {
					beginAddressFirst = begin_city;
					beginAddressSecound = begin_area;
				} else {
					if (begin_province != null && !"".equals(begin_province)) {
						beginAddressFirst = begin_province;
						beginAddressSecound = begin_city;
					} else {
						beginAddressFirst = begin_city;
					}
				}
			}

		} else {
			if (begin_province != null && !"".equals(begin_province)) {
				if (begin_area != null && !"".equals(begin_area)) {
					beginAddressFirst = begin_province;
					beginAddressSecound = begin_area;
				} else {
					beginAddressFirst = begin_province;
				}
			} else {
				if (begin_area != null && !"".equals(begin_area)) {
					beginAddressFirst = begin_area;
				}
			}
		}
		tv_begin_city.setText(beginAddressFirst);
		tv_begin_area.setText(beginAddressSecound);

		// The end of the route follows exactly the same rules as the start above.
		String end_province = order.end_province;
		String end_city = order.end_city;
		String end_area = order.end_area;
		if (order.end_city != null) {
			 if ("市辖区".equals(order.end_city)||"县".equals(order.end_city)) {
				if (end_area != null && !"".equals(end_area)) {
					if (end_province != null && !"".equals(end_province)) {
						endAddressFirst = end_province;
						endAddressSecound = end_area;
					} else {
						endAddressFirst = end_area;
						endAddressSecound ="";
					}
				} else {
					endAddressFirst = end_province;
					endAddressSecound = end_city;
				}
			} else {// 市辖区以外的城市
				if (end_area != null && !"".equals(end_area)) {
					endAddressFirst = end_city;
					endAddressSecound = end_area;
				} else {
					if (end_province != null && !"".equals(end_province)) {
						endAddressFirst = end_province;
						endAddressSecound = end_city;
					} else {
						endAddressFirst = end_city;
					}
				}
			}

		} else {
			if (end_province != null && !"".equals(end_province)) {
				if (end_area != null && !"".equals(end_area)) {
					endAddressFirst = end_province;
					endAddressSecound = end_area;
				} else {
					endAddressFirst = end_province;
				}
			} else {
				if (end_area != null && !"".equals(end_area)) {
					endAddressFirst = end_area;
				}
			}

		}
		tv_auth_endcity.setText(endAddressFirst);
		tv_auth_endarea.setText(endAddressSecound);
	}

	@Override
	protected void setListener() {
		// 取消报价
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming the dialog sends quote_cancel; a successful reply closes the screen.
				String title = "提示" + "\n" + "取消报价?";
				DialogUtil.showForTwoButton(CarDetailAuthActivity.this,
						title, "取消", "确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								DialogUtil.dismissDialog(DialogUtil.twoButtonId);
								HashMap<String, String> params = new HashMap<String, String>();
								params.put("token", lb.token);
								params.put("order_number", order_number);
								loadData(params, "quote_cancel");
							}
						});

			}
		});

		tv_lookmap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored while the mileage view still shows the calculating text,
				// which stays until onEventMainThread replaces it with the distance.
				if(!"里程计算中...".equals(tv_mileage.getText().toString())){
					LocationBean location = new LocationBean();
					location.begin_province = order.begin_province;
					location.begin_city = order.begin_city;
					location.end_province = order.end_province;
					location.end_city = order.end_city;
					location.begin_area = order.begin_area;
					location.end_area = order.end_area;
					location.begin_addres = begin_addres;
					location.end_address = end_addres;
					if (beginlatLng != null) {
						location.beginlat = beginlatLng.latitude;
						location.beginlng = beginlatLng.longitude;
					}
					if (endlatLng != null) {
						location.endLat = endlatLng.latitude;
						location.endLng = endlatLng.longitude;
					}
					location.title = "货源详情";

					Intent intent = new Intent();
					intent.putExtra("LocationBean", location);
					intent.setClass(CarDetailAuthActivity.this,
							SpecialMapActivity.class);
					startActivity(intent);	
				}
				
			}
		});
		// 编辑报价
		bt_edit_price.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				index=1;
				submitEditedQuote();
			}
		});
		//报价
		bt_bao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The entered price is kept in a field because the edit_cost response writes it
				// into rl_two. Empty input shows a toast, while "." or a value of zero or less is
				// dropped without any message.
				price = et_input_price.getText().toString();
				if (!"".equals(price)) {
					if (!".".equals(price) && Float.parseFloat(price) >0) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("token", lb.token);
						params.put("order_number", order_number);
						params.put("quote", price);
						loadData(params, "edit_cost");
					}
				}else{
					ToastUtil.showToast(CarDetailAuthActivity.this, "请输入报价金额");
				}
			
			}
		});
		//分享
		rl_titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing can be shared before the detail response has set the order; after that,
				// the title joins the start and end labels, for example "A B--C D".
				if (order == null) {
					return;
				}
				ShareDialog dialog = new ShareDialog(CarDetailAuthActivity.this, R.style.Dialog_Transparent_Theme);
				String title=beginAddressFirst+" "+beginAddressSecound+"--"+endAddressFirst+" "+endAddressSecound;
				String	count=getCount();
				dialog.setContent(title, count, null,share_url);
				dialog.show();
			}
		});
	}
	/**
	 * Builds the share text from the order. The car length is added only when it is non-empty,
	 * with zero or less written as 不限. Type and count are added only when present. The loading
	 * time is always added. The remark is added only when it still has text after its spaces are
	 * removed.
	 */
	private String getCount(){
		StringBuffer sbffer = new StringBuffer();
		sbffer.append("货物名称："+order.goods_name+"；");
		sbffer.append("货物数量："+zhong+"；");
		if(order.car_length!=null&&!"".equals(order.car_length)){
			if("".equals(order.car_length)||Double.parseDouble(order.car_length)<=0.00){
				sbffer.append("所需车长：不限；");
			}else{
				sbffer.append("所需车长："+order.car_length+"米；");
			}
		}
		if(order.car_type!=null&&!"".equals(order.car_type)){
			sbffer.append("所需车型："+order.car_type+"；");
		}
		if(order.car_num!=null&&!"".equals(order.car_num)){
			sbffer.append("需车数量："+order.car_num+"车；");
		}
		sbffer.append(TimeStringToLongUtils.getStringHTime(order.loading_time)
				+ (order.loading_timeslot != null && !"".equals(order.loading_timeslot) ? order.loading_timeslot : " 不限") + "；");
		if(order.remark!=null&&!"".equals(order.remark.replaceAll(" ", ""))){
			sbffer.append("备注："+order.remark+"。");
	
		}
		return sbffer.toString();
	}

	/**
	 * Validates the edited quote in rl_two. Empty input, "0" or "." each show a toast. "0.0"
	 * passes those checks but fails the greater-than-zero test, so it is dropped without a
	 * message. "150" is sent as edit_cost.
	 */
	private void submitEditedQuote() {
		String quote = tv_price_value.getEditableText().toString();
		if (TextUtils.isEmpty(quote)) {
			ToastUtil.show9PathToast(this , "请输入报价金额!");
		} else {
			if (quote.equals("0") || quote.equals(".")) {
				ToastUtil.show9PathToast(this , "请输入正确的金额!");
			} else {
				if (Float.parseFloat(quote)>0) {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("token", lb.token);
					params.put("order_number", order_number);
					params.put("quote", quote);
					loadData(params, "edit_cost");
				}

			}

		}

	}

	/**
	 * Shows progress, makes this activity the OkRequest callback, then posts to the endpoint for
	 * the tag. The detail call uses postResultStrData, and onResponse then casts the reply object
	 * to the raw JSON string.
	 */
	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if(tag!=null){
			showProgress(progressBar);
			OkRequest.setIcall(this);
			if (tag.equals("detail_order")) {
				PostRequest.postResultStrData(this, params, "https://api.freight.example/api2/supplier_order_details", tag);
			}
			if (tag.equals("edit_cost")) {
				PostRequest.post(this, params, "https://api.freight.example/api2/add_quote", tag);
			}
			if (tag.equals("quote_cancel")) {
				PostRequest.post(this, params, RequestUrl.QUOTE_CANCEL, tag);

			}
		}
	
	}

	/**
	 * Hides progress and handles the reply by tag, where code "0" means success and any other code
	 * goes to showLoadError. A detail reply with empty data returns without filling the screen. A
	 * successful quote swaps rl_one for rl_two, fills it with the quote parsed from the reply and
	 * shows the success dialog. A successful cancel shows a toast and finishes the activity.
	 */
	@Override
	public void onResponse(MessageBean bean) {
		if (bean != null) {
			dissProgressBar();
			String tag = bean.tag;
			String code = (String) bean.code;

			if (tag != null) {
				if (tag.equals("detail_order")) {
					String res = (String) bean.obj;
					if (code.equals("0")) {
						String	 	data=	JsonUtils.getJsonStr(res, "data");
						share_url = JsonUtils.getJsonStr(res, "share_url");
						if(data==null||"".equals(data)){
							return ;
						}else{
							order = new Gson().fromJson(data, OrderBean.class);		
							fillView(order);
						}
						

					} else {
						showLoadError(bean.code, bean.obj);
					}
				}
				if (tag.equals("edit_cost")) {
					String res = (String) bean.obj;
					if (code.equals("0")) {
						rl_one.setVisibility(View.GONE);
						rl_two.setVisibility(View.VISIBLE);
						// This value is overwritten two lines below by the quote from the reply,
						// so the server's value is the one shown.
						tv_price_value.setText(price);
						OrderBean OB = new Gson().fromJson(res, OrderBean.class);
						tv_price_value.setText(OB.quote);
						showSuccessDialogDe();
					} else {
						showLoadError(bean.code, bean.obj);
					}

				}
				if (tag.equals("quote_cancel")) {
					if (code.equals("0")) {
						ToastUtil.showToast(this, "取消成功");
						finish();
					} else {
						showLoadError(bean.code, bean.obj);
					}
				}

			}
		}

	}

	/**
	 * Reuses the quote dialog layout, but hides the input row and the plain confirm button so that
	 * only the success message and its dismiss button remain.
	 */
	private void showSuccessDialogDe() {
		dialog = new Dialog(this, R.style.Dialog_Transparent_Theme);
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_cost_diolog, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		lltext = (LinearLayout) view.findViewById(R.id.lltext);
		EditText et=(EditText) view.findViewById(R.id.et_quote);
		et.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		tv_successed = (TextView) view.findViewById(R.id.tv_successed);
		tv_sure_success = (TextView) view.findViewById(R.id.tv_sure_success);
		tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure_success.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		lltext.setVisibility(View.GONE);
		tv_successed.setVisibility(View.VISIBLE);
		tv_sure.setVisibility(View.GONE);
		tv_sure_success.setVisibility(View.VISIBLE);

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register call in finView, so a geocoding event posted after the screen is
		// destroyed does not reach it.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives every object posted on EventBus and acts only on a PostGeocodingBean whose comeFrom
	 * matches this screen. It stores both coordinates and puts the distance text into the mileage
	 * view, which also makes the map button respond.
	 */
	public void onEventMainThread(Object data) {
		if (data instanceof PostGeocodingBean) {
			PostGeocodingBean postGeocodingBean = (PostGeocodingBean) data;
			if ("CarDetailAuthActivity".equals(postGeocodingBean.comeFrom)) {
				beginlatLng = postGeocodingBean.beginlatLng;
				endlatLng = postGeocodingBean.endlatLng;
				space = postGeocodingBean.space;
					
				tv_mileage.setText(space);
				
			}
		}
	}
	

}
