/*
 * Shows the user's captains as a paged list loaded from a server, with pull-to-refresh, loading
 * the next page at the end of the list, adding a captain by phone number from a popup, and
 * deleting one after a confirm dialog or from a row button. Every request goes through loadData
 * with a tag; the response comes back to onResponse, which picks the handling by that same tag.
 * The fields page, data and token are shared across these calls. When the intent's type is "1",
 * tapping a row returns that captain to the caller instead of dialling its phone.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.MyCaptainAdapter;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.MyCaptainBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCaptainActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private ListView mListView;
    /**
     * The same list instance is handed to the adapter, so changes here only show on screen after
     * notifyDataSetChanged.
     */
    private List<MyCaptainBean.MyCaptain> data = new ArrayList<>();
    private ImageView iv_add;
    private RelativeLayout rl_add;
    private RelativeLayout rl_titleRight;
    /**
     * One-based page number: it goes up when scrolling reaches the end, resets to 1 on refresh,
     * and steps back when a later page fails to load.
     */
    private int page = 1;
    /**
     * Set only in InitData from the stored login; add and delete send whatever value the last list
     * load stored.
     */
    private String token;
    private ProgressBar pb;
    private MyCaptainAdapter adapter;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * "1" means picking mode: it changes the title and makes a row tap return the captain.
     */
    private String type;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Read before any views exist so that setTitleMsg, called from finView, can already choose
        // the title.
        type = getIntent().getStringExtra("type");
        return inflater.inflate(R.layout.ativity_my_captain, null);
    }

    @Override
    protected void finView() {
        mListView = (ListView) findViewById(R.id.mListView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        setTitleMsg(iv_mainTitle);
        pb = (ProgressBar) findViewById(R.id.pb);
        // lister is the per-row delete callback the adapter receives alongside the shared list.
        adapter = new MyCaptainAdapter(data, this, lister);
        mListView.setAdapter(adapter);
        // Besides configuring the header, this schedules the automatic refresh that performs the
        // first page load.
        setmPtrFrame();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tell = data.get(position).phone;
                MyCaptainBean.MyCaptain captain = adapter.getItem(position);
                if (captain != null) {
                    if ("1".equals(type)) {
                        Intent intetn=new Intent();
                        intetn.putExtra("captain",captain);
                        // The caller gets result code 10010 with the chosen captain under the
                        // "captain" extra, then this screen closes.
                        setResult(10010,intetn);
                        finish();
                    } else {
                        PUB.CallPhone(MyCaptainActivity.this, tell);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Final so the dialog's click handler can reach the captain once the long press
                // has returned.
                final MyCaptainBean.MyCaptain captain = adapter.getItem(position);
                String title = "提示\n确定要删除船长吗?";
                DialogUtil.showForTwoButton(MyCaptainActivity.this, title, "取消", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtil.dismissDialog(twoButtonId);
                        deleteCaptain(captain);
                    }
                });
                // Returning true consumes the long press, so the item click handler does not also
                // fire.
                return true;
            }
        });
    }

    private void deleteCaptain(MyCaptainBean.MyCaptain myCaptain) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("id", myCaptain.id);
        // The progress bar is hidden again in onResponse under the "del_mycaptain" tag.
        showProgress(pb);
        loadData(params, "del_mycaptain");
    }

    @Override
    protected void setListener() {
        // rl_titleRight is assigned in setTitleMsg, so finView must already have run.
        rl_titleRight.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolling stops at the last item
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Example: with 20 rows loaded, stopping with index 19 visible means 19 ==
                    // count - 1, so page 2 is requested.
                    page++;
                    InitData(page);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void InitData(int page) {
        // Without a stored login nothing is requested and token keeps its previous value.
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        if (lb != null) {
            token = lb.token.toString();
            HashMap<String, String> parmes = new HashMap<>();
            parmes.put("token", token);
            parmes.put("page", page + "");
            loadData(parmes, "my_captain");
        }
    }

    private void setTitleMsg(View iv_mainTitle) {
        if ("1".equals(type)) {
            setTitle(iv_mainTitle, "指派船长");
        } else {
            setTitle(iv_mainTitle, "我的船长");
        }
        // The added "添加" label sits in the right title area, whose click opens the add popup.
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("添加");
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Pull resistance 1.7; a release past 1.2 times the header height starts a refresh, and
        // with pull-to-refresh off the refresh starts on release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // autoRefresh, run 100 ms later, drives onRefreshBegin, which loads page 1.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onResponse replace the list instead of appending.
                page = 1;
                InitData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the list's content can be pulled down, as
                // PtrDefaultHandler decides.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    /**
     * Kept as a field so onResponse can check whether the popup is showing and close it after a
     * successful add.
     */
    PopupWindow window;

    private void showPopwindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindowlayout, null);
        window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the phone EditText inside can take keyboard input.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity to 0.8 alpha while the popup is open; the dismiss listener sets it
        // back to 1.
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAsDropDown(iv_mainTitle);
        final EditText etTell = (EditText) view.findViewById(R.id.etTell);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tell = etTell.getEditableText().toString();
                // An empty phone shows a toast and sends nothing.
                if (!TextUtils.isEmpty(tell)) {
                    showProgress(pb);
                    HashMap<String, String> parmes = new HashMap<>();
                    parmes.put("phone", tell);
                    parmes.put("token", token);
                    loadData(parmes, "add_my_captain");
                } else {
                    ToastUtil.showToast(MyCaptainActivity.this, "请输入已注册为船长的手机号!");
                }
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            String tag = bean.tag;
            String code = (String) bean.code;
            if (tag != null) {
                String res = (String) bean.obj;
                if (tag.equals("my_captain")) {
                    // Code "0" is success; any other code goes to showLoadError.
                    if (code.equals("0")) {
                        MyCaptainBean myCaptainBean = new Gson().fromJson(res, MyCaptainBean.class);
                        if (myCaptainBean.getData() != null) {
                            // Page 1 replaces the rows, later pages append; a null data list
                            // leaves the rows untouched and shows a toast.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(myCaptainBean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(this, "暂无我的船长，请添加!");
                        }
                    } else {
                        // Rolling back lets the next scroll retry the same page: page 3 fails,
                        // page becomes 2, and the next scroll asks for 3 again.
                        if (page > 1) {
                            page--;
                        }
                        showLoadError(bean.code, bean.obj);
                    }
                }
            }
            if (tag.equals("add_my_captain")) {
                if (code.equals("0")) {
                    // Clears the rows and reloads page 1 so the new captain appears; the progress
                    // bar and popup are closed only while the popup is still showing.
                    data.clear();
                    InitData(1);
                    if (window != null && window.isShowing()) {
                        dissProgressBar();
                        ToastUtil.showToast(this, "添加成功");
                        window.dismiss();
                    }
                } else {
                    dissProgressBar();
                    showLoadError(bean.code, bean.obj);
                }
            }
            if (tag.equals("del_mycaptain")) {
                dissProgressBar();
                if (code.equals("0")) {
                    ToastUtil.showToast(this, "删除成功!");
                    // Calling setmPtrFrame again schedules another automatic refresh, which
                    // reloads page 1 without the deleted captain.
                    setmPtrFrame();
                } else {
                    showLoadError(bean.code, bean.obj);
                }
            }
            // Runs for every non-null response, so the refresh header closes whichever request
            // finished.
            mPtrFrame.refreshComplete();
        }
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity as the callback before each request, so its result reaches
            // onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("my_captain")) {
                String url = "https://api.example/api2/boatman_list";
                // The list endpoint uses postResultStrData and its result is read as a JSON string
                // in onResponse; add and delete use post, and an unknown tag sends nothing.
                PostRequest.postResultStrData(this, params, url, tag);
            }
            if (tag.equals("add_my_captain")) {
                String url = "https://api.example/api2/boatman_add";
                PostRequest.post(this, params, url, tag);
            }
            if (tag.equals("del_mycaptain")) {
                String url = "https://api.example/api2/boatman_del";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_titleRight:
                showPopwindow();
                break;
        }
    }

    /**
     * Copied from DialogUtil when the activity is created and passed to dismissDialog after a
     * delete is confirmed.
     */
    private int twoButtonId = DialogUtil.twoButtonId;
    private View.OnClickListener lister = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view's tag must hold the row position as an Integer; it picks which
            // adapter item is deleted, with no confirm dialog.
            int position = (int) view.getTag();
            MyCaptainBean.MyCaptain myCaptain = adapter.getItem(position);
            deleteCaptain(myCaptain);
        }
    };
}
