/*
 * Shows a paged list of account transaction records with pull-to-refresh and load-more. A refresh
 * resets page to 1 and requests "amount_list"; load-more increments page first. onResponse uses
 * the isRefresh flag from the latest request to end the matching spinner and merge the data: a
 * refresh replaces the records, and load-more appends and passes a copy of all records to the list
 * adapter.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.DealRecordAdapter;
import com.quariza.provider.bean.AmountDetialsBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DealRecordActivity extends BaseActivity implements IHttpCall {
    private WrapRecyclerView recycle_amount;
    private PtrClassicFrameLayout mPtrFrame;
    private DealRecordAdapter dealRecordAdapter;
    private View empty;
    private String token;
    /**
     * Set by each getTradeList call; onResponse reads the value from the most recent call to
     * decide between refresh and load-more handling.
     */
    private boolean isRefresh;
    private TradingRecordAdapter adapter;
    ListView lv_lv;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_refresh, null);

    }

    /**
     * Reused for every request; getTradeList overwrites token and page each time.
     */
    private HashMap<String, String> param = new HashMap<>();
    private int page = 1;
    /**
     * Every record loaded since the last refresh; load-more appends to it, and a refresh replaces
     * it with a new list.
     */
    private List<AmountDetialsBean> records = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected void finView() {
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        // The token comes only from the "token" intent extra; it is null when the extra is
        // missing.
        token = getIntent().getStringExtra("token");
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        recycle_amount = (WrapRecyclerView) findViewById(R.id.recycle_amount);
        lv_lv = (ListView) findViewById(R.id.lv_lv);
        empty = findViewById(R.id.empty);
        // Record data in this class goes only to the TradingRecordAdapter on lv_lv, never to this
        // adapter.
        dealRecordAdapter = new DealRecordAdapter(this);
        recycle_amount.setAdapter(dealRecordAdapter);
        adapter = new TradingRecordAdapter(this);
        lv_lv.setAdapter(adapter);
        recycle_amount.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request. For example, from 1 it requests 2;
                // onResponse steps back to 1 and moves to 2 again only if rows arrive, so an empty
                // page means the next load-more asks for 2 again.
                page++;
                getTradeList(false);
            }
        });
        Utils.setTitle(this, iv_mainTitle, "交易记录");
        Utils.setmPtrFrame(this, mPtrFrame);
        toRefsh();
    }

    /**
     * Requests page 1 at once, then triggers autoRefresh after 100 ms. The refresh handler is
     * installed below before that Runnable runs, so the delayed refresh already finds it in place.
     */
    private void toRefsh() {
        beginRefresh();
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                beginRefresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the content can't be pulled down further, that
                // is, when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void getTradeList(boolean isRefresh) {
        this.isRefresh = isRefresh;
        param.put("token", token);
        param.put("page", String.valueOf(page));
        loadData(param, "amount_list");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("amount_list")) {
                String url = "https://api.logistics.example/api2/amount_log_list";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    /**
     * Resets paging and the recycler's load-finish and loading flags before asking for page 1 with
     * isRefresh true.
     */
    protected void beginRefresh() {
        page = 1;
        recycle_amount.setIsLoadFinish(false);
        recycle_amount.setIsLoadingDatah(true);
        getTradeList(true);
    }

    @Override
    public void onResponse(MessageBean bean) {

        // The spinner is finished before the bean is checked, so null beans, error codes and parse
        // failures still end the refresh or load-more state.
        if (isRefresh) {
            mPtrFrame.refreshComplete();
            recycle_amount.setIsLoadingDatah(false);
        } else {
            recycle_amount.loadMoreComplete();
            // The page is stepped back here and moved forward again only when a page arrives.
            page--;
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                // Only code "0" is treated as data; any other code is passed to
                // Utils.showLoadError with the bean's code and obj.
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        JSONArray jsonArray = null;
                        try {
                            String data = (String) bean.obj;
                            jsonArray = new JSONArray(data);
                            List<AmountDetialsBean> listdata = new ArrayList<>();
                            listdata.clear();
                            // Each array element is read as a string and converted by Gson. A
                            // JSONException skips the whole update and leaves the records and the
                            // adapter unchanged.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), AmountDetialsBean.class));
                            }
                            // On refresh, an empty page clears the list and shows the empty view.
                            // On load-more, an empty page calls loadMoreComplete(true); otherwise
                            // setDatas receives all records loaded so far.
                            if (isRefresh) {
                                // records gets its own copy, so later appends don't change the
                                // list handed to the adapter here.
                                records = new ArrayList<>(listdata);
                                if (listdata == null || listdata.size() == 0) {
                                    adapter.setDatas(listdata);
                                    empty.setVisibility(View.VISIBLE);
                                } else {
                                    empty.setVisibility(View.GONE);
                                    adapter.setDatas(listdata);
                                }
                            } else {
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_amount.loadMoreComplete(false);
                                    page++;
                                    records.addAll(listdata);
                                    // The adapter receives a new copy of all records so far, for
                                    // example 20 from page 1 plus 20 from page 2 gives 40.
                                    adapter.setDatas(new ArrayList<>(records));
                                } else {
                                    recycle_amount.loadMoreComplete(true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A reply with code "0" but no obj shows a no-records toast and leaves the
                        // list as it was.
                        ToastUtil.showToast(this, "暂时没有记录");
                    }
                } else {
                    Utils.showLoadError(this, bean.code, bean.obj);
                }
            }
        }
    }
}
