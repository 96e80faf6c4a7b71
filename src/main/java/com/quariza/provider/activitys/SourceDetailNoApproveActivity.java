/*
 * Shows a read-only cargo detail built entirely from a NoApproveSourceBean passed in the intent
 * under noApproveData. No request is sent: loadData, setListener and onResponse are empty.
 * onCreateView reads the extra, finView looks up the views that have no annotation, and onCreate
 * binds the annotated fields with ButterKnife and then fills every view in chanUI. chanUI reads
 * both kinds of view, so it runs only after the bind call.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.PUB;
import com.quariza.provider.abaseShelf.utils.TimeStringToLongUtils;
import com.quariza.provider.car.bean.NoApproveSourceBean;

import java.util.HashMap;

public class SourceDetailNoApproveActivity extends BaseActivity implements IHttpCall {
    View ll_begin_place;

    @Bind(R.id.tv_begin_address)
    TextView tvBeginAddress;
    @Bind(R.id.tv_end_address)
    TextView tvEndAddress;
    @Bind(R.id.tv_ship_type)
    TextView tvShipType;
    @Bind(R.id.ll_need_type)
    RelativeLayout llNeedType;
    @Bind(R.id.tv_goods_type)
    TextView tvGoodsType;
    @Bind(R.id.rl_car_lngwith)
    RelativeLayout rlCarLngwith;
    @Bind(R.id.rl_zhengjin)
    RelativeLayout rlZhengjin;
    TextView tv_begin_place;
    TextView tv_end_place;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    @Bind(R.id.tv_username)
    TextView tvUsername;
    @Bind(R.id.pb)
    ProgressBar pb;
    View ll_end_place;
    /** 接收到的收源数据 */
    private NoApproveSourceBean   noApproveData;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        noApproveData = (NoApproveSourceBean) getIntent().getSerializableExtra("noApproveData");
        return inflater.inflate(R.layout.activity_noapprove_ship_deetials, null);
    }

    @Override
    protected void finView() {
        tv_begin_place = (TextView) findViewById(R.id.tv_begin_place);
        tv_end_place = (TextView) findViewById(R.id.tv_end_place);
        ll_end_place = findViewById(R.id.ll_end_place);
        ll_begin_place = findViewById(R.id.ll_begin_place);
        tv_goos_name = (TextView) findViewById(R.id.tv_goos_name);
        tv_makedate = (TextView) findViewById(R.id.tv_makedate);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields before chanUI reads them.
        ButterKnife.bind(this);
        setTitle(iv_mainTitle, "货源详情");
        chanUI();
    }

    TextView tv_goos_name;
    TextView tv_makedate;

    private void chanUI() {
        // Province, city and area are joined with no separator. The place detail goes to its own
        // row below.
        tvBeginAddress.setText(noApproveData.begin_province+
                noApproveData.begin_city+
                noApproveData.begin_area);
        tvEndAddress.setText(noApproveData.end_province+
                noApproveData.end_city+
                noApproveData.end_area);
        // An empty place hides its whole row. A null place is not equal to "", so it is passed to
        // setText instead.
        if (!"".equals(noApproveData.begin_place)){
            tv_begin_place.setText(noApproveData.begin_place);
        }else {
            ll_begin_place.setVisibility(View.GONE);
        }
        if (!"".equals(noApproveData.end_place)){
            tv_end_place.setText(noApproveData.end_place);
        }else {
            ll_end_place.setVisibility(View.GONE);
        }
        tvShipType.setText(noApproveData.goods_type);
        // Weight takes priority over cube. Both null gives "--". A non-empty weight such as "5"
        // shows 5吨, and otherwise a non-empty cube such as "3" shows 3方. An empty weight with a
        // null or empty cube also gives "--".
        String goodsNums = noApproveData.weight;
        String cube= noApproveData.cube;
        if ((goodsNums==null) && (cube==null)){
            tvGoodsType.setText("--");
        } else if (goodsNums!=null&&!"".equals(goodsNums)){
            tvGoodsType.setText(goodsNums+"吨");
        } else if (cube!=null&&!"".equals(cube)){
            tvGoodsType.setText(cube+"方");
        }else {
            tvGoodsType.setText("--");
        }
        tv_goos_name.setText(noApproveData.goods_name);
        // loading_time is formatted by getStringHTime, unlike the year format used on the approved
        // detail screen.
        tv_makedate.setText(TimeStringToLongUtils.getStringHTime(noApproveData.loading_time));
        tvNote.setText(noApproveData.remark);
        tvUsername.setText(noApproveData.name);
        // With no phone number the icon gets no listener, so taps do nothing. Otherwise a tap
        // passes the number to PUB.CallPhone.
        final String tell = noApproveData.phone;
        if (tell!=null && !"".equals(tell)){
            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PUB.CallPhone(SourceDetailNoApproveActivity.this,tell);
                }
            });
        }
    }

    @Override
    public void onResponse(MessageBean messageBean) {

    }
}
