/*
 * Insurance service menu that binds two text entries and, on a tap, opens either the
 * insurance-slip list or the slip details screen. It sends no requests, because loadData and
 * onResponse are empty, so the IHttpCall methods do nothing here.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;

import java.util.HashMap;

/**
 * 保险服务
 */
public class InsuranceActivity extends BaseActivity implements IHttpCall,
		android.view.View.OnClickListener {
	@Override
	protected View onCreateView(LayoutInflater inflater,
		Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_insurance, null);
	}

	/**
	 * Both entries are plain TextViews used as buttons.
	 */
	private TextView tv_add_insurance_slip, tv_details__insurance_slip;

	@Override
	protected void finView() {
		// 设置标题
		setTitle(iv_mainTitle, "保险服务");
		tv_add_insurance_slip = (TextView) findViewById(R.id.tv_add_insurance_slip);
		tv_details__insurance_slip = (TextView) findViewById(R.id.tv_details__insurance_slip);
	}

	@Override
	protected void setListener() {
		tv_add_insurance_slip.setOnClickListener(this);
		tv_details__insurance_slip.setOnClickListener(this);
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {

	}

	@Override
	public void onResponse(MessageBean bean) {

	}

	@Override
	public void onClick(View v) {
		// Neither entry passes extras or waits for a result, so nothing comes back to this screen.
		switch (v.getId()) {
		case R.id.tv_add_insurance_slip:
			// 提交保险单
			startActivity(new Intent(InsuranceActivity.this,
					ListInsuanceSlipActivity.class));
			break;
		case R.id.tv_details__insurance_slip:
			startActivity(new Intent(InsuranceActivity.this,
					DetailsInsuanceSlipActivity.class));
			break;
		default:
			break;
		}
	}
}
