/*
 * Provides a form for reporting a freight special line between a sending station and a receiving
 * station, or for editing one passed in as the "special" extra. In edit mode, toChangUI fills the
 * form from that bean. The click listeners open dialogs and pickers, and onActivityResult writes
 * the chosen addresses, areas and departure time back into fields and views. On submit, toCommit
 * copies the inputs into string fields and validates them in order, commit builds the request map,
 * loadData posts it to an add or update endpoint, and onResponse closes the screen with ADDSUCCESS
 * when the reply code is "0".
 */
package com.quariza.provider.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.car.bean.EmptyCarBean;
import com.quariza.provider.request.PostRequest;
import com.quariza.provider.view.BaseBottomDialogFragment;
import com.quariza.provider.view.ChooseTextDialog;

import java.util.HashMap;

/**
 * 上报专线
 */

public class SpecialLineReportActivity extends BaseActivity implements IHttpCall {

    private EditText et_backContact, et_backContactNum, et_backContact_gu, et_backPriceValue;
    private EditText et_price_value;// 提货价格
    private EditText et_sendContact, et_snedContactNum, et_sendContact_gu;
    private RelativeLayout rl_sendAddarea;// 提货区域
    private RelativeLayout rl_th_price, rl_sh_price;// 提货 送货价格
    private RelativeLayout rl_backAddarea;// 送货区域
    private View ic_service_type, ic_send_zhan, ic_bcak_zhan;
    private TextView tv_sendTihuoPrice, tv_send_name, tv_backTihuoPrice,
            tv_backTihuoQvyu, tv_snedTihuoQvyu, tv_backQvyuValue,
            tv_sendTiHuoValue;// 提货区域
    private TextView tv_serviceValue, tv_details_snedAdd, tv_details_backAdd;
    private TextView tv_select_sendValue, tv_selectBackValue;
    private RelativeLayout rl_sendBack, rl_backZhan;
    /**
     * Request codes for the sending-station and receiving-station pickers (ActivityChooseAddress).
     * onActivityResult compares against them to decide which Address field and which pair of text
     * views receive the result.
     */
    private int CHOOSE_SEND = 100;
    private int CHOOSE_BACK = 200;
    /**
     * Request body shared by commit and loadData: commit fills it from the validated snapshot
     * fields, and loadData adds cer_id in edit mode before posting.
     */
    private HashMap<String, String> params = new HashMap<>();
    private LoginBean userInfo;
    /**
     * Bean being edited, or null for a new report. When non-null, the form is pre-filled, the
     * button reads "确认修改", loadData picks the update endpoint and sends cer_id, and onResponse
     * shows the modification toast instead of the add toast.
     */
    private EmptyCarBean vehi;
    /**
     * Result code handed to setResult after a successful submit, so the caller can tell a save
     * from a plain back press.
     */
    int ADDSUCCESS = 111;
    /**
     * Used both as the request code for SpeciaLineChooseTimeActivity and as the result code
     * onActivityResult expects back from it; RESULT_OK is not accepted for this request.
     */
    private int CHOOSE_TIME = 222;
    private ImageView iv_remove_city;
    private Button bt_commit;
    private RelativeLayout rl_new_area;
    private TextView tv_area0;
    private TextView tv_zaituTimeValue;//在途时间
    private EditText et_pao_price, et_startPrice, et_zhong_price;
    RelativeLayout ic_zaitu_time;
    private Intent intent;

    /**
     * Starts as an empty string, so toCommit refuses to submit until a time is picked or
     * pre-filled from the edited bean.
     */
    private String departure_time = "";// 发车时间
    private ProgressBar pb;
    /**
     * Snapshot of the form taken by toCommit just before validation; commit reads these rather
     * than the views, so they only hold current data after toCommit has run.
     */
    private String serviceType,sendContact,sendContactNum,
            sendContactGuNum,backContact,backContactNum
            ,backContactGuNum,sendTiHuoValue,sendPriceValue,
    backQvyuValue,backPrivaceValue,zaituTimeValue,paoPrice,zhongPrice;

