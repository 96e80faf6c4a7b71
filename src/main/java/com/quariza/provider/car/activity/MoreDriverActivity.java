/*
 * Shows a list of drivers passed in as the car_list extra, one row per OwnCarBean with a photo, a
 * name and a vehicle summary; the screen only displays them and has no listeners or requests.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class MoreDriverActivity extends BaseActivity {

	private ListView mListView;
	private List<OwnCarBean> car_list;
	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The adapter reads car_list directly for its count and its rows, so the extra must be
		// present and non-null.
		car_list = (List<OwnCarBean>) getIntent().getSerializableExtra("car_list");
		return inflater.inflate(R.layout.activity_listview, null);
	}

	@Override
	protected void finView() {
		setTitle(iv_mainTitle, "更多司机");
		mListView = (ListView) findViewById(R.id.mListView);
		MoreDriverAdapter adapter = new MoreDriverAdapter();
		mListView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {

	}
	private class MoreDriverAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return car_list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(MoreDriverActivity.this).inflate(R.layout.adaprer_moredriver, null);
			CircleImageView  profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
			TextView	tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView	tv_cardes = (TextView) view.findViewById(R.id.tv_cardes);
			OwnCarBean ownCar = car_list.get(i);
			String url = ownCar.front_photo;
			// The photo path is appended to a fixed image host.
			ImageLoader.getInstance().displayImage("http://images.example/"+url,profile_image);
			tv_name.setText(ownCar.driver_name);
			// Non-empty parts are joined with " |": plate "A1", tonnage "5", an empty type and
			// length "9.6" give "A1 |5吨 |9.6米"; an empty length leaves a trailing " |".
			StringBuffer sb = new StringBuffer();
			String license_plate = ownCar.license_plate;
			if (license_plate!=null && !"".equals(license_plate)) {
				sb.append(license_plate+" |");
			}
			String tonnage = ownCar.tonnage;
			if (tonnage!=null && !"".equals(tonnage)) {
				sb.append(tonnage+"吨 |");
			}
			String car_type = ownCar.car_type;
			if (car_type!=null && !"".equals(car_type)) {
				sb.append(car_type+" |");
			}
			String car_length = ownCar.car_length;
			if (car_length!=null && !"".equals(car_length)) {
				sb.append(car_length+"米");
			}
			tv_cardes.setText(sb.toString());
			return view;
		}
	}
}
