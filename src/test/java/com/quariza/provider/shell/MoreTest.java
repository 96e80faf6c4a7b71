/*
 * Screen-level tests for the about and web pages, courier messages, the quoter's business card,
 * directed matching, contact picking and location reporting. Each test seeds rows or users in
 * backend, drives activities through the ShellCase helpers (launch, click, settle), and then
 * checks started intents, toasts, list counts or the rows the app wrote back. Intents captured
 * with nextStarted are often passed straight to launch, so one test can walk through several
 * screens in order.
 */
package com.quariza.provider.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AboutUsAvctivity;
import com.quariza.provider.activitys.MsgWarringActivity;
import com.quariza.provider.activitys.WebViewActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.AddressBookActivity;
import com.quariza.provider.car.activity.CallingCarMoreCar;
import com.quariza.provider.car.activity.CallingCardActivity;
import com.quariza.provider.car.activity.FixMappingActivity;
import com.quariza.provider.car.activity.PhoneMappingActivity;
import com.quariza.provider.car.activity.SendOrderQutoListActivity;
import com.quariza.provider.utils.SerMap;
import com.quariza.provider.utils.UpLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** About and web pages, courier messages, business card, directed matching, contacts, location. */
public class MoreTest extends ShellCase {
    /**
     * Used to build intents and, through its shadow, to read started services and grant
     * permissions.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutUsDialsAndOpensItsPages() {
        AboutUsAvctivity about = launch(AboutUsAvctivity.class);
        click(about.findViewById(R.id.tv_phone));
        Intent dial = nextStarted(about);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialled URI is "tel:" plus the trimmed number shown in the same view, so the test
        // follows whatever number the layout holds.
        assertEquals("tel:" + text(about, R.id.tv_phone).trim(), dial.getDataString());
        click(about.findViewById(R.id.tv_gsjs));
        Intent page = nextStarted(about);
        assertEquals("公司介绍", page.getStringExtra("title"));
        // The captured intent is replayed into WebViewActivity, so the page under test receives
        // the same title and url extras the about screen sent.
        WebViewActivity web = launch(WebViewActivity.class, page);
        assertTrue(screenText(web).contains("公司介绍"));
        WebView view = (WebView) web.findViewById(R.id.webView);
        assertEquals(page.getStringExtra("url"), Shadows.shadowOf(view).getLastLoadedUrl());
        // Replacing "about" with "clause" keeps the host of the loaded page, so the web view
        // client is expected to load this address inside the view.
        String sameSite = page.getStringExtra("url").replace("about", "clause");
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, sameSite);
        assertEquals(sameSite, Shadows.shadowOf(view).getLastLoadedUrl());
        // An address on another host must not change the last loaded URL. Instead, the next line
        // expects an ACTION_VIEW intent to be started.
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/");
        assertEquals(sameSite, Shadows.shadowOf(view).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, nextStarted(web).getAction());
    }

    @Test
    public void courierSeesUnreadThenReadMessages() {
        LoginBean me = loginAs("13800000001", "salesman");
        // Each row is {business name, read_status}: two unread ("0") and one read ("1"), all
        // addressed to the logged-in courier.
        String[][] rows = {{"甲公司", "0"}, {"乙公司", "1"}, {"丙公司", "0"}};
        for (String[] row : rows) {
            Map<String, Object> news = new LinkedHashMap<>();
            news.put("receive_user_id", me.id);
            news.put("business_name", row[0]);
            news.put("read_status", row[1]);
            news.put("update_time", "1485300000");
            backend.table("news").add(news);
        }
        backend.addUser("13800000002", "123456", "salesman");
        MsgWarringActivity messages = launch(MsgWarringActivity.class);
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.recycle_quote);
        // Unread and read messages together make three items, with none repeated.
        assertEquals(3, list.getAdapter().getItemCount());
        // once all are read, a pull-to-refresh shows each once
        for (Map<String, Object> news : backend.table("news")) news.put("read_status", "1");
        ((in.srain.cube.views.ptr.PtrClassicFrameLayout) messages.findViewById(R.id.ptr_framelayout)).autoRefresh();
        // Pending work runs before the recount, so the refreshed reply is what gets counted.
        settle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void quoterCardShowsTheCompanyAndAllItsCars() {
        LoginBean me = loginAs("13800000001", "logistics");
        Map<String, Object> quoter = backend.addUser("13800000002", "123456", "logistics");
        // The company status, name and address given here are what the card is expected to show.
        quoter.put("logistics_status", "1");
        quoter.put("logistics_name", "示例运输");
        quoter.put("logistics_address", "杭州");
        // Two cars for the quoter: the card shows the first plate, and only the more-cars screen
        // shows the second.
        for (String plate : new String[]{"沪A12345", "沪B54321"}) {
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("user_id", quoter.get("id"));
            car.put("license_plate", plate);
            car.put("car_type", "厢式");
            car.put("car_length", "9.6");
            car.put("tonnage", "10");
            backend.table("cars").add(car);
        }
        // The order belongs to the logged-in user and receives a single quote of 2300 from the
        // quoter, so the quote list has one row.
        Map<String, Object> order = server.CarApi.addOrder(backend, backend.users.get("13800000001"), "钢材");
        server.CarApi.addQuote(backend, order, quoter, "2300");
        SendOrderQutoListActivity quotes = launch(SendOrderQutoListActivity.class, new Intent(app, SendOrderQutoListActivity.class)
                .putExtra("order_number", (String) order.get("order_number")).putExtra("token", me.token));
        RecyclerView list = (RecyclerView) quotes.findViewById(R.id.recycle_quote);
        // Tapping the quoter area of the first row opens the business card.
        click(list.getChildAt(0).findViewById(R.id.ll_quto_user));
        Intent opened = nextStarted(quotes);
        assertEquals(CallingCardActivity.class.getName(), className(opened));
        CallingCardActivity card = launch(CallingCardActivity.class, opened);
        assertEquals("示例运输", text(card, R.id.tv_name));
        assertEquals("杭州", text(card, R.id.tv_address));
        assertEquals("沪A12345", text(card, R.id.tv_carcard));
        // The stored length "9.6" is shown with the 米 suffix.
        assertEquals("9.6米", text(card, R.id.tv_lenght));
        click(card.findViewById(R.id.ll_more_cras));
        Intent more = nextStarted(card);
        assertEquals(CallingCarMoreCar.class.getName(), className(more));
        CallingCarMoreCar cars = launch(CallingCarMoreCar.class, more);
        assertTrue(screenText(cars).contains("沪B54321"));
    }

    /**
     * Builds the intent FixMappingActivity reads: the order fields wrapped in a SerMap under
     * "param", with the token also passed as its own extra.
     */
    private Intent matching(String token) {
        HashMap<String, String> order = new HashMap<>();
        order.put("token", token);
        order.put("transport_mode", "car");
        order.put("goods_name", "钢材");
        // the send-goods form hands on its route and loading day with the goods
        order.put("begin_province", "浙江省");
        order.put("end_province", "江苏省");
        order.put("loading_time", "1700000000");
        SerMap param = new SerMap();
        param.setMap(order);
        return new Intent(app, FixMappingActivity.class).putExtra("param", param).putExtra("token", token);
    }

