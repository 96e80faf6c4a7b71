/*
 * Checks the car side's special lines (report_type "3") against the backend: listing them and
 * hiding them from the special-line tab, creating and then editing one on the report screen, and
 * opening the detail screen with only a token and an id. Each test seeds its lines through
 * backend.answer with the same parameters the report screen sends. It then drives the views with
 * click and settle, and checks toasts and the empty_cars table. Assertions read empty_cars by
 * index, so they depend on rows staying in the order they were added.
 */
package com.quariza.provider.carsource;

import android.view.View;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.fragment.CarSpecialLineFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.quariza.provider.car.activity.SpecialLineDetialsActivity;
import com.quariza.provider.car.activity.SpecialLineReportActivity;
import com.quariza.provider.car.bean.Address;
import com.quariza.provider.car.bean.EmptyCarBean;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The special-line list, hiding and showing a line. */
public class SpecialLineTest extends CarSourceCase {

    /** A special line as the special-line report screen sends it. */
    private void line(LoginBean me, String to) {
        // Only the city in end_address changes between calls, so two seeded lines can be told
        // apart. Addresses use the province-city-district form joined by dashes. The price_kg of
        // 0.5 is what the list row later shows as "0.5元/公斤".
        Map<String, String> p = new HashMap<>();
        p.put("token", me.token);
        p.put("report_type", "3");
        p.put("delivery_mode", "1");
        p.put("price_kg", "0.5");
        p.put("price_cube", "120");
        p.put("start_address", "上海市-上海市-浦东新区");
        p.put("end_address", "江苏省-" + to + "-鼓楼区");
        p.put("begin_place", "外高桥");
        p.put("end_place", "南京港");
        backend.answer("car_empty_report", p);
    }

    @Test
    public void linesAreListedAndHidden() {
        // The other user's line is stored first, so it is row 0 of empty_cars, and the certified
        // user's line is row 1.
        LoginBean other = new LoginBean();
        other.token = (String) backend.addUser("13900000052", "1", "specialline").get("token");
        line(other, "苏州市");
        line(certified("13900000051", "specialline"), "南京市");
        MainActivity main = launch(MainActivity.class);
        // This click opens the special-line tab. settle lets the tab's list request finish before
        // the adapter is read.
        click(main.findViewById(R.id.rl_baoemaple));
        View tab = shown(main, CarSpecialLineFragment.class);
        settle();
        ListView rows = tab.findViewById(R.id.mListView);
        // Exactly one row is expected, so the list holds only the signed-in user's line and not
        // the other user's.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("0.5元/公斤", ((TextView) row.findViewById(R.id.tv_price_ton)).getText().toString());
        click(row.findViewById(R.id.iv_delete));
        // Hiding sets state to 1 on the user's own row and leaves the row in the table, while the
        // other user's row keeps state 0.
        assertEquals(1, backend.table("empty_cars").get(1).get("state"));
        assertEquals(0, backend.table("empty_cars").get(0).get("state"));
    }

    /**
     * Builds the result a station picker returns: an Address under "address", with an empty
     * district and fixed coordinates.
     */
    private Intent station(String province, String city, String place) {
        Address a = new Address();
        a.setProvince(province);
        a.setCity(city);
        a.setDistrict("");
        a.setDetail(place);
        a.setLat(31.2);
        a.setLng(121.5);
        return new Intent().putExtra("address", a);
    }

