/*
 * Robolectric tests of adding a vessel: the form is opened from VehicleActivity's title button and
 * its rows are filled directly, then the outcome is checked. addVessel checks the
 * missing-certificate toast, the result code and how each value is stored. sameShipNumberRefused
 * shows that a ship number already held by another user is refused and nothing is added.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.AddVehicleActivity;
import com.quariza.provider.activitys.VehicleActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Adding a vessel from the vessel list; the stand-in refuses a ship number already stored. */
public class VesselAddTest extends ShipTest {

    /**
     * Each form row is an included layout; setting its tv_value text skips the pickers that would
     * fill it.
     */
    private void fill(AddVehicleActivity form, int row, String text) {
        ((TextView) form.findViewById(row).findViewById(R.id.tv_value)).setText(text);
    }

    /**
     * Fills every row but the nationality certificate and the start city, so each test decides
     * those two itself.
     */
    private AddVehicleActivity openForm() {
        VehicleActivity vessels = launch(VehicleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class).putExtra("type", "1"));
        click(vessels.findViewById(R.id.rl_titleRight));
        Intent intent = Shadows.shadowOf(vessels).getNextStartedActivityForResult().intent;
        assertEquals(AddVehicleActivity.class.getName(), intent.getComponent().getClassName());
        AddVehicleActivity form = launch(AddVehicleActivity.class, intent);
        fill(form, R.id.ic_ship_id, "苏货61");
        fill(form, R.id.ic_operator, "赵船东");
        fill(form, R.id.ic_ship_type, "散货船");
        fill(form, R.id.ic_full_load, "2000");
        fill(form, R.id.ic_ship_lenght, "90");
        fill(form, R.id.ic_ship_with, "14");
        fill(form, R.id.ic_draft, "5");
        fill(form, R.id.ic_cab, "中间");
        fill(form, R.id.ic_make_date, "2016-05-01");
        // the photo rows show their label once a picture is taken
        fill(form, R.id.ic_ship_survey, "已选择");
        return form;
    }

    @Test
    public void addVessel() {
        operator("13900000061");
        AddVehicleActivity form = openForm();
        click(form.findViewById(R.id.bt_commit));
        // The first commit stops at the missing nationality certificate.
        assertEquals("请选择国籍证书!", toast());
        fill(form, R.id.ic_guoji_card, "已选择");
        fill(form, R.id.ic_start_city, "南京市");
        click(form.findViewById(R.id.bt_commit));
        assertEquals("添加成功", toast());
        // Result code 10010 tells VehicleActivity a vessel was added.
        assertEquals(10010, Shadows.shadowOf(form).getResultCode());
        Map<String, Object> ship = backend.table("ships").get(0);
        assertEquals("苏货61", ship.get("ship_number"));
        // The cab choice 中间 is stored as middle, and the date loses its dashes.
        assertEquals("middle", ship.get("cab"));
        assertEquals("90", ship.get("longs"));
        assertEquals("20160501", ship.get("manufacturing_date"));
        // A new vessel is stored with status "0".
        assertEquals("0", ship.get("status"));
    }

    @Test
    public void sameShipNumberRefused() {
        operator("13900000062");
        shipper("13900000099");
        // The clashing vessel belongs to another user, so the number is refused across users, not
        // only within one account.
        ship("13900000099", "苏货61", "1");
        AddVehicleActivity form = openForm();
        fill(form, R.id.ic_guoji_card, "已选择");
        fill(form, R.id.ic_start_city, "南京市");
        click(form.findViewById(R.id.bt_commit));
        assertTrue(dialogText(), dialogText().contains("该船舶已存在"));
        // Only the seeded vessel remains in the table.
        assertEquals(1, backend.table("ships").size());
    }
}
