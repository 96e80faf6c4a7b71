/*
 * Covers reporting an empty truck, its listing and deletion on the report tab, and finding it as
 * another user. The report helper fills CarReportActivity in the order a user does, answering each
 * picker through picked with the codes the screen checks. The date is typed into its row rather
 * than picked. Assertions read the "empty_cars" table and the toasts the screens show.
 */
package com.quariza.provider.carsource;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarReportActivity;
import com.quariza.provider.car.activity.EmptyCarDetials;
import com.quariza.provider.car.bean.OwnCarBean;
import com.quariza.provider.car.fragment.CarFindCarsFragment;
import com.quariza.provider.car.fragment.CarReportedragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reporting an empty truck, the report list, and finding it as another user. */
public class EmptyCarReportTest extends CarSourceCase {

    private Intent city(String province, String city, String area) {
        // Extras use the keys the pickers return, as they stand.
        return new Intent().putExtra("provice", province).putExtra("city", city).putExtra("area", area);
    }

    /** Reports the user's car from the report screen, as a user fills it. */
    private CarReportActivity report(Map<String, Object> car, String to) {
        // Fills the start, destination, date and car, then presses next; the screen is returned so
        // callers can check that it finished.
        CarReportActivity screen = launch(CarReportActivity.class);
        ListView rows = screen.findViewById(R.id.lv_listview);
        // Tapping row 0 opens the start picker, whose answer is replayed with request and result
        // code 1232; row 1 does the same for the destination.
        rows.performItemClick(null, 0, 0);
        picked(screen, 1232, 1232, city("上海市", "上海市", "浦东新区"));
        rows.performItemClick(null, 1, 1);
        // The destination answer carries no area.
        picked(screen, 1232, 1232, new Intent().putExtra("provice", "江苏省").putExtra("city", to));
        // The date wheel animates without end under the test looper: its pick is typed into the row it fills.
        ((TextView) screen.findViewById(R.id.ic_emptytime).findViewById(R.id.tv_value))
                .setText(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        click(screen.findViewById(R.id.ic_car));
        OwnCarBean chosen = new OwnCarBean();
        chosen.id = (String) car.get("id");
        chosen.license_plate = (String) car.get("license_plate");
        // The chosen car carries the id and plate of the row addCar stored, returned with code
        // 101.
        picked(screen, 101, 101, new Intent().putExtra("chooseCar", chosen));
        click(screen.findViewById(R.id.bt_next));
        return screen;
    }

    @Test
    public void reportIsOpenedFromTheEmptyTruckTab() {
        certified("13900000030", "personal");
        MainActivity main = launch(MainActivity.class);
        // Opens the empty truck tab, whose title button starts the report screen.
        click(main.findViewById(R.id.rl_baoemaple));
        click(shown(main, CarReportedragment.class).findViewById(R.id.rl_titleRight));
        assertEquals(CarReportActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void reportedTruckIsListedShownAndDeleted() {
        certified("13900000031", "personal");
        Map<String, Object> car = addCar("13900000031", "沪A12345");
        CarReportActivity screen = report(car, "南京市");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        Map<String, Object> stored = backend.table("empty_cars").get(0);
        // The stored destination joins province and city with "-".
        assertEquals("江苏省-南京市", stored.get("end_address"));

        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_baoemaple));
        // Settling lets the tab's list load before its adapter is read.
        settle();
        ListView rows = shown(main, CarReportedragment.class).findViewById(R.id.mListView);
        assertEquals(1, rows.getAdapter().getCount());
        // The row is built through the adapter rather than laid out; its views still carry their
        // click listeners.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("沪A12345", ((TextView) row.findViewById(R.id.tv_ship_name)).getText().toString());
        click(row.findViewById(R.id.tv_ship_name));
        EmptyCarDetials detail = launch(EmptyCarDetials.class, nextStarted(main));
        assertEquals("沪A12345", ((TextView) detail.findViewById(R.id.tv_license_plate)).getText().toString());

        click(row.findViewById(R.id.iv_delete));
        // Deleting asks for confirmation; only after confirming is the row gone and "删除成功" shown.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("empty_cars").isEmpty());
    }

    @Test
    public void reportWithoutDestinationIsAskedFor() {
        certified("13900000032", "personal");
        CarReportActivity screen = launch(CarReportActivity.class);
        ((ListView) screen.findViewById(R.id.lv_listview)).performItemClick(null, 0, 0);
        picked(screen, 1232, 1232, city("上海市", "上海市", "浦东新区"));
        // Without a destination pick, next only shows a toast and stores nothing.
        click(screen.findViewById(R.id.bt_next));
        assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("empty_cars").isEmpty());
    }

    @Test
    public void otherUsersFindTheTruckByDestination() {
        certified("13900000033", "personal");
        // Reporter and finder are different users; the truck is reported to 苏州市.
        report(addCar("13900000033", "沪B54321"), "苏州市");
        certified("13900000034", "logistics");
        MainActivity main = launch(MainActivity.class);
        // Opens the find-car tab, whose list shows the other user's reported truck.
        click(main.findViewById(R.id.cb_findcar));
        RecyclerView list = shown(main, CarFindCarsFragment.class).findViewById(R.id.recycle_noauth_source);
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        EmptyCarDetials detail = launch(EmptyCarDetials.class, nextStarted(main));
        assertEquals("沪B54321", ((TextView) detail.findViewById(R.id.tv_license_plate)).getText().toString());
    }
}
