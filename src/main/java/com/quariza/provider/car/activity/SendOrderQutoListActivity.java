/*
 * Shows the quotes for one order as a paged list, using the token and order_number taken from the
 * launching intent, with pull-to-refresh and load-more. List loading, order cancellation and quote
 * confirmation each register this activity through OkRequest.setIcall, so all three replies arrive
 * in one onResponse and are told apart by their tag. The fields isRefresh and page link each list
 * request to its reply. A successful cancel or confirmation posts "orderChangeSuccess" on the
 * default EventBus and closes the screen.
 */
package com.quariza.provider.car.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.tandong.sa.eventbus.EventBus;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.adapter.QuoteAdapter;
import com.quariza.provider.car.bean.QuoteBean;
import com.quariza.provider.config.RequestUrl;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SendOrderQutoListActivity extends RefreshActivity implements
		BaseRecyclerAdapter.OnRecyclerViewListener, IHttpCall, View.OnClickListener {

	private WrapRecyclerView recycle_quote;
	private QuoteAdapter adapter;
	private int page = 1;
	private String token = "";
	private String orderNum;
	protected View empty;
	protected PtrClassicFrameLayout ptrFrame;
	private View iv_mainTitle;
	private boolean isRefresh;
	private RelativeLayout rl_titleRight;
	Gson gson = new Gson();
	HashMap<String, String> param = new HashMap<String, String>();

	/**
	 * Handed to the adapter together with the token; it reads the quote id from the clicked view's
	 * tag, so the adapter must store a String there.
	 */
	private View.OnClickListener makeSure = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String quote_id = (String) v.getTag();
			toMakeOrder(quote_id);
		}
	};

	@Override
	protected int setLayoutView() {
		return R.layout.activity_refresh_base;
	}

	@Override
	protected void initViews() {
		empty = findViewById(R.id.empty);
		ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
		token = getIntent().getStringExtra("token");
		orderNum = getIntent().getStringExtra("order_number");

		iv_mainTitle = findViewById(R.id.iv_mainTitle);
		Utils.setTitle(this, iv_mainTitle, "询价", "取消订单");
		rl_titleRight = (RelativeLayout) iv_mainTitle
				.findViewById(R.id.rl_titleRight);
		rl_titleRight.setOnClickListener(this);

		recycle_quote = (WrapRecyclerView) findViewById(R.id.recycle_quote);
		recycle_quote.setLayoutManager(new GridLayoutManager(this, 1));
		adapter = new QuoteAdapter(this);
		adapter.setToken(token, makeSure);
		recycle_quote.setAdapter(adapter);
		recycle_quote.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {

			@Override
			public void onLoadMore() {
				// The page number goes up before the request; if the reply fails, onResponse steps
				// it back.
				page++;
				getList(false);
			}
		});
		adapter.setOnRecyclerViewListener(this);
	}

	@Override
	protected void beginRefresh() {
		page = 1;
		// Resets the load-more state before asking for page 1 again, so an earlier end-of-list
		// mark does not block new pages.
		recycle_quote.setIsLoadFinish(false);
		recycle_quote.setIsLoadingDatah(true);
		getList(true);
	}

	private void getList(boolean refresh) {
		// onResponse reads this flag to choose between the refresh path and the load-more path, so
		// a newer list request overwrites the mode of an older one still pending.
		isRefresh = refresh;
		OkRequest.setIcall(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("order_number", orderNum);
		params.put("page", page + "");
		String url = RequestUrl.ORDER_QUOTE_LIST;
		GetRequest.get(this, params, url, "order_quote_list");
	}

	@Override
	public void onItemClick(View view, int position) {
	}

	@Override
	public boolean onItemLongClick(int position) {
		return false;
	}

	@Override
	public void onResponse(MessageBean messageBean) {
		// This runs for every reply, cancel and confirmation included, and stops whichever
		// indicator matches the most recent list request.
		if (isRefresh) {
			ptrFrame.refreshComplete();
			recycle_quote.setIsLoadingDatah(false);
		} else {
			recycle_quote.loadMoreComplete();
		}
		if (messageBean == null) {
			// Stepping back lets the next load-more retry the same page: if page 3 fails, page
			// becomes 2 and the next scroll asks for 3 again.
			if (!isRefresh && page > 1)
				page--;
			return;
		}
		String tag = messageBean.tag;
		// A code of "0" means success; the value is cast straight to String.
		String code = (String) messageBean.code;
		if (tag != null) {
			if (tag.equals("cancel_order")) {
				if (code.equals("0")) {
					EventBus.getDefault().post("orderChangeSuccess");
					finish();
				} else {
					Utils.showLoadError(this, messageBean.code,
							messageBean.obj);
				}
			} else if (tag.equals("order_conclusion")) {
				if (code.equals("0")) {
					EventBus.getDefault().post("orderChangeSuccess");
					finish();
				} else {
					Utils.showLoadError(this, messageBean.code,
							messageBean.obj);
				}
			} else {
				if (code.equals("0")) {
					if (messageBean.obj != null) {
						try {
							// On success the payload is a JSON array string, and each element is
							// parsed on its own into a QuoteBean with Gson.
							String data = (String) messageBean.obj;
							JSONArray jsonArray = new JSONArray(data);
							List<QuoteBean> listdata = new ArrayList<QuoteBean>();
							listdata.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								listdata.add(gson.fromJson(
										jsonArray.getString(i), QuoteBean.class));
							}
							if (isRefresh) {
								// An empty first page still replaces the adapter contents, so old
								// quotes vanish before the empty view shows.
								if (listdata == null || listdata.size() == 0) {
									adapter.setItemLists(listdata);
									showEmpty();
								} else {
									dismissEmpty();
									adapter.setItemLists(listdata);
								}
							} else {
								if (listdata != null && listdata.size() > 0) {
									// The flag is false when the page brought items and true when
									// it came back empty, which ends further loading.
									recycle_quote.loadMoreComplete(false);
									adapter.add(listdata);
								} else {
									recycle_quote.loadMoreComplete(true);
								}
							}
						} catch (JSONException e) {
							// A malformed payload is only logged; the indicators were already
							// stopped at the top of the method.
							e.printStackTrace();
						}
					} else if (isRefresh) {
						// A null payload on refresh shows the empty view but leaves the adapter's
						// current items in place.
						showEmpty();
					} else {
						recycle_quote.loadMoreComplete(true);
					}
				} else {
					if (!isRefresh && page > 1)
						page--;
					Utils.showLoadError(this, messageBean.code,
							messageBean.obj);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The request runs only after the positive dialog button is pressed; that button closes
		// the dialog first.
		case R.id.rl_titleRight:// 取消订单
			String title = "提示\n确定要取消订单吗";
			DialogUtil.showForTwoButton(this, title, "取消",
					"确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogUtil.dismissDialog(DialogUtil.twoButtonId);
							toCannel();
						}
					});

			break;

		default:
			break;
		}
	}

	private void toCannel() {
		// param is a shared field map, so each cancel overwrites the same two keys instead of
		// making a new map.
		param.put("token", token);
		param.put("order_number", orderNum);
		OkRequest.setIcall(this);
		String url = "https://api.provider.example/api2/order_cancel";
		PostRequest.post(this, param, url, "cancel_order");
	}

	/**
	 * Confirms the chosen quote for this order; the reply comes back under the "order_conclusion"
	 * tag.
	 */
	private void toMakeOrder(String quote_id) {
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("token", token);
		hashMap.put("order_number", orderNum);
		hashMap.put("quote_id", quote_id);
		String url = RequestUrl.ORDER_CONCLUSION;
		OkRequest.setIcall(this);
		GetRequest.get(this, hashMap, url,
				"order_conclusion");

	}

}
