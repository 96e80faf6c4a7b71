package com.quariza.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.utils.SettingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import server.Backend;

/** Base of the screen tests: the backend stand-in answers on this machine, screens start as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;

    /** Screens a test started; destroyed after it, so none stays subscribed to the app's events for the next. */
    private final java.util.List<ActivityController<?>> launched = new java.util.ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // the dialog helper keeps its dialogs in a static cache; a test starts without an earlier test's
        java.lang.reflect.Field cache = com.quariza.provider.abaseShelf.utils.DialogUtil.class.getDeclaredField("mManagerDialog");
        cache.setAccessible(true);
        cache.set(null, null);
        backend = new Backend().start(0);
        System.setProperty(OkHttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + backend.port());
    }

    @After
    public void stopBackend() {
        for (ActivityController<?> controller : launched) {
            try {
                if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that fails to close doesn't fail the test that is over
            }
        }
        launched.clear();
        backend.stop();
        System.clearProperty(OkHttpUtils.SERVER_PROPERTY);
    }

    /** A user of the role stored in the stand-in and logged in on the device, as LoginActivity leaves it. */
    protected LoginBean loginAs(String phone, String role) {
        Map<String, Object> user = backend.addUser(phone, "123456", role);
        LoginBean bean = backend.gson.fromJson(backend.gson.toJson(server.AccountApi.fill(user)), LoginBean.class);
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        SettingUtil.saveToken(RuntimeEnvironment.getApplication(), bean.token);
        return bean;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // as on a device, a screen opens only when the manifest names it
        org.junit.Assert.assertNotNull(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(RuntimeEnvironment.getApplication(), type), 0));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched.add(controller);
        settle();
        return controller.get();
    }

    /**
     * Runs the main looper until every call to the stand-in has been answered and handled. The device clock
     * moves on a millisecond a step while no call is out, so the screens' short delays pass (a pull-to-refresh
     * starts 100 ms after a tab shows) and the refresh header's scroll, which reposts itself until its time is
     * up, ends; it stands while a call is out (the stand-in answers at once), so a screen's reply comes before
     * its later delays (e.g. a list's refresh that would take the one response handler).
     */
    protected void settle() {
        org.robolectric.shadows.ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            for (int i = 0; i < 400 && calls.runningCallsCount() == 0; i++) {
                if (!looper.isIdle()) looper.runOneTask();
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1));
            }
            boolean busy = calls.runningCallsCount() > 0 || !looper.isIdle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    /** The activity the screen started last, or null. */
    protected Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible views under view, joined by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** The text of the toast shown last (a plain or a custom toast), or null. */
    protected static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && ShadowToast.getLatestToast() != null
                && ShadowToast.getLatestToast().getView() instanceof TextView) {
            text = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        }
        return text;
    }

    /** The texts of the dialog shown last, or "" when there is none. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }
}
