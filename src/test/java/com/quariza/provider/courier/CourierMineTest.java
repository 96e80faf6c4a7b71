/*
 * Checks the courier home's mine tab. A verified courier sees a profile and an unread-message
 * badge, and the badge is capped at "99+". An unverified courier gets a real-name dialog that
 * leads to AuthNameActivity. The shared order helpers come from CourierOrdersTest.
 */
package com.quariza.provider.courier;

import static com.quariza.provider.courier.CourierOrdersTest.COURIER;
import static com.quariza.provider.courier.CourierOrdersTest.order;
import static com.quariza.provider.courier.CourierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.MsgWarringActivity;
import com.quariza.provider.bean.LoginBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.CourierApi;

/** The courier's "mine" page and its real-name gate. */
public class CourierMineTest extends CourierScreens {

    /**
     * Sets status "1" both on the backend user and in the saved login_info, so the app and the
     * server agree that the courier is verified. logistics_name is the company that the mine page
     * shows.
     */
    private void verifiedCourier() {
        LoginBean bean = loginAs(COURIER, "salesman");
        backend.users.get(COURIER).put("status", "1");
        backend.users.get(COURIER).put("logistics_name", "东城快递站");
        bean.status = "1";
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
    }

    @Test
    public void minePageShowsProfileAndUnreadCount() {
        verifiedCourier();
        // The badge is expected to read 2 after two assignments, so each assigned order adds one
        // unread message.
        CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));
        CourierApi.assignOrder(backend, COURIER, order("西街文具", "2"));
        CourierActivity home = home();

        click(home.findViewById(R.id.rl_mine));
        View page = home.getWindow().getDecorView();
        assertEquals("东城快递站", text(page, R.id.tv_company));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_nums).getVisibility());
        assertEquals("2", text(page, R.id.tv_nums));

        click(page.findViewById(R.id.rl_msg_warring));
        assertEquals(MsgWarringActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void unreadCountAbove99ShowsCapped() {
        verifiedCourier();
        // Adds 150 unread rows (read_status "0") addressed to the courier's user id as a string,
        // well past the 99 cap.
        for (int i = 0; i < 150; i++) {
            Map<String, Object> news = new LinkedHashMap<>();
            news.put("receive_user_id", String.valueOf(backend.users.get(COURIER).get("id")));
            news.put("read_status", "0");
            backend.table("news").add(news);
        }
        CourierActivity home = home();
        click(home.findViewById(R.id.rl_mine));
        assertEquals("99+", text(home.getWindow().getDecorView(), R.id.tv_nums));
    }

    @Test
    public void unverifiedCourierGetsTheRealNameDialog() {
        loginAs(COURIER, "salesman");
        CourierActivity home = home();

        click(home.findViewById(R.id.rl_mine));
        // No tv_company means the mine page was never shown; the gate stops at the dialog.
        assertNull(home.findViewById(R.id.tv_company));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        assertEquals("未实名认证", text(shown, R.id.tv_dialog_double_title));
        // Confirming the dialog is what starts real-name verification.
        click(shown.findViewById(R.id.tv_settings_quit_ok));
        assertEquals(AuthNameActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
