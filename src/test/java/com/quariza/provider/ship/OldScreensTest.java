/*
 * Two screens reached without the home tabs. The route search is started with its start and end
 * cities as extras, and must list only cargo whose start city matches. The older insurance menu
 * leads to a policy list whose tapped row opens the details screen with that policy's id.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.SearchOrderDataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.ShipApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The old search-by-route screen, started directly. */
public class OldScreensTest extends ShipTest {

    @Test
    public void searchCargoByRoute() {
        operator("13900000071");
        Map<String, Object> shipper = shipper("13700000071");
        // Both orders end in the same city but start in different ones, so only the start city can
        // tell them apart.
        ShipApi.publish(backend, shipper, fields("goods_name", "南京到上海", "begin_city", "南京市", "end_city", "上海市"));
        ShipApi.publish(backend, shipper, fields("goods_name", "武汉到上海", "begin_city", "武汉市", "end_city", "上海市"));
        SearchOrderDataActivity found = launch(SearchOrderDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchOrderDataActivity.class)
                        .putExtra("str_address", "南京市").putExtra("str_end", "上海市"));
        pass(1500);
        android.support.v7.widget.RecyclerView rows = found.findViewById(R.id.lv_lv);
        // Exactly one match: the order whose start city differs is filtered out.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(texts(rows), texts(rows).contains("南京到上海"));
    }

    @Test
    public void oldInsuranceMenuOpensThePolicyList() {
        operator("13900000073");
        // Status "1" with insure_status "1" must show the paid label in the list.
        backend.table("insurances").add(fields("id", "p7", "user_id", user("13900000073").get("id"), "goods", "化肥",
                "status", "1", "insure_status", "1", "add_time", "1700000000"));
        com.quariza.provider.activitys.InsuranceActivity menu = launch(com.quariza.provider.activitys.InsuranceActivity.class);
        click(menu.findViewById(R.id.tv_add_insurance_slip));
        Intent intent = nextStarted(menu);
        com.quariza.provider.activitys.ListInsuanceSlipActivity list =
                launch(com.quariza.provider.activitys.ListInsuanceSlipActivity.class, intent);
        pass(1500);
        ListView rows = list.findViewById(R.id.mListView);
        assertTrue(texts(rows), texts(rows).contains("化肥") && texts(rows).contains("支付成功"));
        tapRow(rows, 0);
        Intent detail = nextStarted(list);
        assertEquals(com.quariza.provider.activitys.DetailsInsuanceSlipActivity.class.getName(), detail.getComponent().getClassName());
        // The details screen gets the policy's own "id" value under insure_id.
        assertEquals("p7", detail.getStringExtra("insure_id"));
    }
}