    @Test
    public void lineIsCreatedThenEdited() {
        LoginBean me = certified("13900000053", "specialline");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpecialLineReportActivity.class).putExtra("userInfo", me);
        SpecialLineReportActivity screen = launch(SpecialLineReportActivity.class, open);
        // The service-type and transit-hour rows are filled by bottom wheel pickers: their picks are set as text.
        TextView serviceType = screen.findViewById(R.id.ic_service_type).findViewById(R.id.tv_value);
        // Going from "站到站" to "门到站" must show the send block's rl_thsh_price row. The type is then
        // set back to "站到站", which is stored as delivery_mode "1".
        serviceType.setText("站到站");
        serviceType.setText("门到站");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ic_send_zhan).findViewById(R.id.rl_thsh_price).getVisibility());
        serviceType.setText("站到站");
        click(screen.findViewById(R.id.ic_send_zhan).findViewById(R.id.rl_send_back));
        // Request code 100 delivers the sending station and 200 the receiving one, each matched to
        // the rl_send_back tapped just before.
        picked(screen, 100, Activity.RESULT_OK, station("上海市", "上海市", "外高桥"));
        ((EditText) screen.findViewById(R.id.ic_send_zhan).findViewById(R.id.et_contact)).setText("张发");
        ((EditText) screen.findViewById(R.id.ic_send_zhan).findViewById(R.id.et_contact_gu)).setText("021-58881234");
        click(screen.findViewById(R.id.ic_bcak_zhan).findViewById(R.id.rl_send_back));
        picked(screen, 200, Activity.RESULT_OK, station("江苏省", "南京市", "南京港"));
        ((EditText) screen.findViewById(R.id.ic_bcak_zhan).findViewById(R.id.et_contact)).setText("李收");
        ((EditText) screen.findViewById(R.id.ic_bcak_zhan).findViewById(R.id.et_contact_num)).setText("13800000012");
        // The departure picker answers with request and result code both 222, and its times are a
        // comma-separated string.
        picked(screen, 222, 222, new Intent().putExtra("departure_time", "08:00,14:00"));
        ((TextView) screen.findViewById(R.id.et_zaitu_value)).setText("12");
        ((EditText) screen.findViewById(R.id.et_pao_price)).setText("150");
        click(screen.findViewById(R.id.bt_commit));
        // Commit is refused with a toast while the heavy-goods price is empty, even though every
        // other field is filled.
        assertEquals("请输入重货单价", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_zhong_price)).setText("0.6");
        click(screen.findViewById(R.id.bt_commit));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> stored = backend.table("empty_cars").get(0);
        assertEquals("南京港", stored.get("end_place"));
        assertEquals("1", stored.get("delivery_mode"));

        Map<String, String> list = new HashMap<>();
        list.put("token", me.token);
        list.put("report_type", "3");
        // Reads the new line back as the list endpoint returns it. Gson first gives a generic Map,
        // so the first element of "data" goes through a JSON tree to become an EmptyCarBean.
        String reply = backend.answer("get_empty_car_list", list);
        EmptyCarBean line = backend.gson.fromJson(backend.gson.toJsonTree(backend.gson.fromJson(reply, Map.class).get("data"))
                .getAsJsonArray().get(0), EmptyCarBean.class);
        // Passing the line as "special" opens the same screen in edit mode, and it reports "修改成功"
        // instead of "添加成功".
        SpecialLineReportActivity edit = launch(SpecialLineReportActivity.class, new Intent(open).putExtra("special", line));
        ((EditText) edit.findViewById(R.id.et_zhong_price)).setText("0.8");
        click(edit.findViewById(R.id.bt_commit));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.8", backend.table("empty_cars").get(0).get("price_kg"));
        // The table still has one row, so an edit updates the line in place rather than adding
        // another.
        assertEquals(1, backend.table("empty_cars").size());
    }

    @Test
    public void lineDetailsOpenedWithoutTheLineAskForItById() {
        LoginBean me = certified("13900000054", "specialline");
        line(me, "南京市");
        // Only a token and the line's id (cer_id) are passed, with no line object, so the screen
        // must load the line by id.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SpecialLineDetialsActivity.class)
                .putExtra("token", me.token).putExtra("cer_id", (String) backend.table("empty_cars").get(0).get("id"));
        SpecialLineDetialsActivity detail = launch(SpecialLineDetialsActivity.class, open);
        settle();
        // No toast and no finishing means the lookup by id succeeded.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(false, detail.isFinishing());
    }
}
