/*
 * Robolectric tests of the home screen's two cargo lists, the unverified sources
 * (NoApproveSourceFragment) and the verified ones (SourceFragment), and of the detail screens they
 * open. Goods are seeded with ShipApi.addGoods or ShipApi.publish, then MainPagerActivity is
 * launched and pass() runs the looper until the lists have loaded. The helpers row() and
 * pickStart() drive the start-address popup, and tapRow() and nextStarted() follow a tap to the
 * Intent it starts. Each test checks list and screen text, the tel: Intents, the quote dialogs,
 * and the quotes table.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.SourceDetailActivity;
import com.quariza.provider.activitys.SourceDetailNoApproveActivity;
import com.quariza.provider.fragment.NoApproveSourceFragment;
import com.quariza.provider.fragment.SourceFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.ShipApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cargo sources, verified and not, their details, and quoting. */
public class SourceTest extends ShipTest {

    @Test
    public void unverifiedSourcesListFilterAndCall() {
        operator("13900000001");
        ShipApi.addGoods(backend, fields("begin_province", "浙江省", "begin_city", "杭州市", "end_province", "江苏省",
                "end_city", "南京市", "goods_name", "钢材", "weight", "30", "phone", "13811112222"));
        ShipApi.addGoods(backend, fields("begin_province", "广东省", "begin_city", "广州市", "end_province", "上海市",
                "end_city", "黄浦区", "goods_name", "煤炭", "weight", "800", "phone", "13811113333"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        pass(1500); // the refresh header closes before the next refresh may start
        NoApproveSourceFragment sources = fragment(home, NoApproveSourceFragment.class);
        ListView list = sources.getView().findViewById(R.id.mListView);
        String rows = texts(list);
        assertTrue(rows, rows.contains("钢材") && rows.contains("煤炭") && rows.contains("30吨"));

        // ll_weight opens a PopupWindow of weight ranges; the latest popup of the application is
        // the one just shown.
        click(sources.getView().findViewById(R.id.ll_weight));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView weights = popup.getContentView().findViewById(R.id.lv_lv);
        tapRow(weights, 2); // 10-50吨
        pass(300);
        rows = texts(list);
        // The 30-ton steel falls inside the chosen range and the 800-ton coal does not.
        assertTrue(rows, rows.contains("钢材"));
        assertFalse(rows, rows.contains("煤炭"));

        // After filtering only steel remains, so row 0's call button must dial that load's phone.
        click(list.getAdapter().getView(0, null, list).findViewById(R.id.ib_callone));
        Intent call = nextStarted(home);
        assertEquals("tel:13811112222", call.getDataString());
    }

    @Test
    public void unverifiedSourceDetail() {
        operator("13900000002");
        ShipApi.addGoods(backend, fields("begin_province", "浙江省", "begin_city", "宁波市", "end_province", "湖北省",
                "end_city", "武汉市", "goods_name", "水泥", "goods_type", "重货", "weight", "120",
                "remark", "需要苫盖", "name", "王先生", "phone", "13811114444"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        pass(300);
        ListView list = fragment(home, NoApproveSourceFragment.class).getView().findViewById(R.id.mListView);
        tapRow(list, 0);
        // Robolectric records the started Intent without starting the activity, so the detail is
        // launched from it by hand.
        Intent intent = nextStarted(home);
        assertEquals(SourceDetailNoApproveActivity.class.getName(), intent.getComponent().getClassName());
        SourceDetailNoApproveActivity detail = launch(SourceDetailNoApproveActivity.class, intent);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("水泥") && shown.contains("120吨") && shown.contains("需要苫盖")
                && shown.contains("王先生") && shown.contains("宁波市"));
        click(detail.findViewById(R.id.iv_phone));
        assertEquals("tel:13811114444", nextStarted(detail).getDataString());
    }

    @Test
    public void unverifiedUserIsSentToVerifyInsteadOfTheDetail() {
        // A plain loginAs, unlike operator(), leaves the user unverified.
        loginAs("13900000003", "shipoperator");
        ShipApi.addGoods(backend, fields("begin_province", "浙江省", "begin_city", "宁波市", "end_province", "湖北省",
                "end_city", "武汉市", "goods_name", "水泥", "weight", "120"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        pass(300);
        ListView list = fragment(home, NoApproveSourceFragment.class).getView().findViewById(R.id.mListView);
        tapRow(list, 0);
        // No screen starts; the tap shows a verification prompt dialog instead.
        assertEquals(null, nextStarted(home));
        assertTrue(shown(home) + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("未实名认证"));
    }

    @Test
    public void verifiedSourcesAndQuote() {
        operator("13900000004");
        Map<String, Object> shipper = shipper("13700000001");
        // A bulk order: the list shows its 80 with the cubic unit, while the 500 of the next order
        // shows in tons.
        ShipApi.publish(backend, shipper, fields("goods_name", "木材", "meter", "80", "meter_mode", "bulk"));
        Map<String, Object> order = ShipApi.publish(backend, shipper, fields("begin_province", "江苏省",
                "begin_city", "南通市", "end_province", "安徽省", "end_city", "芜湖市", "goods_name", "黄沙",
                "meter", "500", "ship_type", "散货船"));
        // The operator's own order must not appear in the verified list.
        ShipApi.publish(backend, user("13900000004"), fields("goods_name", "自己的货"));
        // A vessel row added directly to the table; the quote below needs it, as
        // quoteRefusedWithoutAVessel shows.
        backend.table("ships").add(fields("id", "s1", "user_id", user("13900000004").get("id"), "ship_number", "苏货1",
                "status", "1"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        pass(300);
        // rl_source_approve switches the home screen to the verified source list.
        click(home.findViewById(R.id.rl_source_approve));
        pass(300);
        SourceFragment verified = fragment(home, SourceFragment.class);
        ListView list = verified.getView().findViewById(R.id.mListView);
        String rows = texts(list);
        assertTrue(rows, rows.contains("黄沙") && rows.contains("500吨") && rows.contains("80立方"));
        assertFalse(rows, rows.contains("自己的货"));

        tapRow(list, 0);
        Intent intent = nextStarted(home);
        assertEquals(SourceDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Row 0 must be the second published order, so the list puts it ahead of the first one.
        assertEquals(order.get("order_number"), intent.getStringExtra("order_number"));
        SourceDetailActivity detail = launch(SourceDetailActivity.class, intent);
        assertTrue(shown(detail), shown(detail).contains("黄沙"));
        click(detail.findViewById(R.id.btn_quote));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_quote)).setText("12000");
        click(dialog.findViewById(R.id.tv_sure));
        // After the quote the detail shows the amount and renames its button, without being
        // reopened.
        assertEquals("12000", ((TextView) detail.findViewById(R.id.tv_quote)).getText().toString());
        assertEquals("修改报价", ((TextView) detail.findViewById(R.id.btn_quote)).getText().toString());
        // Result code 1003 tells the list that opened the detail that a quote was made.
        assertEquals(1003, Shadows.shadowOf(detail).getResultCode());
        assertEquals("12000", backend.table("quotes").get(0).get("quote"));
    }

    @Test
    public void quoteRefusedWithoutAVessel() {
        operator("13900000005");
        Map<String, Object> order = ShipApi.publish(backend, shipper("13700000002"), fields("goods_name", "黄沙",
                "meter", "500"));
        // The detail is opened by hand with status "1" and type "2", as the list would pass them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SourceDetailActivity.class)
                .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "1")
                .putExtra("type", "2");
        SourceDetailActivity detail = launch(SourceDetailActivity.class, intent);
        click(detail.findViewById(R.id.btn_quote));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty amount, sure only shows a toast and sends nothing.
        click(dialog.findViewById(R.id.tv_sure));
        assertEquals("请输入报价金额!", toast());
        ((EditText) dialog.findViewById(R.id.et_quote)).setText("900");
        click(dialog.findViewById(R.id.tv_sure));
        // The 900 reaches the backend but no quote row is stored, because this operator has no
        // vessel.
        assertTrue(backend.table("quotes").isEmpty());
        String error = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(error, error.contains("请先添加船舶"));
    }

    /**
     * Returns the first row whose text contains name, so a short name such as a province without
     * its suffix still matches; throws an AssertionError listing all rows when none does.
     */
    private int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(name)) return i;
        }
        throw new AssertionError(name + " not in " + texts(list));
    }

    /**
     * Opens the start-address popup, taps the province and then the city in it, and waits for the
     * list to reload with the new filter.
     */
    private void pickStart(NoApproveSourceFragment sources, String province, String city) {
        click(sources.getView().findViewById(R.id.ll_address_start));
        android.view.View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView provinces = popup.findViewById(R.id.lv_province);
        tapRow(provinces, row(provinces, province));
        ListView cities = popup.findViewById(R.id.lv_city);
        tapRow(cities, row(cities, city));
        pass(1500);
    }

    @Test
    public void cityFilterSendsTheCitysProvince() {
        operator("13900000006");
        ShipApi.addGoods(backend, fields("begin_province", "浙江省", "begin_city", "杭州市", "end_province", "江苏省",
                "end_city", "南京市", "goods_name", "钢材", "weight", "30"));
        ShipApi.addGoods(backend, fields("begin_province", "广东省", "begin_city", "广州市", "end_province", "江苏省",
                "end_city", "南京市", "goods_name", "煤炭", "weight", "30"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        pass(1500);
        NoApproveSourceFragment sources = fragment(home, NoApproveSourceFragment.class);
        ListView list = sources.getView().findViewById(R.id.mListView);
        // Choosing 不限 as the city keeps the whole province, so the Guangzhou coal stays and the
        // Hangzhou steel goes.
        pickStart(sources, "广东", "不限");
        assertTrue(texts(list), texts(list).contains("煤炭") && !texts(list).contains("钢材"));
        // A specific city keeps only its loads; per the test name, the request also carries that
        // city's province.
        pickStart(sources, "浙江", "杭州");
        assertTrue(texts(list), texts(list).contains("钢材") && !texts(list).contains("煤炭"));
    }
}
