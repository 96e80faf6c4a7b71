/*
 * Lets the user pick departure times from a list and returns them to the caller as one
 * space-separated string. A departure_time extra passed in is split on spaces and handed to the
 * adapter as the starting selection. Each tap passes its row position to adapter.setCheck, and the
 * submit button builds the result from adapter.getList().
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.car.adapter.ChooseSendCarAdapter;
import com.quariza.provider.car.bean.ChooseTime;

import java.util.HashMap;
import java.util.List;

public class SpeciaLineChooseTimeActivity extends BaseActivity {

	private ListView lv_listview;
	private Button btn_submit;
	private ChooseSendCarAdapter adapter;
	private String departure_time;
	/**
	 * Sent as the result code rather than a request code, so the caller must check for 222 in its
	 * result handler.
	 */
	private static final int CHOOSE_TIME = 222;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_special_line_choosetime, null);
	}

	@Override
	protected void finView() {
		setTitle(iv_mainTitle, "发车时间");
		departure_time = getIntent().getStringExtra("departure_time");
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		btn_submit = (Button) findViewById(R.id.btn_submit);

		adapter = new ChooseSendCarAdapter(this);
		// Starts with position -1, which matches no row.
		adapter.setCheck(-1);
		lv_listview.setAdapter(adapter);

		// An empty string skips preselection; otherwise "08:00 14:30" is split into two entries.
		if (!"".equals(departure_time)) {
			String[] depar_times = departure_time.split(" ");
			adapter.setDeparTimes(depar_times);
		}

	}

	@Override
	protected void setListener() {
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setCheck(position);
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<ChooseTime> list = adapter.getList();
				// An empty list shows a toast and keeps the screen open.
				if (list.size() == 0) {
					ToastUtil.showToast(SpeciaLineChooseTimeActivity.this, "请选择发车时间");
				} else {
					StringBuffer sb = new StringBuffer();

					// Joins the times with one space and adds none after the last, so "A", "B"
					// gives "A B" and splits back into the same entries.
					for (int i = 0; i < list.size(); i++) {
						ChooseTime choo = list.get(i);
						if (i != list.size() - 1) {
							sb.append(choo.time + " ");
						} else {
							sb.append(choo.time);
						}
					}

					Intent intent = new Intent();
					intent.putExtra("departure_time", sb.toString());
					setResult(CHOOSE_TIME, intent);
					finish();
				}

			}
		});

	}

	@Override
	protected void loadData(HashMap<String, String> param, String op) {
	}
}
