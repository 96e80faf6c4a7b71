/*
 * Lets the user pick how to pay, or how to top up when the noBlance extra is true, and returns the
 * choice through a result code: 10012 with a card_info extra for a bank card, 10013 with the
 * balance string, and 10014 or 10015 for the rl_pay_zhifu and rl_pay_weixin rows. The ListView
 * shows bound bank cards, with a header that holds the balance and the fixed pay rows and a footer
 * that opens AddBankActivity. Card JSON comes either from the bankList extra or from a POST whose
 * response arrives in onResponse. Both paths go through toFillView, which marks the previous
 * choice passed in as sppaytype, shows the balance and loads the cards.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.ChooseBankAdapter;
import com.quariza.provider.bean.BandBankCard;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.SpPayTypeBean;
import com.quariza.provider.request.BankRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

public class ChoosePayTypeActivity extends BaseActivity implements IHttpCall {
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	private ChooseBankAdapter adapter;
	/**
	 * Shared request map; updateData clears it before every request so no stale keys are sent.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	// 快捷登录成功后的信息
	private LoginBean loginInfo;
	/**
	 * Nothing here changes page, so every request asks for page 1.
	 */
	private int page = 1;

	private View head_view, foot_addbank;// 余额和支付宝
	private ImageView iv_blance_checked, iv_bao_checked, iv_weixin_checked;
	private TextView yuan, tv_usenew;
	private RelativeLayout rl_pay_blance, rl_pay_zhifu, rl_pay_weixin;
	
	private boolean noBlance;
	private String balance;
	/**
	 * Raw card-list JSON. When it is non-null, toRefsh renders it without a request.
	 * onActivityResult sets it to null to force a fetch.
	 */
	private String bankList;
	private List<BandBankCard> list;
	/**
	 * The previously chosen method; how its type number maps to rows depends on noBlance (see
	 * toFillView).
	 */
	private SpPayTypeBean sptb;
	
	@Override
	protected View onCreateView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_choosepay_type, null);
	}

	@Override
	protected void finView() {
		loginInfo = (LoginBean) SPUtils.getObject(this,
				"login_info");
		Intent intent=this.getIntent();
		// Defaults to false when the extra is absent, which gives pay mode.
		noBlance=intent.getBooleanExtra("noBlance",false);
		bankList=intent.getStringExtra("bankList");
		sptb = (SpPayTypeBean) intent.getSerializableExtra("sppaytype");
		mListView = (ListView) findViewById(R.id.mListView);
		head_view = View.inflate(this, R.layout.item_balance, null);
		yuan = (TextView) head_view.findViewById(R.id.tv_balance);
		rl_pay_zhifu = (RelativeLayout) head_view
				.findViewById(R.id.rl_pay_zhifu);
		rl_pay_blance = (RelativeLayout) head_view
				.findViewById(R.id.rl_pay_blance);
		rl_pay_weixin = (RelativeLayout) head_view
				.findViewById(R.id.rl_pay_weixin);

		iv_blance_checked = (ImageView) head_view
				.findViewById(R.id.iv_blance_checked);

		iv_bao_checked = (ImageView) head_view
				.findViewById(R.id.iv_bao_checked);

		iv_weixin_checked = (ImageView) head_view
				.findViewById(R.id.iv_weixin_checked);

		foot_addbank = View.inflate(this, R.layout.item_addbank, null);
		tv_usenew = (TextView) foot_addbank.findViewById(R.id.tv_usenew);

		// Because the header sits at list position 0, item clicks must subtract one to reach the
		// adapter's cards.
		mListView.addHeaderView(head_view);
		mListView.addFooterView(foot_addbank);

		if(noBlance){
			rl_pay_blance.setVisibility(View.GONE);
			tv_usenew.setText("使用新卡充值");
			setTitle(iv_mainTitle, "充值方式");
		}else{
			tv_usenew.setText("使用新卡付款");
			setTitle(iv_mainTitle, "付款方式");
		}
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
		adapter = new ChooseBankAdapter(this);
		mListView.setAdapter(adapter);
		setmPtrFrame();
	}

	private void setmPtrFrame() {
		// 下拉更新
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		// 阻力系数
		mPtrFrame.setResistance(1.7f);
		// 触发刷新时移动的位置比例
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		// 回弹延时
		mPtrFrame.setDurationToClose(200);
		// 头部回弹时间
		mPtrFrame.setDurationToCloseHeader(1000);
		// 下拉刷新
		mPtrFrame.setPullToRefresh(false);
		// 刷新时保持头部
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// 立刻执行
		toRefsh();
	}

	/**
	 * postDelayed runs the auto refresh only after this method returns, so the PtrHandler set
	 * below is already in place when the refresh fires onRefreshBegin and then updateData.
	 */
	private void toRefsh() {
		if (bankList == null) {
			mPtrFrame.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPtrFrame.autoRefresh();
				}
			}, 100);
		}else{
			toFillView(bankList);
		}
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				updateData(page);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// A pull starts a refresh only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
	}

	private void updateData(int page) {
		// When no login info was stored, no request is made.
		if (loginInfo != null) {
			params.clear();
			params.put("token", loginInfo.token);
			params.put("page", page + "");
			loadData(params, "get_user_banklist");
		}
	}

	@Override
	protected void setListener() {
		rl_pay_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				ChoosePayTypeActivity.this.setResult(10015, intent);
				ChoosePayTypeActivity.this.finish();
			}
		});
		rl_pay_zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				ChoosePayTypeActivity.this.setResult(10014, intent);
				ChoosePayTypeActivity.this.finish();
			}
		});
		rl_pay_blance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("balance", balance);
				ChoosePayTypeActivity.this.setResult(10013, intent);
				ChoosePayTypeActivity.this.finish();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				if(noBlance){
					ToastUtil.showToast(ChoosePayTypeActivity.this,
							"暂时无法使用银行卡充值");
				}else{
					// With the header at position 0, tapping the first card (i = 1) reads adapter
					// item 0.
					BandBankCard choseCard = adapter.getItem(i - 1);
					if (choseCard != null) {
						Intent intent = new Intent();
						intent.putExtra("card_info", choseCard);
						ChoosePayTypeActivity.this.setResult(10012, intent);
						ChoosePayTypeActivity.this.finish();
					}
				}
			}
		});

		foot_addbank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChoosePayTypeActivity.this,
						AddBankActivity.class);
				// AddBankActivity must answer with result code 10010 for onActivityResult to
				// reload the list.
				startActivityForResult(intent, 10010);
			}
		});
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		// The tag is only checked for null; the URL and response tag are the same for every call.
		if (tag != null) {
			// Registers this activity as the callback so the reply reaches onResponse.
			OkRequest.setIcall(this);
			String url = "https://api.example/api2/user_bank_list";
			BankRequest.post(this, params, url, "get_user_banklist");

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clearing bankList makes toRefsh fetch fresh data instead of re-rendering the old JSON.
		if (requestCode == 10010 && resultCode == 10010) {
			bankList = null;
			toRefsh();
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		// Replies with other tags are ignored, and code "0" means success.
		if (bean != null && bean.tag.equals("get_user_banklist")) {
			if (bean.code.equals("0")) {
				if (bean.obj != null) {
					toFillView((String) bean.obj);

				} else {
					ToastUtil.showToast(this, "没有更多数据");
				}
				foot_addbank.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.showToast(this, "请求失败!");
			}
			// Runs on success and failure alike, so the refresh header always closes once a
			// matching reply arrives.
			mPtrFrame.refreshComplete();
		}
	}

	private void toFillView(String bankList){
		if (sptb != null) {
			// The type numbering shifts with the mode because the balance row is hidden when
			// noBlance is true. For example, type 2 marks iv_weixin_checked in top-up mode but
			// iv_bao_checked in pay mode.
			if(noBlance){
				switch (sptb.type) {
					case 0:
						adapter.setChoose(sptb.choseCard);
						break;
					case 1:
						iv_bao_checked.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_weixin_checked.setVisibility(View.VISIBLE);
						break;
				}
			}else{
				switch (sptb.type) {
					case 0:
						adapter.setChoose(sptb.choseCard);
						break;
					case 1:
						iv_blance_checked.setVisibility(View.VISIBLE);
						break;
					case 2:
						iv_bao_checked.setVisibility(View.VISIBLE);
						break;
					case 3:
						iv_weixin_checked.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
		head_view.setVisibility(View.VISIBLE);
		// Stored so the balance row can return it as the 10013 extra.
		balance = JsonUtils.getJsonStr(bankList, "balance");
		yuan.setText("￥" + balance);
		// A parse failure is swallowed and list keeps its previous value, which is null on the
		// first load, so the adapter is left unchanged.
		try {
			list = JsonUtils.fromJson(bankList,
					BandBankCard.class, "data");
		} catch (Exception e) {
		}
		if (list != null) {
			adapter.setDatas(list);
			// The card choice is applied again after setDatas so it targets the cards that were
			// just loaded.
			if (sptb != null && sptb.type == 0) {
				adapter.setChoose(sptb.choseCard);
			}
		}
	}
}
