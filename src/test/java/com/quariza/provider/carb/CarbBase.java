package com.quariza.provider.carb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quariza.provider.AppTest;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Car-side order and fleet tests: a verified user of a role, as the tabs' auth gate wants it. */
abstract class CarbBase extends AppTest {

    /** Logs in a real-name (and company) verified user of the role; answers its stand-in record. */
    Map<String, Object> verified(String phone, String role) {
        LoginBean bean = loginAs(phone, role);
        Map<String, Object> user = backend.users.get(phone);
        user.put("status", "1");
        user.put("logistics_status", "1");
        bean.status = "1";
        bean.logistics_status = "1";
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
        return user;
    }

    /** A user in the stand-in that is not logged in on the device. */
    Map<String, Object> other(String phone, String role) {
        Map<String, Object> user = backend.addUser(phone, "123456", role);
        user.put("status", "1");
        return user;
    }

    /** Every text shown under the view, for asserting what a screen shows. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The rows a list adapter holds, laid out as the list would show them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** Taps a list row as the user would. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
