/*
 * Tests the fleet screens against the backend: binding and unbinding a car and a driver, and
 * adding and deleting drivers by phone. Each picker screen is launched for real from the intent
 * its caller started, and its result is handed back through pick. Each test ends by checking the
 * backend tables.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.AddDriverActivity;
import com.quariza.provider.car.activity.AddDriverCarActivity;
import com.quariza.provider.car.activity.CarManagerActivity;
import com.quariza.provider.car.activity.DriverDescActivity;
import com.quariza.provider.car.activity.MyCarsActivity;
import com.quariza.provider.car.activity.MyDriverActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

/** Fleet car-driver bindings, and drivers (add by phone, refuse another role, delete). */
public class FleetTest extends CarOrderCase {

    /**
     * Reaches the car manager the way a user does: Mine tab, then the fleet entry, then the screen
     * started from there.
     */
    private CarManagerActivity manager() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_mine));
        click(main.findViewById(R.id.rl_mycartems));
        return follow(main, CarManagerActivity.class);
    }

    /** Answers the picker the screen started last with what the picker screen, run for real, hands back. */
    private void pick(android.app.Activity from, android.app.Activity picker) {
        Intent asked = nextStarted(from);
        Shadows.shadowOf(from).receiveResult(asked, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        settle();
    }

    @Test
    public void carIsBoundToADriverAndUnbound() {
        // The car and the member are created through the backend paths before any screen opens, so
        // the pickers list them at once.
        Map<String, Object> fleet = verified("13800000001", "specialline");
        call("car_add", fleet, "license_plate", "浙A12345", "car_type", "厢式", "car_length", "9.6", "tonnage", "20");
        call("user_member_add", fleet, "phone", (String) other("13800000003", "personal").get("phone"), "name", "王师傅");
        CarManagerActivity manager = manager();
        // On this screen tv_add_delete opens the binding screen.
        click(manager.findViewById(R.id.tv_add_delete));
        AddDriverCarActivity bind = follow(manager, AddDriverCarActivity.class);
        // Confirming with no car chosen only shows a toast.
        click(bind.findViewById(R.id.tv_makesure));
        assertEquals("请选择车辆", toast());
        click(bind.findViewById(R.id.ll_addcar));
        // peekNextStartedActivity leaves the intent in place, so pick can still take it with
        // nextStarted and match the result to it.
        MyCarsActivity cars = launch(MyCarsActivity.class, Shadows.shadowOf(bind).peekNextStartedActivity());
        tapRow((ListView) cars.findViewById(R.id.mListView), 0);
        pick(bind, cars);
        click(bind.findViewById(R.id.ll_adddriver));
        MyDriverActivity drivers = launch(MyDriverActivity.class, Shadows.shadowOf(bind).peekNextStartedActivity());
        tapRow((ListView) drivers.findViewById(R.id.mListView), 0);
        pick(bind, drivers);
        assertTrue(texts(bind.getWindow().getDecorView()), texts(bind.getWindow().getDecorView()).contains("浙A12345"));
        click(bind.findViewById(R.id.tv_makesure));
        assertEquals("添加成功!", toast());
        // The manager gets result code 121 as if returned from the binding screen, and the list is
        // read after the looper settles.
        Shadows.shadowOf(manager).receiveResult(new Intent(manager, AddDriverCarActivity.class), 121, null);
        settle();
        ListView list = (ListView) manager.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(rows(list).get(0)).contains("王师傅"));
        // The first tv_delete enters delete mode; after the row is ticked, the second tv_delete
        // deletes, which leaves car_binds empty.
        click(manager.findViewById(R.id.tv_delete));
        click(rows(list).get(0).findViewById(R.id.cb_delete));
        click(manager.findViewById(R.id.tv_delete));
        assertEquals("删除成功", toast());
        assertEquals(0, backend.table("car_binds").size());
    }

    @Test
    public void driversAreAddedByPhoneAndDeleted() {
        // Two other users exist: a personal one that may be added and a logistics one that must be
        // refused.
        Map<String, Object> fleet = verified("13800000001", "logistics");
        other("13800000003", "personal");
        other("13800000004", "logistics");
        // Extra "type" "1" opens the driver list directly, not from Mine.
        MyDriverActivity drivers = launch(MyDriverActivity.class, new Intent()
                .setClassName("com.quariza.provider", MyDriverActivity.class.getName()).putExtra("type", "1"));
        click(drivers.findViewById(R.id.rl_addcar));
        AddDriverActivity add = follow(drivers, AddDriverActivity.class);
        ((EditText) add.findViewById(R.id.et_account)).setText("138 0000 0004");
        click(add.findViewById(R.id.bt_maresure));
        assertEquals("该用户是物流公司角色，不能添加", toast());
        ((EditText) add.findViewById(R.id.et_account)).setText("13800000003");
        click(add.findViewById(R.id.bt_maresure));
        DriverDescActivity desc = follow(add, DriverDescActivity.class);
        assertTrue(texts(desc.getWindow().getDecorView()).contains("该用户已注册"));
        click(desc.findViewById(R.id.bt_makesure));
        assertTrue(desc.isFinishing() && add.isFinishing());
        ListView list = (ListView) drivers.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());

        click(drivers.findViewById(R.id.rl_addcar));
        AddDriverActivity again = follow(drivers, AddDriverActivity.class);
        ((EditText) again.findViewById(R.id.et_account)).setText("13900000009");
        click(again.findViewById(R.id.bt_maresure));
        DriverDescActivity unknown = follow(again, DriverDescActivity.class);
        assertTrue(texts(unknown.getWindow().getDecorView()).contains("该用户尚未注册"));
        click(unknown.findViewById(R.id.bt_makesure));
        assertEquals("请输入司机姓名", toast());
        ((EditText) unknown.findViewById(R.id.et_wei_name)).setText("李师傅");
        click(unknown.findViewById(R.id.bt_makesure));
        assertEquals(2, list.getAdapter().getCount());

        // In delete mode rl_addcar acts as the delete button; one member remains, tied to the
        // fleet's id as a string.
        click(drivers.findViewById(R.id.tv_delete));
        click(rows(list).get(0).findViewById(R.id.cb_delete));
        click(drivers.findViewById(R.id.rl_addcar));
        assertEquals("删除成功!", toast());
        assertEquals(1, backend.table("members").size());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(fleet.get("id").toString(), backend.table("members").get(0).get("logistics_id"));
    }
}
