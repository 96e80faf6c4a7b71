/*
 * Estimates a trip price from two chosen cities and a per-kilometre rate. Each address view opens
 * ChooseCitysActivity for a result. The confirm button checks that both places and the rate are
 * filled, then starts GetGeocodingService with the chosen names. The answer arrives as a
 * PostGeocodingBean on the EventBus, and the activity shows a LinePricePop with the route, the
 * distance, and the distance times the rate.
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.utils.GetGeocodingService;
import com.quariza.provider.view.LinePricePop;

import java.text.DecimalFormat;
import java.util.HashMap;

public class MileageCountActivity extends BaseActivity {

	private String beginChooseCity;
	private String endChooseCity;
	TextView tv_begin_address, tv_end_address;
	EditText et_input_money;
	Button bt_makesure;
	/**
	 * Request codes for the two city pickers; CHOOSERESULT is the result code a picker must return
	 * for its data to be used.
	 */
	private int CHOOSE_BEIGN = 83;
	private int CHOOSE_END = 84;
	private int CHOOSERESULT = 1232;
	/**
	 * Static and shared; formats with at least one integer digit and exactly one decimal digit.
	 */
	private static DecimalFormat df = new DecimalFormat("######0.0");
	private String begin_place, end_place;
	private String input_money;
	public LatLng beginlatLng;
	public LatLng endlatLng;
	public String space;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mileage_count, null);
	}

	@Override
	protected void finView() {
		// Registered here and unregistered in onDestroy, so geocoding results reach
		// onEventMainThread only while the activity lives.
		EventBus.getDefault().register(this);
		setTitle(iv_mainTitle, "里程计算");
		tv_begin_address = (TextView) findViewById(R.id.tv_begin_address);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		et_input_money = (EditText) findViewById(R.id.et_input_money);
		bt_makesure = (Button) findViewById(R.id.bt_makesure);
	}

	@Override
	protected void setListener() {
		bt_makesure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String begin_address = tv_begin_address.getText().toString();
				String end_address = tv_end_address.getText().toString();
				input_money = et_input_money.getText().toString();
				// The checks run in order, so only the first missing item is reported.
				if ("".equals(begin_address)) {
					ToastUtil.showToast(MileageCountActivity.this, "请选择出发地");
				} else if ("".equals(end_address)) {
					ToastUtil.showToast(MileageCountActivity.this, "请选择目的地");
				} else if ("".equals(input_money)) {
					ToastUtil.showToast(MileageCountActivity.this, "请输入每公里费用");
				} else {
					ToastUtil.showToast(MileageCountActivity.this, "里程计算中,请稍后...");
					Intent intent=new Intent(MileageCountActivity.this, GetGeocodingService.class);
					Bundle bundle = new Bundle();
					// The full chosen names go out as begin_addres and end_addres, and the
					// fallback names built in onActivityResult go out as begin_place and
					// end_place.
					bundle.putString("begin_addres", beginChooseCity);
					bundle.putString("end_addres", endChooseCity);
					bundle.putString("begin_place", begin_place);
					bundle.putString("end_place", end_place);
					intent.putExtras(bundle);
					// The same string is what onEventMainThread compares against comeFrom before
					// handling a result.
					intent.setAction("MileageCountActivity");
					intent.setPackage(getPackageName());
					startService(intent);
				}
			}
		});
		tv_begin_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MileageCountActivity.this, ChooseCitysActivity.class);
				startActivityForResult(intent, CHOOSE_BEIGN);
			}
		});
		tv_end_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MileageCountActivity.this, ChooseCitysActivity.class);
				startActivityForResult(intent, CHOOSE_END);
			}
		});
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled picker, leaves the stored places untouched.
		if (CHOOSERESULT == resultCode) {
			if (requestCode == CHOOSE_BEIGN) {
				beginChooseCity = data.getStringExtra("chooseCity");
				tv_begin_address.setText(beginChooseCity);
				String begin_province = data.getStringExtra("provice");
				String begin_city = data.getStringExtra("city");
				begin_place = begin_city;
				// When the city equals one of these two values, the province name is used instead.
				if ("市辖区".equals(begin_place) || "县".equals(begin_place)) {
					begin_place = begin_province;
				}
			} else if (requestCode == CHOOSE_END) {
				endChooseCity = data.getStringExtra("chooseCity");
				String end_province = data.getStringExtra("provice");
				String end_city = data.getStringExtra("city");
				tv_end_address.setText(endChooseCity);
				end_place = end_city;
				// The destination gets the same fallback, and also on an empty city.
				if ("市辖区".equals(end_place) || "县".equals(end_place) || "".equals(end_place)) {
					end_place = end_province;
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
	 * Receives every posted object on the main thread; anything that isn't a PostGeocodingBean is
	 * ignored.
	 */
	public void onEventMainThread(Object data) {
		if(data instanceof PostGeocodingBean){
			PostGeocodingBean postGeocodingBean = (PostGeocodingBean) data;
			if ("MileageCountActivity".equals(postGeocodingBean.comeFrom)) {
				beginlatLng = postGeocodingBean.beginlatLng;
				endlatLng = postGeocodingBean.endlatLng;
				space = postGeocodingBean.space;
				LinePricePop linePricePop = new LinePricePop(MileageCountActivity.this);
				// The kilometre suffix is stripped from the distance text, which is then parsed
				// and multiplied by the typed rate: space "12.5公里" with rate "3" gives "37.5". A
				// rate or distance that isn't a number makes Double.valueOf throw.
				linePricePop.setAttrs(begin_place+"到"+end_place, space.replace("公里", ""), getDoubleOne(Double.valueOf(space.replace("公里", ""))*Double.valueOf(input_money)));
				linePricePop.showAtLocation((View) getWindow().getDecorView().findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * 格式化为一位小数
	 */
	public static String getDoubleOne(double size) {
		// For example, 37.5 gives "37.5" and 40 gives "40.0".
		return df.format(size);
	}

}