    @Test
    public void unregisteredDriverNeedsANameAndCompaniesAreListed() {
        LoginBean me = loginAs("13800000001", "logistics");
        // A company whose name contains "示例" is registered, so the company search below finds
        // exactly one match.
        backend.addUser("13800000003", "123456", "logistics").put("logistics_name", "示例物流公司");
        FixMappingActivity search = launch(FixMappingActivity.class, matching(me.token));
        ((CheckBox) search.findViewById(R.id.cb_company)).setChecked(true);
        ((EditText) search.findViewById(R.id.et_input)).setText("示例");
        click(search.findViewById(R.id.bt_sure));
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_listview)).getAdapter().getCount());

        ((CheckBox) search.findViewById(R.id.cb_phone)).setChecked(true);
        ((EditText) search.findViewById(R.id.et_input)).setText("13900000009");
        click(search.findViewById(R.id.bt_sure));
        PhoneMappingActivity driver = launch(PhoneMappingActivity.class, nextStarted(search));
        assertEquals("13900000009", text(driver, R.id.tv_wei_num));
        click(driver.findViewById(R.id.bt_makesure));
        // Confirming with an empty driver name only shows a toast.
        assertEquals("请输入司机姓名", toast());
        ((EditText) driver.findViewById(R.id.et_wei_name)).setText("钱七");
        click(driver.findViewById(R.id.bt_makesure));
        // Once a name is given, the first order row records it as the directed-match name.
        assertEquals("钱七", backend.table("orders").get(0).get("dir_match_name"));
    }

    @Test
    public void aContactsNumberIsPickedAfterTheGrant() {
        // PEOPLE is static, so it is cleared first; otherwise rows left by another test would
        // change the count.
        ContactsStandIn.PEOPLE.clear();
        ContactsStandIn.PEOPLE.add(new String[]{"Zhang", "13811112222"});
        // Registered under the contacts authority, so the activity's contact query reaches this
        // provider.
        Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
        ActivityController<AddressBookActivity> screen = Robolectric.buildActivity(AddressBookActivity.class).setup();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The permission callback is called directly with request code 112 and result 0, which is
        // PackageManager.PERMISSION_GRANTED, after the shadow application has granted the
        // permissions.
        screen.get().onRequestPermissionsResult(112, new String[]{Manifest.permission.WRITE_CONTACTS}, new int[]{0});
        settle();
        AddressBookActivity book = screen.get();
        ListView list = (ListView) book.findViewById(R.id.contact_list);
        assertEquals(1, list.getAdapter().getCount());
        // Picking row 0 must finish with result code 121 and the contact's number under "num".
        list.performItemClick(null, 0, 0);
        assertEquals(121, Shadows.shadowOf(book).getResultCode());
        assertEquals("13811112222", Shadows.shadowOf(book).getResultIntent().getStringExtra("num"));
    }

    @Test
    public void positionIsReportedForADriver() {
        // Taken before any login: the application is expected to have started the location service
        // on its own.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(UpLocationService.class.getName(), className(started));
        LoginBean me = loginAs("13800000001", "personal");
        me.car_id = "5";
        me.driver_status = "0";
        // The changed car id and driver status are saved again, so the service reads them from the
        // stored login.
        SPUtils.saveObject(app, "login_info", me);
        settle();
        // The service is built from the captured intent and then receives one start command.
        Robolectric.buildService(UpLocationService.class, started).create().startCommand(0, 1);
        // Moves the main looper on 30 seconds, so delayed location work gets its chance to run.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        settle();
        Map<String, Object> place = backend.table("locations").get(0);
        assertEquals(me.id, place.get("user_id"));
        assertEquals("31.2304", place.get("lat"));
        assertEquals("上海市", place.get("city"));
        assertEquals("5", place.get("car_id"));
    }
}
