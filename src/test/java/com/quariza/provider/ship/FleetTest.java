/*
 * Tests for a ship operator's fleet screens: the empty-ship report list on the home's report tab,
 * the report form, the vessel list with deletion and the captain list. Each test seeds the backend
 * with users and ships through the ShipTest helpers, then launches the screen. It lets time pass
 * so that asynchronous replies reach the UI. The checks cover both the shown text and the backend
 * rows, which the ship maps returned by ship() mirror, since the tests read status changes
 * straight from them.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.MyCaptainActivity;
import com.quariza.provider.activitys.ReportedShipActivity;
import com.quariza.provider.activitys.VehicleActivity;
import com.quariza.provider.fragment.ShipReportedragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Empty-ship reports, vessels, captains. */
public class FleetTest extends ShipTest {

    /**
     * Opening the report tab starts a load. pass(1500) gives the reply time to fill the fragment's
     * list before it is returned.
     */
    private ListView reportList(MainPagerActivity home) {
        click(home.findViewById(R.id.rl_baoemaple));
        pass(1500);
        return fragment(home, ShipReportedragment.class).getView().findViewById(R.id.mListView);
    }

    @Test
    public void reportedShipIsListedUntilCancelled() {
        operator("13900000021");
        Map<String, Object> ship = ship("13900000021", "苏货21", "3");
        // Empty-ship date one day ahead in Unix seconds. For example, 1,700,000,000,000 ms becomes
        // 1,700,000,000 s, and adding 86,400 gives 1,700,086,400.
        ship.put("empty_ship_date", String.valueOf(System.currentTimeMillis() / 1000 + 86400));
        ship.put("surplus_tonnage", "600");
        // A second ship with status "0" must still be listed, with its own status label.
        ship("13900000021", "苏货22", "0");
        MainPagerActivity home = launch(MainPagerActivity.class);
        ListView list = reportList(home);
        String rows = texts(list);
        assertTrue(rows, rows.contains("苏货21") && rows.contains("取消上报") && rows.contains("600吨")
                && rows.contains("苏货22") && rows.contains("未审核"));
        // Row order is not fixed, so the row is found by which name comes first in the joined
        // text. If the first ship's name appears earlier, that is row 0, otherwise row 1.
        int row = rows.indexOf("苏货21") < rows.indexOf("苏货22") ? 0 : 1;
        // getView inflates a new row view bound to the adapter's item, so clicking its button acts
        // on that item's data.
        click(list.getAdapter().getView(row, null, list).findViewById(R.id.bt_rightnow));
        pass(1500);
        assertEquals("取消成功", toast());
        // The cancel writes back to the same backend row, and its status drops from "3" to "1".
        assertEquals("1", ship.get("status"));
        assertTrue(texts(list), texts(list).contains("立即上报"));
    }

    @Test
    public void reportAnEmptyShip() {
        // Unlike the test above, the ship starts at status "1", so the row's button opens the
        // report form instead of cancelling.
        operator("13900000022");
        Map<String, Object> ship = ship("13900000022", "苏货23", "1");
        MainPagerActivity home = launch(MainPagerActivity.class);
        ListView list = reportList(home);
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.bt_rightnow));
        Intent intent = nextStarted(home);
        assertEquals(ReportedShipActivity.class.getName(), intent.getComponent().getClassName());
        ReportedShipActivity form = launch(ReportedShipActivity.class, intent);
        TextView weight = form.findViewById(R.id.ic_ship_weight).findViewById(R.id.tv_value);
        TextView time = form.findViewById(R.id.ic_ship_ime).findViewById(R.id.tv_value);
        TextView where = form.findViewById(R.id.ic_ship_location).findViewById(R.id.tv_value);
        // The form checks the weight first and the time second. Each failing check shows its own
        // toast and stops the submit.
        click(form.findViewById(R.id.bt_rightnow));
        assertEquals("剩余载重不能为空", toast());
        weight.setText("700");
        click(form.findViewById(R.id.bt_rightnow));
        assertEquals("请选择空船时间", toast());
        // A date two days ahead (2 × 86,400,000 ms), in the same yyyy-MM-dd form the form's picker
        // would write.
        time.setText(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L)));
        where.setText("南京市");
        click(form.findViewById(R.id.bt_rightnow));
        // The backend row is already updated and the form already finishing before any time
        // passes. The toast and the refreshed list only show after pass(1500).
        assertTrue(form.isFinishing());
        assertEquals("3", ship.get("status"));
        assertEquals("700", ship.get("surplus_tonnage"));
        pass(1500);
        assertEquals("上报成功", toast());
        assertTrue(texts(list), texts(list).contains("取消上报") && texts(list).contains("南京市"));
    }

    @Test
    public void vesselListAndDelete() {
        operator("13900000023");
        ship("13900000023", "苏货24", "1");
        shipper("13900000099");
        ship("13900000099", "别人的船", "1");
        // Type "1" opens the vessel list.
        VehicleActivity vessels = launch(VehicleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra("type", "1"));
        pass(300);
        ListView list = vessels.findViewById(R.id.mListView);
        // Only ships owned by the logged-in operator are shown, not the other user's ship.
        assertTrue(texts(list), texts(list).contains("苏货24") && !texts(list).contains("别人的船"));
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete));
        pass(300);
        assertEquals("删除成功", toast());
        // After the delete, the other user's ship is the one row left in the table. The operator's
        // own list is then empty.
        assertEquals(1, backend.table("ships").size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void captainsAddedByPhoneListedAndRefused() {
        operator("13900000024");
        // The captain must already be a registered user (role shipoperator) for adding by phone to
        // work.
        backend.addUser("13500000024", "123456", "shipoperator").put("user_name", "王船长");
        MyCaptainActivity captains = launch(MyCaptainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCaptainActivity.class).putExtra("type", "3"));
        click(captains.findViewById(R.id.rl_titleRight));
        // The add button opens a popup window rather than an activity. Its fields are found
        // through the most recent popup's content view.
        android.view.View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.etTell)).setText("13500000099");
        click(popup.findViewById(R.id.btnSure));
        // An unregistered number gets a dialog, and the popup stays open for a second try.
        assertTrue(dialogText(), dialogText().contains("该手机号未注册"));
        ((EditText) popup.findViewById(R.id.etTell)).setText("13500000024");
        click(popup.findViewById(R.id.btnSure));
        pass(1500);
        assertEquals("添加成功", toast());
        ListView list = captains.findViewById(R.id.mListView);
        assertTrue(texts(list), texts(list).contains("王船长"));
        // Tapping a captain row starts a dial intent for that captain's phone.
        tapRow(list, 0);
        assertEquals("tel:13500000024", nextStarted(captains).getDataString());
    }
}
