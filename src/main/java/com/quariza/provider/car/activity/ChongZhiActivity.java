/*
 * Lists the user's recharge records in a pull-to-refresh RecyclerView that loads page by page.
 * RefreshActivity drives beginRefresh, which resets page to 1 and fetches with refresh set to
 * true. Reaching the end calls onLoadMore, which advances page and fetches with refresh set to
 * false. getList stores the kind of fetch in isRefresh, and onResponse uses it to stop the
 * matching indicator and then either replace or append the adapter's items. The token comes from
 * the launching Intent and is sent with each request.
 */
package com.quariza.provider.car.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.adapter.ChongZhiAdapter;
import com.quariza.provider.bean.ChongZhiBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChongZhiActivity extends RefreshActivity implements IHttpCall {
    /**
     * Replaced in initViews by the Intent's "token" extra, which is null when the extra is absent.
     */
    private String token = "";
    private String status = "1";
    protected View empty;
    private View iv_mainTitle;
    private ChongZhiAdapter adapter;
    protected PtrClassicFrameLayout ptrFrame;
    private WrapRecyclerView recycle_quote;
    /**
     * Holds the kind of the last request started; onResponse reads this flag, not the reply, to
     * choose between replace and append.
     */
    private boolean isRefresh;
    private int page = 1;
    Gson gson = new Gson();
    @Override
    protected int setLayoutView() {
        return R.layout.activity_refresh_base;
    }

    @Override
    protected void initViews() {
        empty = findViewById(R.id.empty);
        ptrFrame = (PtrClassicFrameLayout)findViewById(R.id.ptr_framelayout);
        token = getIntent().getStringExtra("token");
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        Utils.setTitle(this,iv_mainTitle,"充值记录");
        recycle_quote = (WrapRecyclerView) findViewById(R.id.recycle_quote);
        // A one-column grid lays the rows out like a vertical list.
        recycle_quote.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new ChongZhiAdapter(this);
        recycle_quote.setAdapter(adapter);
        recycle_quote.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request and is stepped back when the request
                // fails.
                page++;
                getList(false);
            }
        });
    }
    private void getList(boolean refresh){
        isRefresh = refresh;
        OkRequest.setIcall(this);
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("token",token);
        params.put("page",""+page);
        // Limits the log to recharge entries; onResponse only checks the "amount_list" tag for
        // being non-null.
        params.put("type","recharge");
        String url = "https://api.freight.example/api2/amount_log_list";
        PostRequest.post(this,params, url ,"amount_list");
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Resets the load-more state before the first page is fetched again.
        recycle_quote.setIsLoadFinish(false);
        recycle_quote.setIsLoadingDatah(true);
        getList(true);
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The indicators are stopped before the bean is checked, so even a null reply ends the
        // spinner.
        if (isRefresh) {
            ptrFrame.refreshComplete();
            recycle_quote.setIsLoadingDatah(false);
        } else {
            recycle_quote.loadMoreComplete();
        }
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                if (code.equals("0")) {
                    if (bean.obj != null) {
                        try {
                            String data = (String) bean.obj;
                            // The data must be a JSON array string. Each element is parsed on its
                            // own. A JSONException logs, steps a load-more page back and leaves
                            // the adapter as it was.
                            JSONArray jsonArray = new JSONArray(data);
                            List<ChongZhiBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is taken back out as a string and decoded by Gson
                                // into a ChongZhiBean.
                                listdata.add(gson.fromJson(jsonArray.getString(i), ChongZhiBean.class));
                            }
                            if (isRefresh) {
                                // An empty first page still clears the adapter before the empty
                                // view is shown.
                                if (listdata == null || listdata.size() == 0) {
                                    adapter.setItemLists(listdata);
                                    showEmpty();
                                } else {
                                   dismissEmpty();
                                    adapter.setItemLists(listdata);
                                }
                            } else {
                                // A non-empty later page is appended; an empty one calls
                                // loadMoreComplete(true), and page keeps its advanced value.
                                if (listdata != null && listdata.size() > 0) {
                                    recycle_quote.loadMoreComplete(false);
                                    adapter.add(listdata);
                                } else {
                                    recycle_quote.loadMoreComplete(true);
                                }
                            }
                        } catch (JSONException e) {
                            if (!isRefresh) {
                                page--;
                            }
                            e.printStackTrace();
                        }
                    } else {
                        // A success without obj shows the empty view on either path.
                        showEmpty();
                    }
                } else {
                    // Only load-more steps back: a failed request for page 3 returns page to 2, so
                    // the next scroll asks for page 3 again.
                    if (!isRefresh) {
                        page--;
                    }
                    Utils.showLoadError(this, bean.code, bean.obj);
                }
            }
        }
    }
}
