/*
 * Covers the cargo source lists and details end to end. Each test seeds shipments or goods through
 * CarSourceCase, launches MainActivity as a certified or plain user, taps a list row, checks the
 * started intent, and then launches that intent itself. Tests assert on views and on backend
 * tables alike: the "quotes" table across quoting and cancelling, and the user's driver_status
 * across toggling.
 */
package com.quariza.provider.carsource;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.fragment.CarSourceAuthFragment;
import com.quariza.provider.car.fragment.CarSourceNoAuthFragment;
import com.quariza.provider.car.activity.CarDetailNoAuthActivity;
import com.quariza.provider.car.activity.SpecialMapActivity;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Certified and uncertified cargo sources, quoting, busy/empty status. */
public class CargoSourceTest extends CarSourceCase {

    @Test
    public void certifiedSourceIsQuotedAndCancelled() {
        // Poster and viewer use different phones, so the viewer sees another user's shipment.
        String number = postShipment("13800000001", "上海市", "江苏省", "钢材");
        certified("13900000002", "personal");
        MainActivity main = launch(MainActivity.class);
        // Switches to the certified tab before its fragment is searched for.
        click(main.findViewById(R.id.rl_source_approve));
        RecyclerView list = shown(main, CarSourceAuthFragment.class).findViewById(R.id.recycle_noauth_source);
        // Exactly one row: the shipment posted above.
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        Intent opened = nextStarted(main);
        assertEquals(CarDetailAuthActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(number, opened.getStringExtra("order_number"));

        CarDetailAuthActivity detail = launch(CarDetailAuthActivity.class, opened);
        assertEquals("钢材", ((TextView) detail.findViewById(R.id.tv_goods_type)).getText().toString());
        ((EditText) detail.findViewById(R.id.et_input_price)).setText(".");
        click(detail.findViewById(R.id.bt_bao));
        assertTrue("a lone point is no price", backend.table("quotes").isEmpty());
        ((EditText) detail.findViewById(R.id.et_input_price)).setText("1800");
        click(detail.findViewById(R.id.bt_bao));
        assertEquals("1800", backend.table("quotes").get(0).get("quote"));
        // A valid quote is stored as typed and a dialog then shows.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Cancelling asks for confirmation; confirming removes the quote and finishes the screen.
        click(detail.findViewById(R.id.tv_cancle));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok));
        assertTrue(backend.table("quotes").isEmpty());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void uncertifiedSourceOpensItsDetail() {
        // Goods are added before launch so the uncertified list loads them.
        addGoods("浙江省", "杭州市", "广东省", "广州市", "服装", "厢式", "6.8");
        certified("13900000003", "personal");
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = shown(main, CarSourceNoAuthFragment.class).findViewById(R.id.recycle_noauth_source);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        Intent opened = nextStarted(main);
        assertEquals(CarDetailNoAuthActivity.class.getName(), opened.getComponent().getClassName());
        CarDetailNoAuthActivity detail = launch(CarDetailNoAuthActivity.class, opened);
        assertEquals("厢式", ((TextView) detail.findViewById(R.id.tv_need_cartype)).getText().toString());
        assertEquals("信息部", ((TextView) detail.findViewById(R.id.tv_owner)).getText().toString());
    }

    @Test
    public void userWithoutCertificationIsNotShownTheDetail() {
        addGoods("浙江省", "杭州市", "广东省", "广州市", "服装", "厢式", "6.8");
        // loginAs without certified leaves the user uncertified, so the tap starts no activity and
        // shows a dialog instead.
        loginAs("13900000004", "personal");
        MainActivity main = launch(MainActivity.class);
        RecyclerView list = shown(main, CarSourceNoAuthFragment.class).findViewById(R.id.recycle_noauth_source);
        tapRow(list, 0);
        assertEquals(null, nextStarted(main));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void driverWithCarTogglesBusyAndEmpty() {
        LoginBean me = certified("13900000005", "personal");
        // The busy/empty toggle is only exercised with a car_id set and "set_emptystate" saved as
        // true.
        me.car_id = "7";
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", me);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "set_emptystate", true);
        MainActivity main = launch(MainActivity.class);
        // Each tap flips driver_status, first to "1" and then back to "0", in both the backend row
        // and the saved login.
        click(main.findViewById(R.id.ll_kong));
        assertEquals("1", backend.users.get("13900000005").get("driver_status"));
        assertEquals("1", ((LoginBean) SPUtils.getObject(main, "login_info")).driver_status);
        click(main.findViewById(R.id.ll_kong));
        assertEquals("0", backend.users.get("13900000005").get("driver_status"));
    }

    @Test
    public void sourceWithoutEndPointGetsItsMileageFromTheEndCity() {
        // Gives 南京市 coordinates for the geocoding lookup; cleared in finally so other tests don't
        // see them.
        System.setProperty("quariza.geo.南京市", "32.0603,118.7969");
        try {
            String number = postShipment("13800000006", "上海市", "江苏省", "钢材");
            backend.table("orders").get(0).put("end_city", "南京市");
            // With the end point zeroed, the 269.3公里 asserted below depends on the coordinates set
            // for 南京市 above, measured from the posted begin point 31.23,121.47.
            backend.table("orders").get(0).put("end_lat", 0.0);
            backend.table("orders").get(0).put("end_lng", 0.0);
            certified("13900000007", "personal");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), CarDetailAuthActivity.class)
                    .putExtra("order_number", number);
            CarDetailAuthActivity detail = launch(CarDetailAuthActivity.class, open);
            // Runs the geocoding service the detail started, so the mileage view is filled before
            // it is read.
            runServices(detail);
            assertEquals("269.3公里", ((TextView) detail.findViewById(R.id.tv_mileage)).getText().toString());
            click(detail.findViewById(R.id.tv_lookmap));
            Intent map = nextStarted(detail);
            assertEquals(SpecialMapActivity.class.getName(), map.getComponent().getClassName());
            // Launching with the captured intent checks the map screen can start from what the
            // detail passes.
            launch(SpecialMapActivity.class, map);
        } finally {
            System.clearProperty("quariza.geo.南京市");
        }
    }
}
