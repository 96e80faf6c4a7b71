/*
 * Takes one car through its whole life from the personal user's My vehicles screen: adding it
 * through AddCraActivity, editing it, then deleting it. Picker and photo taps are answered by
 * feeding result intents back to the add screen with request codes, and the new car is checked
 * both in the backend's cars table and in the stored login_info. The list screen is not restarted,
 * so the test hands it AddCraActivity's result code by hand and calls settle() before counting
 * rows. The edit's effect is read from the same car map fetched after adding.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.AddCraActivity;
import com.quariza.provider.car.activity.MyCarsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

/** My vehicles from Mine (personal): add with photos, edit, delete. */
public class MyVehiclesTest extends CarOrderCase {

    @Test
    public void carIsAddedEditedAndDeleted() throws Exception {
        verified("13800000001", "personal");
        // Camera and storage permissions are granted on the application before any photo entry is
        // tapped.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_mine));
        click(main.findViewById(R.id.rl_mycartems));
        MyCarsActivity cars = follow(main, MyCarsActivity.class);
        click(cars.findViewById(R.id.tv_add_delete));
        AddCraActivity add = follow(cars, AddCraActivity.class);
        click(add.findViewById(R.id.ic_area));
        // Each picker tap is followed by answer with a request code and the extras that picker
        // returns; the length arrives as "9.6米" but the car row stores "9.6", as the assertions
        // after commit check.
        answer(add, 1232, new Intent().putExtra("provice", "浙江省").putExtra("city", "杭州市"));
        click(add.findViewById(R.id.ic_chexing));
        answer(add, 121, new Intent().putExtra("str_cx", "厢式").putExtra("str_cc", "9.6米"));
        click(add.findViewById(R.id.iv_drivingno));
        answer(add, 0, photo("licence"));
        click(add.findViewById(R.id.iv_chetou));
        answer(add, 0, photo("head"));
        ((EditText) add.findViewById(R.id.et_carno)).setText("浙A88888");
        ((EditText) add.findViewById(R.id.tv_zhong_value)).setText("20");
        click(add.findViewById(R.id.bt_commit));
        // A front_photo value starting with upload/ shows that the head photo was uploaded, and
        // the car's id must also be written into the LoginBean stored under login_info.
        Map<String, Object> car = backend.table("cars").get(0);
        assertEquals("9.6", car.get("car_length"));
        assertTrue(String.valueOf(car.get("front_photo")).startsWith("upload/"));
        assertEquals(car.get("car_id"), ((LoginBean) SPUtils.getObject(add, "login_info")).car_id);
        assertTrue(add.isFinishing());
        // Delivers AddCraActivity's result code to the list screen; after settling, the list must
        // show the single car with length and tonnage joined as 9.6米|20吨.
        Shadows.shadowOf(cars).receiveResult(new Intent(cars, AddCraActivity.class), Shadows.shadowOf(add).getResultCode(), null);
        settle();
        ListView list = (ListView) cars.findViewById(R.id.mListView);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(rows(list).get(0)), texts(rows(list).get(0)).contains("9.6米|20吨"));

        // In edit mode tapping the row opens AddCraActivity again. Only the plate is changed, and
        // tonnage stays "20", so the untouched fields are sent back unchanged.
        click(cars.findViewById(R.id.tv_edit));
        tapRow(list, 0);
        AddCraActivity edit = follow(cars, AddCraActivity.class);
        ((EditText) edit.findViewById(R.id.et_carno)).setText("浙A66666");
        click(edit.findViewById(R.id.bt_commit));
        assertEquals("浙A66666", car.get("license_plate"));
        assertEquals("20", car.get("tonnage"));
        assertTrue(edit.isFinishing());

        // The first tv_delete tap enters delete mode, the row's cb_delete marks the car, and the
        // second tap deletes it, leaving the cars table empty.
        click(cars.findViewById(R.id.tv_delete));
        click(rows(list).get(0).findViewById(R.id.cb_delete));
        click(cars.findViewById(R.id.tv_delete));
        assertEquals(0, backend.table("cars").size());
    }
}
