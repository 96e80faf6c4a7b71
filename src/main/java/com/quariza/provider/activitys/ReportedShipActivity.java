/*
 * Collects an empty-ship report for the vehicle passed in the launching intent and posts it to the
 * server. The user types the remaining tonnage and picks the empty date, the empty location and an
 * optional destination through keyboard, date-picker and address-picker popups whose callbacks
 * write into the row text views. The submit button reads those text views back, checks the
 * required ones in order, fills the shared `params` map and calls `loadData`, whose reply arrives
 * in `onResponse`. A successful reply posts an EventBus event and closes the screen.
 */
package com.quariza.provider.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tandong.sa.eventbus.EventBus;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.timewheel.TimePickerView;
import com.quariza.provider.abaseShelf.timewheel.Type;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.abaseShelf.wheel.ChangeAddressDialog;
import com.quariza.provider.bean.BarCityBean;
import com.quariza.provider.bean.EmptyVehicleBean;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.request.PostRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ReportedShipActivity extends BaseActivity implements IHttpCall {

    /**
     * Four included row layouts, each holding its own `tv_name`, `tv_value` and, for weight,
     * `tv_type` child; clicking a row opens that row's input.
     */
    private View ic_ship_weight;
    private View ic_ship_ime;
    private View ic_ship_location;
    private View ic_ship_end;

    private TextView tv_shipname;
    private TextView tv_shiptype;
    private TextView tv_weightValue;
    private TextView tv_timeValue;
    private TextView tv_locationValue;
    private TextView tv_endValue;
    private TextView tv_weight_type;

    private Button bt_rightnow;
    private ProgressBar pb;

    /**
     * Stored session whose `token` is sent with the report; read from preferences when the view is
     * created.
     */
    private LoginBean login_bean;
    private String str_heavy;
    private String str_togo;
    private String clean_time;
    private String clean_where;
    private String end_address;

    /**
     * Request codes that `onActivityResult` uses to decide whether a returned city fills the start
     * or end row; a result is applied only when its result code equals `CITY_CODE`.
     */
    private static int TOSTART_ADDRESS = 10010;
    private static int TOEND_ADDRESS   = 10011;
    private static int CITY_CODE       = 11111;

    /**
     * Kept in fields so a new click can replace them; the address dialog is dismissed before a new
     * one is built, so only one is open at a time.
     */
    TimePickerView pvTime;
    ChangeAddressDialog mChangeAddressDialog;

    /**
     * Vehicle being reported; its `operator` and `type` fill the header and its `id` is sent as
     * `ship_id`.
     */
    private EmptyVehicleBean vehicle;

    /**
     * Request body built by the submit button; it is a field, so each submit writes into the same
     * map.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Both objects are read here, and `finView` reads `vehicle.operator` without a null check,
        // so the launching intent must carry the "reporeted_ship" extra.
        login_bean = (LoginBean) SPUtils.getObject(this, "login_info");
        vehicle = (EmptyVehicleBean) getIntent().getSerializableExtra("reporeted_ship");
        return inflater.inflate(R.layout.activity_reporte, null);
    }

    @Override
    protected void finView() {
        this.setTitle(iv_mainTitle, "空船上报");
        pb = (ProgressBar) findViewById(R.id.pb);

        tv_shipname = (TextView) findViewById(R.id.tv_shipname);
        tv_shiptype = (TextView) findViewById(R.id.tv_shiptype);

        ic_ship_weight = findViewById(R.id.ic_ship_weight);
        // Each row is a shared layout, so labels are looked up inside the row view rather than by
        // activity-wide ids.
        TextView tv_weightName = (TextView) ic_ship_weight.findViewById(R.id.tv_name);
        tv_weightValue = (TextView) ic_ship_weight.findViewById(R.id.tv_value);
        tv_weightName.setText("剩余载重量");
        tv_weight_type = (TextView) ic_ship_weight.findViewById(R.id.tv_type);
        // The unit sits in its own text view, so the value view normally holds only the typed
        // number.
        tv_weight_type.setText(" 吨");

        ic_ship_ime = findViewById(R.id.ic_ship_ime);
        TextView tv_timeName = (TextView) ic_ship_ime.findViewById(R.id.tv_name);
        tv_timeValue = (TextView) ic_ship_ime.findViewById(R.id.tv_value);
        tv_timeName.setText("空船时间");

        ic_ship_location = findViewById(R.id.ic_ship_location);
        TextView tv_locationName = (TextView) ic_ship_location.findViewById(R.id.tv_name);
        tv_locationValue = (TextView) ic_ship_location.findViewById(R.id.tv_value);
        tv_locationName.setText("空船位置");

        ic_ship_end = findViewById(R.id.ic_ship_end);
        TextView tv_endName = (TextView) ic_ship_end.findViewById(R.id.tv_name);
        tv_endValue = (TextView) ic_ship_end.findViewById(R.id.tv_value);
        tv_endName.setText("目的地");
        bt_rightnow = (Button) findViewById(R.id.bt_rightnow);
        tv_shipname.setText(vehicle.operator);
        tv_shiptype.setText(vehicle.type);
    }

    @Override
    protected void setListener() {
        ic_ship_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Restricts the value view to digits before focusing it, so the keyboard that
                // opens is numeric.
                tv_weightValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                ShowKeyboard(tv_weightValue);
            }
        });

        ic_ship_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Hides any open keyboard so it does not cover the address picker.
                dissKeyboard(tv_weightValue);
                if (mChangeAddressDialog != null) {
                    mChangeAddressDialog.dismiss();
                }
                mChangeAddressDialog = new ChangeAddressDialog(ReportedShipActivity.this, true);
                // Preselects a fixed province, city and area each time the picker opens.
                mChangeAddressDialog.setAddress("浙江省", "杭州市", "滨江区");
                mChangeAddressDialog.show();
                mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick ( String province, String city, String area ) {

                        // Falls back to the province when the city is null, empty, or one of the
                        // two placeholder names the picker can return, so the row never shows a
                        // blank or generic city.
                        if (city != null) {
                            if ("".equals(city) || "市辖区".equals(city) || "县".equals(city)) {
                                tv_endValue.setText(province);
                            } else {
                                tv_endValue.setText(city);
                            }
                        } else {
                            tv_endValue.setText(province);
                        }
                    }
                });
            }
        });
        ic_ship_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                dissKeyboard(tv_weightValue);
                if (mChangeAddressDialog != null) {
                    mChangeAddressDialog.dismiss();
                }
                mChangeAddressDialog = new ChangeAddressDialog(ReportedShipActivity.this, true);
                mChangeAddressDialog.setAddress("浙江省", "杭州市", "滨江区");
                mChangeAddressDialog.show();
                mChangeAddressDialog.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
                    @Override
                    public void onClick ( String province, String city, String area ) {

                        if (city != null) {
                            if ("".equals(city) || "市辖区".equals(city) || "县".equals(city)) {
                                tv_locationValue.setText(province);
                            } else {
                                tv_locationValue.setText(city);
                            }
                        } else {
                            tv_locationValue.setText(province);
                        }
                    }
                });
            }
        });
        ic_ship_ime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                dissKeyboard(tv_weightValue);
                // Year range is the current year minus 20 to plus 20 and starts on today; the
                // chosen date is written to the row as yyyy-MM-dd by `getTime`.
                pvTime = new TimePickerView(ReportedShipActivity.this, Type.YEAR_MONTH_DAY, 0x0A);
                Calendar calendar = Calendar.getInstance();
                pvTime.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR) + 20);
                pvTime.setTime(new Date());
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);

                //时间选择后回调
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect ( Date date ) {
                        String time = getTime(date);
                        tv_timeValue.setText(time);
                    }
                });
                pvTime.show();
            }
        });

        bt_rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // All four values are read from the row text views, so whatever a picker or the
                // keyboard last wrote is what gets sent.
                str_heavy = tv_weightValue.getText().toString();
                clean_time = tv_timeValue.getText().toString();
                clean_where = tv_locationValue.getText().toString();
                end_address = tv_endValue.getText().toString();
                // Checks run in order weight, time, location, and only the first empty one is
                // reported; the destination is optional.
                if ("".equals(str_heavy)) {
                    ToastUtil.showToast(ReportedShipActivity.this, "剩余载重不能为空");
                } else if ("".equals(clean_time)) {
                    ToastUtil.showToast(ReportedShipActivity.this, "请选择空船时间");
                } else if ("".equals(clean_where)) {
                    ToastUtil.showToast(ReportedShipActivity.this, "请选择空船位置");
                } else {
                    params.put("token", login_bean.token);
                    // The yyyy-MM-dd text loses its dashes, so the server receives yyyyMMdd.
                    params.put("empty_date", clean_time.replaceAll("-", ""));
                    params.put("start_address", clean_where);
                    if (!"".equals(end_address)) {
                        params.put("end_address", end_address);
                    }
                    // Strips any unit character from the tonnage, so a value such as "30吨" is sent
                    // as "30".
                    params.put("ship_tonnage", str_heavy.replaceAll("吨", ""));
                    params.put("ship_id", vehicle.id);
                    loadData(params, "report");
                }
            }
        });
    }

    /**
     * A new formatter per call, producing e.g. yyyy-MM-dd with zero-padded month and day.
     */
    private String getTime( Date date ) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    @Override
    protected void loadData( HashMap<String, String> params, String tag ) {
        // A null tag sends nothing; otherwise the progress bar is shown and this activity is
        // registered as the callback before the post, so the reply reaches `onResponse`.
        if (tag != null) {
            this.showProgress(pb);
            OkRequest.setIcall(this);
            String url = "https://api.provider.example/api2/ship_empty_create";
            PostRequest.post(this, params, url, tag);
        }
    }

    @Override
    public void onResponse( MessageBean bean ) {
        // The progress bar is hidden only when a reply object arrives; code "0" counts as success,
        // any other code is shown through `showLoadError`.
        if (bean != null) {
            dissProgressBar();

            if (bean.code.equals("0")) {
                // Notifies EventBus subscribers of the new report before the screen closes.
                EventBus.getDefault().post("10010");
                finish();
            } else {
                showLoadError(bean.code, bean.obj);
            }
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if (resultCode == CITY_CODE) {
            // The selected city comes back as a serializable "city" extra; its `city_name` fills
            // the row chosen by the request code.
            BarCityBean bean = (BarCityBean) data.getSerializableExtra("city");
            if (bean != null) {
                if (requestCode == TOSTART_ADDRESS) {
                    tv_locationValue.setText(bean.city_name);
                } else if (requestCode == TOEND_ADDRESS) {
                    tv_endValue.setText(bean.city_name);
                }
            }
        }
    }

    public static void ShowKeyboard( View v ) {
        InputMethodManager imm = ( InputMethodManager ) v.getContext().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // The view must hold focus before `showSoftInput`, since the input method attaches to the
        // focused view.
        v.setFocusable(true);
        v.requestFocus();
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }

    public static void dissKeyboard( View v ) {
        InputMethodManager imm = ( InputMethodManager ) v.getContext().getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view in this window works; here it is always the
        // weight value view.
        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
    }

}
