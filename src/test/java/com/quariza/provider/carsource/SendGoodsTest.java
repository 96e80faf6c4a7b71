/*
 * Covers posting a shipment from the 发货 tab, plainly or directed to one user found by phone.
 * filledForm fills every field as a user does: address results go straight to the fragment's
 * onActivityResult, and dialogs are confirmed through ShadowDialog. Tests then either post it or
 * change one field first. Assertions read the "orders" table and the toasts.
 */
package com.quariza.provider.carsource;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.FixMappingActivity;
import com.quariza.provider.car.activity.PhoneMappingActivity;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.car.fragment.CarSendGoosFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Posting a shipment, plain or directed to one user. */
public class SendGoodsTest extends CarSourceCase {

    private Intent address(String province, String city, String district, String place, double lat, double lng) {
        // The picker's answer is an Address object under the "address" extra.
        Address a = new Address();
        a.setProvince(province);
        a.setCity(city);
        a.setDistrict(district);
        a.setDetail(place);
        a.setLat(lat);
        a.setLng(lng);
        return new Intent().putExtra("address", a);
    }

    /** Opens 发货 on the home screen and fills the form as a user does. */
    private CarSendGoosFragment filledForm(MainActivity main) {
        click(main.findViewById(R.id.cb_sendhuo));
        CarSendGoosFragment form = null;
        // Searches top-level fragments and one level of children without a hidden check, keeping
        // the last match; if none matched, form stays null and the next click throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CarSendGoosFragment) form = (CarSendGoosFragment) f;
            for (Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.Collections.<Fragment>emptyList()) {
                if (c instanceof CarSendGoosFragment) form = (CarSendGoosFragment) c;
            }
        }
        click(form.getView().findViewById(R.id.rl_begin_address));
        // Result code -1 is Activity.RESULT_OK; each address result follows a tap on its row, as a
        // user's pick would.
        form.onActivityResult(1232, -1, address("上海市", "上海市", "浦东新区", "外高桥码头", 31.35, 121.59));
        click(form.getView().findViewById(R.id.rl_end_address));
        form.onActivityResult(1232, -1, address("江苏省", "南京市", "鼓楼区", "南京港", 32.06, 118.79));
        click(form.getView().findViewById(R.id.rl_loading_time));
        // Confirms the loading time dialog with its preset value.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        ((EditText) form.getView().findViewById(R.id.tv_goods_name)).setText("钢卷");
        ((EditText) form.getView().findViewById(R.id.et_goods_weight)).setText("20");
        // Car type and length come back with code 121; the stored car_length is "9.6", without
        // "米".
        form.onActivityResult(121, 121, new Intent().putExtra("str_cx", "平板").putExtra("str_cc", "9.6米"));
        click(form.getView().findViewById(R.id.rl_paytype));
        ShadowAlertDialog.getLatestAlertDialog();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) form.getView().findViewById(R.id.tv_shr_name)).setText("王收货");
        ((EditText) form.getView().findViewById(R.id.tv_lxdh_phone)).setText("13700000001");
        return form;
    }

    @Test
    public void shipmentIsPosted() {
        certified("13900000021", "logistics");
        MainActivity main = launch(MainActivity.class);
        CarSendGoosFragment form = filledForm(main);
        assertEquals("发货后支付", ((TextView) form.getView().findViewById(R.id.tv_fk_type)).getText().toString());
        click(form.getView().findViewById(R.id.tv_send_goods));
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> order = backend.table("orders").get(0);
        assertEquals("钢卷", order.get("goods_name"));
        assertEquals("南京港", order.get("end_place"));
        assertEquals("2", order.get("payment_method"));
        assertEquals("9.6", order.get("car_length"));
        // The typed weight "20" is stored as the number 20.0.
        assertEquals(20.0, order.get("meter_ton"));
    }

    @Test
    public void emptyGoodsNameIsAskedFor() {
        certified("13900000023", "specialline");
        MainActivity main = launch(MainActivity.class);
        CarSendGoosFragment form = filledForm(main);
        ((EditText) form.getView().findViewById(R.id.tv_goods_name)).setText("");
        click(form.getView().findViewById(R.id.tv_send_goods));
        assertEquals("请输入货物名称", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("orders").isEmpty());
    }

    @Test
    public void shipmentIsDirectedToAUserFoundByPhone() {
        certified("13900000024", "logistics");
        // The carrier exists only in the backend, with role "personal", and is found by phone
        // below.
        Map<String, Object> carrier = backend.addUser("13900000025", "1", "personal");
        MainActivity main = launch(MainActivity.class);
        CarSendGoosFragment form = filledForm(main);
        click(form.getView().findViewById(R.id.tv_to_mapping));
        Intent toMatch = nextStarted(main);
        assertEquals(FixMappingActivity.class.getName(), toMatch.getComponent().getClassName());

        FixMappingActivity match = launch(FixMappingActivity.class, toMatch);
        ((EditText) match.findViewById(R.id.et_input)).setText("13900000025");
        // Finding the phone opens PhoneMappingActivity; confirming there posts the order directed
        // to that user, with is_directiona "1" and dir_match_user_id set to the carrier's id.
        click(match.findViewById(R.id.bt_sure));
        Intent toPhone = nextStarted(match);
        assertEquals(PhoneMappingActivity.class.getName(), toPhone.getComponent().getClassName());
        PhoneMappingActivity confirm = launch(PhoneMappingActivity.class, toPhone);
        click(confirm.findViewById(R.id.bt_makesure));
        assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> order = backend.table("orders").get(0);
        assertEquals("1", order.get("is_directiona"));
        assertEquals(carrier.get("id"), order.get("dir_match_user_id"));
    }
}
