/*
 * Shows the user's order messages in a pull-to-refresh list. Shortly after setup the frame
 * refreshes itself, which calls InitData to post the stored login token and page number.
 * onResponse parses the returned JSON string with Gson, replaces the list contents and notifies
 * the adapter, then closes the refresh header. onResume makes this activity the OkRequest callback
 * again, so responses reach it after returning from other screens.
 */
package com.quariza.provider.car.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.adapter.SpecialLineNewsAdapter;
import com.quariza.provider.car.bean.OrderNewsBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 专线-消息
 */
public class SpecialLineNewsActivity extends BaseActivity implements IHttpCall {
	
	private PtrClassicFrameLayout mPtrFrame;
	private ListView mListView;
	/**
	 * Handed to the adapter at creation, so the list is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<OrderNewsBean.OrderNews> data = new ArrayList<OrderNewsBean.OrderNews>();
	private SpecialLineNewsAdapter adapter;
	private RelativeLayout rl_titleRight;
	/**
	 * Sent as the "page" parameter on every refresh.
	 */
	private int page=1;
	private String type,token;
	
	@Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
	    return inflater.inflate(R.layout.activity_list_special_line, null);
    }

	@Override
    protected void finView() {
		type=getIntent().getStringExtra("type");
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
		mListView= (ListView) findViewById(R.id.mListView);
		setTitleMsg(iv_mainTitle);
	    adapter=new SpecialLineNewsAdapter(data,this);
	    mListView.setAdapter(adapter);
	    setmPtrFrame();
	    
	    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
		});
    }
	
	private void setmPtrFrame() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance((float) 1.7);
		mPtrFrame.setRatioOfHeaderHeightToRefresh((float) 1.2);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// Posting with a 100 ms delay lets the frame finish layout before autoRefresh triggers
		// onRefreshBegin.
		mPtrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrame.autoRefresh();
			}
		}, 100);

		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				InitData(page);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull starts only when the list content can scroll no further up.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
	}
	
	private void InitData(int page) {
		// The token comes from the stored login object; without one, the previous token value,
		// initially null, is sent.
		LoginBean lb = (LoginBean) SPUtils.getObject(this,"login_info");
		if (lb != null) {
			token=lb.token.toString();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token",token);
		params.put("page", page+"");
		loadData(params, "special_line_news");
	}
	
	private void setTitleMsg(View titleView) {
		setTitle(titleView, "订单消息");
    }

	@Override
    protected void setListener() {
	    
    }

	@Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Only the "special_line_news" tag posts a request; any other tag does nothing.
        if (tag != null && tag.equals("special_line_news")) {
        	String  url="https://api.logistics.example/api2/";
        	PostRequest.postResultStrData(this, params, url, "special_line_news");
        }
	    
    }

	@Override
    public void onResponse(MessageBean messageBean) {
		if (messageBean != null) {
		String tag = messageBean.tag;
		String code=(String) messageBean.code;
			if (tag != null) {
				// The payload is treated as a raw JSON string, matching the string-result post
				// used in loadData.
				String data = (String) messageBean.obj;
				if (tag.equals("special_line_news")) {
					if (code.equals("0")) {
						OrderNewsBean result =new Gson().fromJson(data, OrderNewsBean.class);
						// A null data list shows the "no messages" toast and leaves the current
						// items on screen.
						if (result.getData()!=null) {
							this.data.clear();
							this.data.addAll(result.getData());
							adapter.notifyDataSetChanged();
						}else{
							ToastUtil.showToast(this, "暂无消息!");
						}
					}else{
						showLoadError(messageBean.code, messageBean.obj);
					}
				}
			}
			// The header is closed for any non-null reply, including errors; a null reply leaves
			// it open.
			mPtrFrame.refreshComplete();
		}
	    
    }
	
	@Override
	public void onResume() {
	    super.onResume();
        OkRequest.setIcall(this);
	}

}
