/*
 * Walks cargo insurance from an order's detail screen through choosing a product, the slip form,
 * payment and the slip records, and checks the service tab's grid links. The first test assigns a
 * fleet's bound car and a named driver to an order, insures the order through the screens and pays
 * from a balance topped up to the slip's money. It then adds a second, unpaid slip through a
 * direct insure_create call and cancels it from the records list. The detail and products screens
 * are kept in locals and used again after later screens act on them.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.InsuranceListActivity;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarInsuranceDetailActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;
import com.quariza.provider.car.activity.NewInsuranceActivity;
import com.quariza.provider.car.activity.OilCardActivity;

import org.junit.Test;

import java.util.Map;

import server.CarApi;
import server.MoneyApi;

/** Cargo insurance for a running order, its records and a slip's detail; the service tab's links. */
public class ServiceTest extends CarOrderCase {

    /**
     * Sets the text of the EditText with this id on the given screen; the cast assumes the id
     * names an EditText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void runningOrderIsInsuredAndTheSlipIsListedAndCancelled() {
        Map<String, Object> fleet = verified("13800000001", "logistics");
        // boundCar gives the fleet a car with this plate bound to a driver. vehicle_assign then
        // names the driver by name and phone, and that name must prefill the form's captain field.
        boundCar(fleet, "浙A12345", other("13800000003", "personal"));
        Map<String, Object> order = CarApi.addOrder(backend, other("13800000002", "personal"), "钢材");
        order.put("status", "2");
        order.put("logistics_id", String.valueOf(fleet.get("id")));
        call("vehicle_assign", fleet, "order_number", (String) order.get("order_number"), "param",
                "{\"vehicle\":[{\"car_id\":\"" + backend.table("cars").get(0).get("car_id") + "\",\"driver_name\":\"王师傅\",\"driver_phone\":\"13800000003\"}]}");
        CarOrderDetailActivity detail = launch(CarOrderDetailActivity.class, new Intent()
                .setClassName("com.quariza.provider", CarOrderDetailActivity.class.getName())
                .putExtra("order_number", (String) order.get("order_number")));
        click(detail.findViewById(R.id.tv_commit));
        NewInsuranceActivity products = follow(detail, NewInsuranceActivity.class);
        tapRow((ListView) products.findViewById(R.id.lv_insurances), 0);
        NewAddInsuanceSlipActivity form = follow(products, NewAddInsuanceSlipActivity.class);
        assertEquals("王师傅", ((EditText) form.findViewById(R.id.et_captain_name)).getText().toString());
        type(form, R.id.et_amount, "100000");
        type(form, R.id.et_toubaoren_name, "张三");
        type(form, R.id.et_beibaoren, "李四");
        type(form, R.id.et_packaging, "木箱");
        type(form, R.id.et_num, "5");
        // The first apply is made with the agreement box unchecked and must only show the toast.
        // Once it is checked, applying starts TopayActivity with the new slip's nid as
        // order_number, while the slip's own order_number links it to the order.
        click(form.findViewById(R.id.btn_apply_insurance));
        assertEquals("请阅读并同意《保险须知》和《保险条款》!", toast());
        ((android.widget.CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        click(form.findViewById(R.id.btn_apply_insurance));
        Intent pay = nextStarted(form);
        assertEquals(TopayActivity.class.getName(), pay.getComponent().getClassName());
        Map<String, Object> slip = backend.table("insurances").get(0);
        assertEquals(slip.get("nid"), pay.getStringExtra("order_number"));
        assertEquals(order.get("order_number"), slip.get("order_number"));
        // The balance is topped up by exactly the slip's money before paying. After bt_commit and
        // bt_pay_result, the still-open detail screen must show tv_look_baodan.
        MoneyApi.topUp(backend, "13800000001", (String) slip.get("money"), "线下转账");
        TopayActivity topay = launch(TopayActivity.class, pay);
        click(topay.findViewById(R.id.bt_commit));
        click(topay.findViewById(R.id.bt_pay_result));
        assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.tv_look_baodan).getVisibility());

        // a second slip of the order, left unpaid
        call("insure_create", fleet, "money", "30", "charge", "30", "goods", "钢材", "applicant", "张三", "insured", "李四",
                "start", "杭州", "end", "南京", "car_license", "浙A12345", "order_number", (String) order.get("order_number"));
        // The unpaid slip is row 1 of the insurances table. The records list must hold both slips,
        // and the asserts expect its row 0 to be this unpaid one.
        slip = backend.table("insurances").get(1);
        click(products.findViewById(R.id.rl_titleRight));
        InsuranceListActivity records = follow(products, InsuranceListActivity.class);
        RecyclerView list = (RecyclerView) records.findViewById(R.id.recycle_quote);
        assertEquals(2, list.getAdapter().getItemCount());
        // onItemClick is called on the activity directly with the first child. Cancelling from the
        // detail must set the slip's status to "3" and redraw the page with 已取消.
        records.onItemClick(list.getChildAt(0), 0);
        CarInsuranceDetailActivity shown = follow(records, CarInsuranceDetailActivity.class);
        assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView()).contains("待支付"));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("浙A12345"));
        click(shown.findViewById(R.id.btn_cancel_insure));
        assertEquals("3", slip.get("status"));
        assertTrue(texts(shown.getWindow().getDecorView()).contains("已取消"));
    }

    @Test
    public void serviceTabLinksOut() {
        verified("13800000001", "personal");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_insure));
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        // performItemClick takes the view, its position and an id. Positions 1, 2 and 0 must start
        // OilCardActivity, a WebViewActivity titled 车贷说明, and NewInsuranceActivity, each read from
        // the next started intent.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(OilCardActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent loans = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), loans.getComponent().getClassName());
        assertEquals("车贷说明", loans.getStringExtra("title"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(NewInsuranceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
