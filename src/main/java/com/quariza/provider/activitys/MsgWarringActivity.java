/*
 * Shows the message list on a RefreshActivity base, loading each page in two requests to
 * get_news_list: first with read 0, then with read 1. The first reply stores its items and at once
 * sends the second request; only the second reply updates the adapter, scrolls or shows the empty
 * view. Pull-down refresh starts this chain from page 1, while load-more raises the page and sets
 * read to 1 before requesting, so it skips the read 0 step. All pages gathered so far are kept in
 * allList and handed to the adapter as a whole.
 */
package com.quariza.provider.activitys;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.RefreshActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.MsgAdapter;
import com.quariza.provider.bean.MsgBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.utils.SettingUtil;
import com.quariza.provider.utils.Utils;
import com.quariza.provider.view.BaseRecyclerAdapter;
import com.quariza.provider.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MsgWarringActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener, IHttpCall {


    private WrapRecyclerView recycle_quote;
    private MsgAdapter adapter;

    private int page = 1;
    /**
     * Switches between the two requests of one load, 0 for the first and 1 for the second;
     * onResponse reads it to know which step just finished.
     */
    private int read = 0;
    /**
     * Sent as 1000 with every request.
     */
    private int page_size = 1000;
    Gson gson = new Gson();
    /**
     * Reused for every request; each call overwrites the same five keys, so no value from an
     * earlier call is left behind.
     */
    private HashMap<String, String> params = new HashMap<>();
    List<MsgBean> allList = new ArrayList<>();
    /**
     * Remembers whether the request in flight came from pull-down refresh; onResponse uses it to
     * pick which loading indicator to end and whether to clear the list.
     */
    private boolean isRefresh;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_refresh_base;
    }

    @Override
    protected void initViews() {
        empty = findViewById(R.id.empty);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        Utils.setTitle(this, iv_mainTitle, "消息提醒");
        recycle_quote = (WrapRecyclerView) findViewById(R.id.recycle_quote);
        recycle_quote.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new MsgAdapter(this);
        recycle_quote.setAdapter(adapter);
        recycle_quote.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                page++;
                // Load-more always asks with read 1 for the next page.
                read = 1;
                getList(false);
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }


    /**
     * 获取消息列表
     *
     * @param b 是否为下拉刷新
     */
    private void getList(boolean b) {
        isRefresh = b;
        OkRequest.setIcall(this);
        params.put("token", SettingUtil.getToken(this));
        params.put("page", "" + page);
        params.put("status", "2");
        params.put("read", "" + read);
        params.put("page_size", "" + page_size);
        String url = "https://api.freight.example/api2/get_news_list";
        PostRequest.post(this, params, url, "get_news_list");

    }

    @Override
    protected void beginRefresh() {
        // Refresh starts over at page 1 with read 0 and clears the load-finished flag so load-more
        // can run again after an earlier end.
        page = 1;
        read = 0;
        recycle_quote.setIsLoadFinish(false);
        recycle_quote.setIsLoadingDatah(true);
        getList(true);
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResponse(MessageBean bean) {
        // The matching indicator is ended for every call, before the reply is checked, so it also
        // stops on null or error replies.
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
                            JSONArray jsonArray = new JSONArray(data);
                            List<MsgBean> listdata = new ArrayList<>();
                            listdata.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                listdata.add(gson.fromJson(jsonArray.getString(i), MsgBean.class));
                            }
                            // allList is cleared only on the first reply of a refresh, so the read
                            // 1 reply of the same refresh adds to the freshly cleared list.
                            if (isRefresh && read == 0) {
                                allList.clear();
                            }
                            if (listdata != null && listdata.size() != 0) {
                                allList.addAll(listdata);
                            }
                            // 先取未读消息，再接着取已读消息
                            if (read == 0) {
                                // Example for a refresh: the page 1 read 0 reply clears allList
                                // and adds its items, read becomes 1 and getList(true) is sent;
                                // the next reply adds its items and reaches the else branch that
                                // shows the list.
                                read = 1;
                                getList(isRefresh);
                            } else {
                                if (isRefresh) {
                                    recycle_quote.scrollToPosition(0);
                                    if (allList == null || allList.size() == 0) {
                                        showEmpty();
                                    } else {
                                        dismissEmpty();
                                        adapter.setItemLists(allList);

                                    }

                                } else {
                                    // allList holds every page gathered so far, so this tests the
                                    // whole list, not only the new page; true is passed to
                                    // loadMoreComplete only when it is still empty.
                                    if (allList != null && allList.size() > 0) {
                                        recycle_quote.loadMoreComplete(false);
                                        adapter.setItemLists(allList);
                                    } else {
                                        recycle_quote.loadMoreComplete(true);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtil.showToast(this, "暂时没有数据");
                    }
                } else {
                    // On an error the page counter steps back so the next load-more asks for the
                    // same page again, page 1 stays as it is, and the reply object is shown as the
                    // toast text.
                    if (page > 1) {
                        page--;
                    }
                    ToastUtil.showToast(this, (String) bean.obj);
                }

            }


        }
    }
}