    /**
     * Chosen sending and receiving station addresses. They stay null until a picker returns or
     * toChangUI builds them. toCommit blocks on null, and commit reads their coordinates and
     * region names.
     */
    private Address fahuoAddress,shouhuoAddress;


    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // userInfo must be present, because commit reads its token without a null check. vehi may
        // be absent, which selects new-report mode.
        intent = getIntent();
        userInfo = (LoginBean) intent.getSerializableExtra("userInfo");
        vehi = (EmptyCarBean) intent.getSerializableExtra("special");
        // Inflated without a parent, so the returned view is attached by the base activity.
        return inflater.inflate(R.layout.activity_report_special_line, null);
    }

    @Override
    protected void finView() {
        // The service-type row is an included layout; its tv_value holds the chosen type label,
        // which drives both row visibility and the delivery_mode code sent.
        ic_service_type = findViewById(R.id.ic_service_type);
        tv_serviceValue = (TextView) ic_service_type
                .findViewById(R.id.tv_value);
        // The sending and receiving blocks include the same layout and share view ids, so every
        // lookup is scoped to its own include rather than to the activity.
        ic_send_zhan = findViewById(R.id.ic_send_zhan);
        rl_sendBack = (RelativeLayout) ic_send_zhan.findViewById(R.id.rl_send_back);
        tv_select_sendValue = (TextView) ic_send_zhan.findViewById(R.id.tv_select_value);
        tv_details_snedAdd = (TextView) ic_send_zhan.findViewById(R.id.tv_details_add);
        et_sendContact = (EditText) ic_send_zhan.findViewById(R.id.et_contact);
        et_snedContactNum = (EditText) ic_send_zhan.findViewById(R.id.et_contact_num);
        et_sendContact_gu = (EditText) ic_send_zhan.findViewById(R.id.et_contact_gu);
        rl_sendAddarea = (RelativeLayout) ic_send_zhan.findViewById(R.id.rl_addarea);
        tv_snedTihuoQvyu = (TextView) ic_send_zhan.findViewById(R.id.tv_tihuo_qvyu);
        tv_sendTihuoPrice = (TextView) ic_send_zhan.findViewById(R.id.tv_tihuo_price);
        tv_sendTiHuoValue = (TextView) ic_send_zhan.findViewById(R.id.tv_qvyu_value);
        et_price_value = (EditText) ic_send_zhan.findViewById(R.id.et_price_value);
        rl_th_price = (RelativeLayout) ic_send_zhan.findViewById(R.id.rl_thsh_price);

        // Second copy of the station block, used for the receiving side. The setText calls below
        // relabel its shared captions (title, area and price) so they read as delivery rather than
        // pickup.
        ic_bcak_zhan = findViewById(R.id.ic_bcak_zhan);
        tv_send_name = (TextView) ic_bcak_zhan.findViewById(R.id.tv_send_name);
        tv_send_name.setText("到货站");
        rl_backZhan = (RelativeLayout) ic_bcak_zhan.findViewById(R.id.rl_send_back);
        tv_selectBackValue = (TextView) ic_bcak_zhan.findViewById(R.id.tv_select_value);
        tv_details_backAdd = (TextView) ic_bcak_zhan.findViewById(R.id.tv_details_add);
        et_backContact = (EditText) ic_bcak_zhan.findViewById(R.id.et_contact);
        et_backContactNum = (EditText) ic_bcak_zhan.findViewById(R.id.et_contact_num);
        et_backContact_gu = (EditText) ic_bcak_zhan.findViewById(R.id.et_contact_gu);
        rl_backAddarea = (RelativeLayout) ic_bcak_zhan.findViewById(R.id.rl_addarea);
        tv_backTihuoQvyu = (TextView) ic_bcak_zhan.findViewById(R.id.tv_tihuo_qvyu);
        rl_sh_price = (RelativeLayout) ic_bcak_zhan.findViewById(R.id.rl_thsh_price);
        tv_backTihuoQvyu.setText("送货区域");

        tv_backTihuoPrice = (TextView) ic_bcak_zhan.findViewById(R.id.tv_tihuo_price);
        tv_backTihuoPrice.setText("送货价格");
        tv_backQvyuValue = (TextView) ic_bcak_zhan.findViewById(R.id.tv_qvyu_value);
        et_backPriceValue = (EditText) ic_bcak_zhan.findViewById(R.id.et_price_value);

        bt_commit = (Button) findViewById(R.id.bt_commit);

        rl_new_area = (RelativeLayout) findViewById(R.id.rl_new_area);
        tv_area0 = (TextView) findViewById(R.id.tv_area0);
        iv_remove_city = (ImageView) findViewById(R.id.iv_remove_city);

        // The transit-time view is looked up by an et_ id but is held as a TextView and filled
        // from the hour dialog.
        tv_zaituTimeValue = (TextView) findViewById(R.id.et_zaitu_value);
        et_pao_price = (EditText) findViewById(R.id.et_pao_price);//泡货单价
        et_zhong_price = (EditText) findViewById(R.id.et_zhong_price);//重货单价

        ic_zaitu_time = (RelativeLayout) findViewById(R.id.ic_zaitu_time);
        pb = (ProgressBar) findViewById(R.id.pb);
        et_startPrice = (EditText) findViewById(R.id.et_et_start_price);
        // The watcher is attached before toChangUI runs, so setting the service label during
        // pre-fill already toggles the area and price rows for that mode.
        tv_serviceValue.addTextChangedListener(textChangeLister);
        if (vehi != null) {
            // Any exception during pre-fill, for example a non-numeric begin_lat passed to
            // parseDouble or a null address object, stops the fill at that point; fields set
            // before it keep their values and the rest stay blank.
            try {
                toChangUI(vehi);
            } catch (Exception e) {
            }
        } else {
            setTitle(iv_mainTitle, "上报专线");

        }
    }

    /**
     * Copies the edited bean into the form: it maps the mode code to a label, rebuilds both
     * Address objects from the bean's coordinates and region names, and fills contacts, areas,
     * prices and times. It throws on missing or malformed values.
     */
    private void toChangUI(EmptyCarBean vehi) throws Exception {
        setTitle(iv_mainTitle, "上报专线");
        bt_commit.setText("确认修改");
        // Codes 1 to 4 map to the same labels that commit maps back to codes. Any other code
        // leaves the service label empty, so toCommit will ask for a service type.
        if ("1".equals(vehi.delivery_mode)) {
            tv_serviceValue.setText("站到站");
        } else if ("2".equals(vehi.delivery_mode)) {
            tv_serviceValue.setText("站到门");
        } else if ("3".equals(vehi.delivery_mode)) {
            tv_serviceValue.setText("门到门");
        } else if ("4".equals(vehi.delivery_mode)) {
            tv_serviceValue.setText("门到站");
        }
        EmptyCarBean.EmptyCarAddress address = vehi.address;
        fahuoAddress = new Address();
        fahuoAddress.setLat(Double.parseDouble(vehi.begin_lat));
        fahuoAddress.setLng(Double.parseDouble(vehi.begin_lng));
        fahuoAddress.setProvince(address.begin_province);
        fahuoAddress.setCity(address.begin_city);
        fahuoAddress.setDistrict(address.begin_area);
        fahuoAddress.setDetail(address.begin_place);

        if (fahuoAddress != null) {
            tv_select_sendValue.setText(fahuoAddress.getProvince() + " " + fahuoAddress.getCity() + " " + fahuoAddress.getDistrict());
            tv_details_snedAdd.setText(fahuoAddress.getDetail());
        }

        shouhuoAddress = new Address();
        shouhuoAddress.setLat(Double.parseDouble(vehi.end_lat));
        shouhuoAddress.setLng(Double.parseDouble(vehi.end_lng));
        shouhuoAddress.setProvince(address.end_province);
        shouhuoAddress.setCity(address.end_city);
        shouhuoAddress.setDistrict(address.end_area);
        shouhuoAddress.setDetail(address.end_place);
        if (shouhuoAddress != null) {
            tv_selectBackValue.setText(shouhuoAddress.getProvince() + " " + shouhuoAddress.getCity() + " " + shouhuoAddress.getDistrict());
            tv_details_backAdd.setText(shouhuoAddress.getDetail());
        }
        et_sendContact.setText(vehi.start_contact_name);
        et_snedContactNum.setText(vehi.start_contact_way);
        et_sendContact_gu.setText(vehi.start_contact_tel);
        et_backContact.setText(vehi.end_contact_name);
        et_backContactNum.setText(vehi.end_contact_way);
        et_backContact_gu.setText(vehi.end_contact_tel);
        // For every mode except station-to-station, both price rows are shown whatever the mode
        // is, and an area row is shown only when the bean has a non-empty value for it. For mode
        // "2", for example, the pickup price row appears even though the watcher hid it.
        if (!"1".equals(vehi.delivery_mode)) {
            String carry_area = vehi.carry_area;
            if (carry_area != null && !"".equals(carry_area)) {
                rl_sendAddarea.setVisibility(View.VISIBLE);
                tv_sendTiHuoValue.setText(carry_area);
            }

            String delivery_area = vehi.delivery_area;
            if (delivery_area != null && !"".equals(delivery_area)) {
                rl_backAddarea.setVisibility(View.VISIBLE);
                tv_backQvyuValue.setText(delivery_area);
            }
            rl_th_price.setVisibility(View.VISIBLE);
            rl_sh_price.setVisibility(View.VISIBLE);
            et_price_value.setText(vehi.carry_price);
            et_backPriceValue.setText(vehi.delivery_price);
        }
        // The bean's departure time replaces the field. When non-empty it is displayed and the
        // remove icon is shown.
        this.departure_time = vehi.departure_time;
        if (departure_time != null && !"".equals(departure_time)) {
            iv_remove_city.setVisibility(View.VISIBLE);
            tv_area0.setText(this.departure_time);
        }
        String transit_time = vehi.transit_time;
        // Every ".00" substring is stripped for display, so "24.00" becomes "24". A null
        // transit_time throws here and ends the pre-fill.
        tv_zaituTimeValue.setText(transit_time.replace(".00", ""));
        et_zhong_price.setText(vehi.price_kg);
        et_pao_price.setText(vehi.price_cube);
        et_startPrice.setText(vehi.start_price);
    }

    @Override
    protected void setListener() {

        // Transit time comes from an hour-type choice dialog. The chosen text is written straight
        // into the view and later checked by RegularUtils.isNumeric in toCommit.
        tv_zaituTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTextDialog dialog = ChooseTextDialog.newInstance(SpecialLineReportActivity.this);
                dialog.setOnSureListener(new BaseBottomDialogFragment.OnSureListener() {
                    @Override
                    public void doSure(Object text) {
                        tv_zaituTimeValue.setText((String) text);
                    }
                });
                dialog.setType(ChooseTextDialog.Type.HOUR);
                dialog.show(getSupportFragmentManager(), "SpecialLineReportActivity");
            }
        });
        // The delivery-area and pickup-area rows open the same city chooser. Only the request
        // code, SONGHUOQVYU or TIHUOQVYU, tells onActivityResult which label to fill.
        rl_backAddarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialLineReportActivity.this,
                        ChooseCitysActivity.class);
                startActivityForResult(intent, SONGHUOQVYU);
            }
        });
        rl_sendAddarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialLineReportActivity.this,
                        ChooseCitysActivity.class);
                startActivityForResult(intent, TIHUOQVYU);
            }
        });

        // Choosing a service type sets tv_serviceValue, which fires textChangeLister and shows or
        // hides the area and price rows for that mode.
        ic_service_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTextDialog dialog = ChooseTextDialog.newInstance(SpecialLineReportActivity.this);
                dialog.setOnSureListener(new BaseBottomDialogFragment.OnSureListener() {
                    @Override
                    public void doSure(Object text) {
                        tv_serviceValue.setText((String) text);
                    }
                });
                dialog.setType(ChooseTextDialog.Type.SERVICE);
                dialog.show(getSupportFragmentManager(), "SpecialLineReportActivity");
            }
        });
        // Both station rows open ActivityChooseAddress. CHOOSE_BACK versus CHOOSE_SEND routes the
        // returned Address to shouhuoAddress or fahuoAddress.
        rl_backZhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialLineReportActivity.this,
                        ActivityChooseAddress.class);
                startActivityForResult(intent, CHOOSE_BACK);
            }
        });
        rl_sendBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialLineReportActivity.this,
                        ActivityChooseAddress.class);
                startActivityForResult(intent, CHOOSE_SEND);
            }
        });

        rl_new_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The current departure_time is passed in so the chooser can start from it. The
                // reply must come back with result code CHOOSE_TIME.
                intent.setClass(SpecialLineReportActivity.this, SpeciaLineChooseTimeActivity.class);
                intent.putExtra("departure_time", departure_time);
                startActivityForResult(intent, CHOOSE_TIME);
            }
        });
        iv_remove_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the displayed label is cleared. The departure_time field keeps its value,
                // and that value is what toCommit checks and commit sends.
                tv_area0.setText("");
            }
        });
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission always goes through toCommit's validation; commit is never called
                // directly from the UI.
                toCommit();
            }
        });
    }

    /**
     * 上传服务器
     */
    private void commit() {
        // Relies on toCommit having filled the snapshot fields and confirmed that both addresses
        // are non-null. report_type is always sent as "3".
        params.put("token", userInfo.token);
        params.put("report_type", "3");
        // Reverse of the mapping in toChangUI; for example "站到门" becomes "2". A label outside
        // these four adds no delivery_mode entry for this call.
        if ("门到门".equals(serviceType)) {
            params.put("delivery_mode", "3");
        } else if ("站到站".equals(serviceType)) {
            params.put("delivery_mode", "1");
        } else if ("站到门".equals(serviceType)) {
            params.put("delivery_mode", "2");
        } else if ("门到站".equals(serviceType)) {
            params.put("delivery_mode", "4");
        }
        params.put("price_kg", zhongPrice);
        params.put("price_cube", paoPrice);
        params.put("departure_time", departure_time);
        params.put("start_contact_name", sendContact);
        // Mobile and landline numbers are optional on their own and are only sent when non-empty.
        // toCommit has already ensured that at least one of each pair exists and is well formed.
        if (!"".equals(sendContactNum)) {
            params.put("start_contact_way", sendContactNum);
        }
        if (!"".equals(sendContactGuNum)) {
            params.put("start_contact_tel", sendContactGuNum);
        }

        params.put("end_contact_name", backContact);
        if (!"".equals(backContactNum)) {
            params.put("end_contact_way", backContactNum);
        }
        if (!"".equals(backContactGuNum)) {
            params.put("end_contact_tel", backContactGuNum);
        }
        params.put("end_contact_name", backContact);
        // Area and price values are sent for every mode, including modes whose rows are hidden, so
        // they may be empty or may hold values left from a previous choice.
        params.put("carry_area", sendTiHuoValue);// 提货区域
        params.put("delivery_area", backQvyuValue);
        params.put("carry_price", sendPriceValue);
        params.put("delivery_price", backPrivaceValue);
        params.put("transit_time", zaituTimeValue);// 在途时间
        // Region names are joined with hyphens for the server, for example "A-B-C", while the form
        // displays them separated by spaces.
        params.put("start_address", fahuoAddress.getProvince() + "-"
                + fahuoAddress.getCity() + "-" + fahuoAddress.getDistrict());
        params.put("end_address", shouhuoAddress.getProvince() + "-"
                + shouhuoAddress.getCity() + "-" + shouhuoAddress.getDistrict());
        params.put("begin_place", tv_details_snedAdd.getText().toString());
        params.put("end_place", tv_details_backAdd.getText().toString());
        // Coordinates are turned into strings by concatenating with an empty string, so a latitude
        // of 30.5 is sent as "30.5".
        params.put("begin_lng", "" + fahuoAddress.getLng());
        params.put("begin_lat", "" + fahuoAddress.getLat());
        params.put("end_lng", "" + shouhuoAddress.getLng());
        params.put("end_lat", "" + shouhuoAddress.getLat());

        // The starting price is optional and only added when entered; toCommit does not check it.
        String qibu_price = et_startPrice.getText().toString();
        if (!"".equals(qibu_price)) {
            params.put("start_price", qibu_price);
        }
        // The tag selects the request inside loadData and is echoed back in MessageBean.tag for
        // onResponse.
        loadData(params, "report_specialline");
    }

    private void toCommit() {
        // The first failing check shows a toast and returns, so the user sees one message at a
        // time, in form order from top to bottom. Receiving-side values are only read after the
        // sending-side checks pass.
        serviceType = tv_serviceValue.getText().toString();
        sendContact = et_sendContact.getText().toString();
        sendContactNum = et_snedContactNum.getText().toString();
        sendContactGuNum = et_sendContact_gu.getText().toString();
        sendTiHuoValue = tv_sendTiHuoValue.getText().toString();
        sendPriceValue = et_price_value.getText().toString();
        backContact = et_backContact.getText().toString();
        if ("".equals(serviceType)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择服务类型");
            return;
        }
        if (fahuoAddress == null) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择发货站");
            return;
        }
        if ("".equals(sendContact)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入联系人");
            return;
        }
        // At least one of mobile or landline is required. Each one that is filled in must then
        // pass its own format check.
        if ("".equals(sendContactNum) && "".equals(sendContactGuNum)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入联系人联系电话");
            return;
        }
        if (!"".equals(sendContactNum)) {
            if (!RegularUtils.isMobileNO(sendContactNum)) {
                ToastUtil.showToast(SpecialLineReportActivity.this, "请输入正确的联系电话");
                return;
            }
        }
        if (!"".equals(sendContactGuNum)) {
            if (!RegularUtils.isTelNO(sendContactGuNum)) {
                ToastUtil.showToast(SpecialLineReportActivity.this, "请输入正确的固定电话");
                return;
            }
        }
        // Pickup area and pickup price are required only when the sending end is a door ("门到门" or
        // "门到站"). For station-to-station, for example, both checks are skipped.
        if (("门到门".equals(serviceType) || "门到站".equals(serviceType))
                && "".equals(sendTiHuoValue)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择提货区域");
            return;
        }
        if (("门到门".equals(serviceType) || "门到站".equals(serviceType))
                && "".equals(sendPriceValue)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入提货价格");
            return;
        }
        if (shouhuoAddress == null) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择收货站");
            return;
        }
        if ("".equals(backContact)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入联系人");
            return;
        }
        backContactNum = et_backContactNum.getText().toString();
        backContactGuNum = et_backContact_gu.getText().toString();
        backQvyuValue = tv_backQvyuValue.getText().toString();
        backPrivaceValue = et_backPriceValue.getText().toString();
        if ("".equals(backContactNum) && "".equals(backContactGuNum)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入联系人联系电话");
            return;
        }
        if (!"".equals(backContactNum)) {
            if (!RegularUtils.isMobileNO(backContactNum)) {
                ToastUtil.showToast(SpecialLineReportActivity.this, "请输入正确的联系电话");
                return;
            }
        }

        if (!"".equals(backContactGuNum)) {
            if (!RegularUtils.isTelNO(backContactGuNum)) {
                ToastUtil.showToast(SpecialLineReportActivity.this, "请输入正确的固定电话");
                return;
            }
        }
        // Delivery area and delivery price are required only when the receiving end is a door
        // ("门到门" or "站到门").
        if (("门到门".equals(serviceType) || "站到门".equals(serviceType))
                && "".equals(backQvyuValue)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择送货区域");
            return;
        }

        if (("门到门".equals(serviceType) || "站到门".equals(serviceType))
                && "".equals(backPrivaceValue)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入送货价格");
            return;
        }
        // departure_time is checked rather than the label, so a time cleared with the remove icon
        // still counts as chosen.
        if ("".equals(departure_time)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请选择发车时间");
            return;
        }
        zaituTimeValue = tv_zaituTimeValue.getText().toString();
        if ("".equals(zaituTimeValue)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入在途时间");
            return;
        }

        // The text must be empty-checked first, because only a non-empty value reaches the numeric
        // check, for example "24".
        if (!RegularUtils.isNumeric(zaituTimeValue)) {
            ToastUtil.showToast(this, "请输入正确的在途时间");
            return;
        }
        // Both unit prices are mandatory, but only their presence is checked, not their format.
        paoPrice = et_pao_price.getText().toString();
        zhongPrice = et_zhong_price.getText().toString();
        if ("".equals(paoPrice)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入泡货单价");
            return;
        }
        if ("".equals(zhongPrice)) {
            ToastUtil.showToast(SpecialLineReportActivity.this, "请输入重货单价");
            return;
        }
        commit();
    }

    /**
     * Request codes for the delivery-area and pickup-area city choosers. They are used only to
     * pick the target label in onActivityResult.
     */
    private int SONGHUOQVYU = 4210;// 送货区域
    private int TIHUOQVYU = 4211;// 提货区域

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag does nothing, leaving no progress bar and no request. Only the
        // "report_specialline" tag posts.
        if (tag != null) {
            // Registers this activity as the HTTP callback before posting, so the reply arrives in
            // onResponse.
            OkRequest.setIcall(this);
            showProgress(pb);
            if (tag.equals("report_specialline")) {
                String url;
                // In edit mode the update endpoint is used and cer_id is taken from the edited
                // bean's id; otherwise the add endpoint is used without cer_id.
                if (vehi != null) {
                    url = "https://api.freightline.example/api2/update_car_empty_report";
                    params.put("cer_id", vehi.id);
                } else {
                    url = "https://api.freightline.example/api2/car_empty_report";
                }
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    /**
     * Runs after every change to the service label. Each of the four known labels sets all four
     * rows; any other text leaves visibility as it was.
     */
    private TextWatcher textChangeLister = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str_serviceType = tv_serviceValue.getText().toString();
            // A door end shows its area and price rows; a station end hides them.
            if ("门到门".equals(str_serviceType)) {
                rl_sendAddarea.setVisibility(View.VISIBLE);
                rl_backAddarea.setVisibility(View.VISIBLE);
                rl_th_price.setVisibility(View.VISIBLE);
                rl_sh_price.setVisibility(View.VISIBLE);
            } else if ("门到站".equals(str_serviceType)) {
                rl_sendAddarea.setVisibility(View.VISIBLE);
                rl_backAddarea.setVisibility(View.GONE);
                rl_th_price.setVisibility(View.VISIBLE);
                rl_sh_price.setVisibility(View.GONE);
            } else if ("站到站".equals(str_serviceType)) {
                rl_sendAddarea.setVisibility(View.GONE);
                rl_backAddarea.setVisibility(View.GONE);
                rl_th_price.setVisibility(View.GONE);
                rl_sh_price.setVisibility(View.GONE);
            } else if ("站到门".equals(str_serviceType)) {
                rl_sendAddarea.setVisibility(View.GONE);
                rl_backAddarea.setVisibility(View.VISIBLE);
                rl_th_price.setVisibility(View.GONE);
                rl_sh_price.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address picker returns an Address as the "address" extra. A RESULT_OK without extras
        // would throw on getExtras().getSerializable.
        if (requestCode == CHOOSE_SEND && resultCode == RESULT_OK) {
            fahuoAddress = (Address) data.getExtras().getSerializable("address");
            if (fahuoAddress != null) {
                tv_select_sendValue.setText(fahuoAddress.getProvince() + " " + fahuoAddress.getCity() + " " + fahuoAddress.getDistrict());
                tv_details_snedAdd.setText(fahuoAddress.getDetail());
            }
        } else if (CHOOSE_BACK == requestCode && resultCode == RESULT_OK) {
            shouhuoAddress = (Address) data.getExtras().getSerializable("address");
            if (shouhuoAddress != null) {
                tv_selectBackValue.setText(shouhuoAddress.getProvince() + " " + shouhuoAddress.getCity() + " " + shouhuoAddress.getDistrict());
                tv_details_backAdd.setText(shouhuoAddress.getDetail());
            }
        } else if ((requestCode == CHOOSE_TIME) && (resultCode == CHOOSE_TIME)) {
            // An empty time replaces the field but leaves the old label on screen. A null time
            // also skips the label update.
            departure_time = data.getStringExtra("departure_time");
            if (!"".equals(departure_time)) {
                tv_area0.setText(departure_time);
            }
        } else if (resultCode == 1232) {// 提货 / 送货区域
            String addre = data.getExtras().getString("chooseCity");
            if (requestCode == SONGHUOQVYU) {
                tv_backQvyuValue.setText(addre);
            } else if (requestCode == TIHUOQVYU) {
                tv_sendTiHuoValue.setText(addre);
            }
        }
    }

    @Override
    public void onResponse(MessageBean mb) {
        // A null message is ignored, and the progress bar shown in loadData stays visible.
        if (mb != null) {
            dissProgressBar();
            if (mb.tag.equals("report_specialline")) {
                // Code "0" is success: a toast matching add or edit mode is shown, then
                // setResult(ADDSUCCESS) is called before finish so the caller receives it.
                if (mb.code.equals("0")) {
                    if (vehi != null) {
                        ToastUtil.showToast(SpecialLineReportActivity.this, "修改成功");
                    } else {
                        ToastUtil.showToast(SpecialLineReportActivity.this, "添加成功");
                    }
                    setResult(ADDSUCCESS);
                    finish();

                } else {
                    // Any other code, together with the message object, is passed to the base
                    // class's error display, and the form stays open for another submit.
                    showLoadError(mb.code, mb.obj);
                }
            }
        }
    }
}
