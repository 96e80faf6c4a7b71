/*
 * Lists the user's ships page by page with pull-to-refresh and lets each row delete its ship. A
 * refresh or a scroll to the last row calls updateData, which refills the shared params map with
 * token and page and sends get_shiplist; onResponse appends the returned JSON array, clearing the
 * list first when page is 1. A successful delete, or a result from the add-ship screen, reloads
 * from page 1.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.NewVehicleAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.VehicleBean;
import com.quariza.provider.request.GetRequest;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VehicleActivity extends BaseActivity implements IHttpCall {

	private ListView lv_datas;
	private NewVehicleAdapter mAdapter;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Current page, starting at 1; raised on each scroll to the end and stepped back when a later
	 * page fails.
	 */
	private int page = 1;
	private ProgressBar pb;
	private RelativeLayout rl_addvecle;
	private LoginBean userInfo;
	Gson gson = new Gson();
	List<VehicleBean> list = new ArrayList<VehicleBean>();
	/**
	 * One map shared by every request; updateData and deleteShip clear and refill it before
	 * sending.
	 */
	HashMap<String, String> params = new HashMap<String, String>();
	private String type;

	@Override
	protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Read before the layout is built; when it is null, updateData sends nothing.
		userInfo = (LoginBean) SPUtils.getObject(this, "login_info");
		return inflater.inflate(R.layout.activity_vehicle, null);
	}

	@Override
	protected void finView() {
		type = getIntent().getStringExtra("type");
		setTitle(iv_mainTitle, "船舶列表");
		// An add icon goes into the title bar's right slot, and setListener makes that slot open
		// AddVehicleActivity.
		ImageView iv = new ImageView(this);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
		rl_addvecle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
		rl_addvecle.addView(iv);

		pb = (ProgressBar) findViewById(R.id.pb);
		lv_datas = (ListView) findViewById(R.id.mListView);
		// The adapter receives the delete listener, which finds the row through the clicked view's
		// tag.
		mAdapter = new NewVehicleAdapter(this, lister);
		lv_datas.setAdapter(mAdapter);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
		setmPtrFrame();
	}

	private void setmPtrFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// Refresh starts when the header is released rather than while it is pulled, and the
		// header stays shown until refreshComplete is called in onResponse.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		toRefsh();
	}

	private void toRefsh() {
		// Starts a refresh 100 ms after setup so the first page loads when the screen opens; the
		// handler set just below is in place by then and turns each refresh into a page-1 reload.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				page = 1;
				updateData(page);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list content is at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}

	private View.OnClickListener lister = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag is unboxed to an int position and used to pick the item from the adapter.
			int position = (int) view.getTag();
			VehicleBean vehicle = mAdapter.getItem(position);
			deleteShip(vehicle);
		}
	};

	private void deleteShip(VehicleBean item) {
		params.clear();
		params.put("id", item.id);
		params.put("token", userInfo.token);
		loadData(params, "delete_ship");
	}

	private void updateData(int page) {
		if (userInfo != null) {
			params.clear();
			params.put("token", userInfo.token);
			params.put("page", page + "");
			loadData(params, "get_shiplist");
		}
	}

	@Override
	protected void setListener() {
		rl_addvecle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(VehicleActivity.this, AddVehicleActivity.class);
				startActivityForResult(intent, 10010);
			}
		});

		lv_datas.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 10 rows, the last visible position 9 equals count - 1 once scrolling stops,
				// so page goes from 1 to 2 and the next page is requested.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					page++;
					updateData(page);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	@Override
	protected void loadData(HashMap<String, String> params, String tag) {
		if (tag != null) {
			OkRequest.setIcall(this);
			// Any tag other than get_shiplist is treated as a delete: it shows the progress bar
			// and posts under the delete_ship tag.
			if (tag.equals("get_shiplist")) {
				String url = "https://api.provider.example/api2/vehicle_ship_list";
				GetRequest.get(this, params, url, tag);
			} else {
				showProgress(pb);
				String url = "https://api.provider.example/api2/ship_del";
				PostRequest.post(this, params, url, "delete_ship");
			}
		}
	}

	@Override
	public void onResponse(MessageBean bean) {
		if (bean != null) {
			if (bean.tag.equals("get_shiplist")) {
				if (bean.code.equals("0")) {
					if (bean.obj != null) {
						try {
							// Page 1 replaces the list and later pages are appended; the whole
							// list is handed to the adapter each time.
							if (page == 1) {
								list.clear();
							}
							String data = (String) bean.obj;
							JSONArray jsonArray = new JSONArray(data);
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(gson.fromJson(jsonArray.getString(i),VehicleBean.class));
							}
							mAdapter.setDatas(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// A null payload is reported as no more data, and page keeps its raised
						// value.
						ToastUtil.showToast(this, "没有更多数据");
					}
				} else {
					// A failed later page is stepped back, e.g. a failed page 3 leaves page at 2,
					// so the next scroll to the end asks for page 3 again.
					if (page > 1) {
						page--;
					}
					showLoadError(bean.code, bean.obj);
				}
				// Called after every list reply, success or not, so the refresh header always
				// closes.
				mPtrFrame.refreshComplete();
			} else if (bean.tag.equals("delete_ship")) {
				dissProgressBar();
				if (bean.code.equals("0")) {
					ToastUtil.showToast(this, "删除成功");
					// After a delete the list is reloaded from page 1 rather than edited in place.
					page = 1;
					updateData(page);
				} else {
					showLoadError(bean.code, bean.obj);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 10010 from the add screen reloads the list from page 1.
		if (requestCode == 10010 && resultCode == 10010) {
			page = 1;
			updateData(page);
		}
	}
}
