/*
 * Takes a waybill number, a freight amount and a pickup code, checks them, and posts them with the
 * "nid" extra and the saved token to the pickup endpoint. onResponse hides the progress bar, then
 * on code "0" posts "fachenggong" on EventBus and closes the screen, or shows the error otherwise.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;

import java.util.HashMap;

/**
 * 取件界面
 */
public class QvJianActivity extends BaseActivity implements IHttpCall {
	Button bt_qvjian;
	EditText et_order_num;
	EditText et_money;
	EditText et_qvjianma;
	/**
	 * The same map is reused on every tap. Each submission overwrites the same five keys before
	 * sending.
	 */
	private HashMap<String, String> params = new HashMap<>();
	private ProgressBar progressBar;
	/**
	 * Taken from the "nid" intent extra and sent unchanged with each request.
	 */
	private String nid;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_qvjian, null);
	}

	@Override
	protected void finView() {
		setTitle(iv_mainTitle, "上门取件");
		bt_qvjian = (Button) findViewById(R.id.bt_qvjian);
		et_order_num = (EditText) findViewById(R.id.et_order_num);
		et_money = (EditText) findViewById(R.id.et_money);
		et_qvjianma = (EditText) findViewById(R.id.et_qvjianma);
		nid = getIntent().getStringExtra("nid");
		progressBar = (ProgressBar) findViewById(R.id.pb);
	}

	@Override
	protected void setListener() {
		bt_qvjian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String money = et_money.getText().toString();
				String order_num = et_order_num.getText().toString();
				String ma = et_qvjianma.getText().toString();
				// The checks run in this order: waybill, amount present, amount numeric per
				// RegularUtils, then pickup code. The first failure shows its toast, and no
				// request is sent.
				if ("".equals(order_num)) {
					ToastUtil.showToast(QvJianActivity.this, "请输入运单号");
				} else if ("".equals(money)) {
					ToastUtil.showToast(QvJianActivity.this, "请输入运费金额");
				} else if(!RegularUtils.isNumeric(money)){
					ToastUtil.showToast(QvJianActivity.this, "请输入正确的运费金额");
				} else if ("".equals(ma)) {
					ToastUtil.showToast(QvJianActivity.this, "请输入取件码");
				} else {

					//组装请求参数
					params.put("token", SettingUtil.getToken(QvJianActivity.this));
					params.put("nid", nid);
					params.put("waybill_number", order_num);
					params.put("pick_code", ma);
					params.put("amount", money);
					loadData(params, "salesman_pick_door");//业务员上门取件
				}
			}
		});
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		// The tag is checked only for null. Every non-null tag posts to the one pickup URL after
		// the progress bar is shown.
		if (tag != null) {
			OkRequest.setIcall(this);
			showProgress(progressBar);
			String url = "https://api.provider.example/api2/salesman_pick_door";

			PostRequest.post(this, params, url, tag);
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		// The progress bar is hidden first, so it also clears when bean is null.
		dissProgressBar();
		if(bean!=null){
			if(bean.code.equals("0")){
				EventBus.getDefault().post("fachenggong");
				finish();
			}else{
				showLoadError(bean.code,bean.obj);
			}
		}

	}

}
