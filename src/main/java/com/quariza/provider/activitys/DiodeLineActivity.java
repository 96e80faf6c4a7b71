/*
 * Shows the list of main routes fetched from the server and lets the user open one for editing,
 * add a new one, or long-press a row to pop up a dialog. A pull-to-refresh gesture, or an
 * automatic refresh 100 ms after setup, calls InitData. InitData reads the saved login token and
 * posts it with the page number under the tag "diode_line". onResponse parses the JSON into the
 * list shared with the adapter and then closes the refresh header. The add/edit screen is always
 * started with request code 1, and a returned result code of 1 reloads the list.
 */
package com.quariza.provider.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.tandong.sa.json.Gson;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.LongPushDelDialog;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.adapter.DiodeLineAdapter;
import com.quariza.provider.bean.DiodeLineBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*主营路线列表
跳转 AddDiodeLineActivity 时 type 页面类型  1 添加 2修改
*/
public class DiodeLineActivity extends BaseActivity implements IHttpCall,
        LongPushDelDialog.IDialogOnclickInterface{

    /**
     * Read from the saved login info on every InitData call, so it always holds the current
     * login's token.
     */
    private String token;
    private DiodeLineAdapter adapter;
    private ListView mListView;
    private PtrClassicFrameLayout mPtrFrame;
    private View iv_mainTitle;
    /**
     * The adapter holds this same list, so updates clear and refill it in place and then notify
     * the adapter instead of replacing the reference.
     */
    private List<DiodeLineBean.DiodeLine> data = new ArrayList<DiodeLineBean.DiodeLine>();// 主营路线数据
    private RelativeLayout rl_titleRight;
    /**
     * Sent as the "page" parameter on every load; nothing in this class changes it from 1.
     */
    private int page = 1;
    private GoogleApiClient client;
    private static final String TAG = "MainActivity";
    private LongPushDelDialog longPushDelDialog;
    /**
     * Set by the long-click listener and read by the dialog's cancel and button callbacks, which
     * expect a long press to have happened first.
     */
    private View currentItemView; // 当前选中的item View;
    private int longClickPosition; // 长按第几个位置;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_diode_line,null);
    }

    @Override
    protected void finView() {
        //弹框
        longPushDelDialog = new LongPushDelDialog(this, R.style.MyDialogStyle);

        mListView = (ListView) findViewById(R.id.mListView);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.pcf_refresh);
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        setTitleMsg(iv_mainTitle);

        adapter = new DiodeLineAdapter(data, this);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent();
                intent.setClass(DiodeLineActivity.this,
                        AddDiodeLineActivity.class);
                // Type "2" opens the editor in modify mode for this route's id; request code 1
                // ties the result back to onActivityResult.
                intent.putExtra("id", data.get(position).id);
                intent.putExtra("type", "2");
                startActivityForResult(intent, 1);
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position,
                                           long id) {
                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                view.setBackgroundColor(getResources().getColor(R.color.blue));
                currentItemView = view;
                longClickPosition = position;
                DisplayMetrics dm = new DisplayMetrics();
                Display d = getWindowManager().getDefaultDisplay();
                d.getMetrics(dm);
                Window dialogWindow = longPushDelDialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.gravity = Gravity.BOTTOM;
                // With BOTTOM gravity, y is the offset from the screen bottom, so the dialog's
                // bottom edge lands on the row's top. For example, on a 1920-pixel-high screen
                // with the row's top at 800, y is 1120.
                lp.y = d.getHeight() - location[1];
                dialogWindow.setAttributes(lp);
                longPushDelDialog.setCanceledOnTouchOutside(true);
                longPushDelDialog.show();
                // Returning true consumes the long press, so the item-click listener does not also
                // open the editor.
                return true;
            }
        });

        //取消监听
        longPushDelDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dismissing the dialog by touching outside it or pressing back lands here, and
                // this undoes the blue highlight.
                currentItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
            }
        });

        setmPtrFrame();
    }

    @Override
    public void leftOnclick() {
        // Both dialog buttons only dismiss the dialog and restore the row's white background.
        longPushDelDialog.dismiss();
        currentItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    @Override
    public void rightOnclick() {
        longPushDelDialog.dismiss();
        currentItemView.setBackgroundColor(getResources().getColor(android.R.color.white));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads only when the editor finishes with result code 1; any other result
        // leaves the list unchanged.
        if (requestCode == 1 && resultCode == 1) {
            InitData(page);
        }
    }

    private void setTitleMsg(View iv_mainTitle) {
        setTitle(iv_mainTitle, "主营路线");
        rl_titleRight = (RelativeLayout) iv_mainTitle
                .findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText("添加");
        tv.setTextColor(getResources().getColor(R.color.blue));
        tv.setTextSize(16);
        // The added TextView is only a label; clicks are handled by rl_titleRight in setListener.
        rl_titleRight.addView(tv);
    }

    public void Refresh() {
        InitData(page);
    }

    public void InitData(int page) {
        LoginBean lb = (LoginBean) SPUtils.getObject(this, "login_info");
        // Requires that a LoginBean was saved under "login_info" before this screen loads.
        token = lb.token.toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        params.put("page", page + "");
        loadData(params, "diode_line");
    }

    private void setmPtrFrame() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        // Resistance 1.7 slows the pull, and a refresh needs a pull of 1.2 times the header
        // height. Because pull-to-refresh is off, the refresh starts on release rather than when
        // that distance is reached. The header stays visible until refreshComplete is called.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        // Posting through the view's queue runs the initial load 100 ms after setup, showing the
        // same header a manual pull does.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 执行刷新逻辑操作，比如获取数据
                InitData(page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows the pull only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        content, header);
            }
        });
    }

    @Override
    protected void setListener() {
        rl_titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" opens the same editor in add mode, with no id.
                startActivityForResult(new Intent(DiodeLineActivity.this, AddDiodeLineActivity.class).putExtra("type", "1"), 1);
            }
        });
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean == null)
            return;
        String tag = bean.tag;
        String code = (String) bean.code;
        if (tag != null) {
            String res = (String) bean.obj;
            if (tag.equals("diode_line")) {
                // A code of "0" means success; any other code goes to the base class's error
                // display.
                if (code.equals("0")) {
                    DiodeLineBean diodeLine = new Gson().fromJson(res,
                            DiodeLineBean.class);
                    // A null list means the server has no routes, so the old rows are cleared and
                    // a prompt to add one is shown.
                    if (diodeLine.getData() != null) {
                        data.clear();
                        data.addAll(diodeLine.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        data.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(this, "暂无主营路线，请添加!");
                    }

                } else {
                    showLoadError(bean.code, bean.obj);
                }
            }
        }
        // Reached for every non-null response whatever its tag or code, so the refresh header
        // closes after errors too.
        mPtrFrame.refreshComplete();
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        if (tag != null) {
            // Registers this activity as the receiver, so the reply to the post comes back to
            // onResponse.
            OkRequest.setIcall(this);
            if (tag.equals("diode_line")) {
                String url = "https://api.provider.example/api2/ship_line_list";
                PostRequest.postResultStrData(this, params, url, tag);
            }
        }
    }
}
