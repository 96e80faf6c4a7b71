package com.quariza.provider.cara;

import android.view.View;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.fragment.CarSpecialLineFragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job CA11: the special-line list, hiding and showing a line. */
public class SpecialLineTest extends CarAreaTest {

    /** A special line as the special-line report screen sends it. */
    private void line(LoginBean me, String to) {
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
        LoginBean other = new LoginBean();
        other.token = (String) backend.addUser("13900000052", "1", "specialline").get("token");
        line(other, "苏州市");
        line(certified("13900000051", "specialline"), "南京市");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_baoemaple));
        View tab = shown(main, CarSpecialLineFragment.class);
        later(tab);
        ListView rows = tab.findViewById(R.id.mListView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        click(row.findViewById(R.id.iv_delete));
        assertEquals(1, backend.table("empty_cars").get(1).get("state"));
        assertEquals(0, backend.table("empty_cars").get(0).get("state"));
    }
}
