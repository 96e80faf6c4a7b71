/*
 * Tests where the app goes after launch and after a side is picked. Each start test builds
 * StartActivity past its first-run path and hands a get_version reply straight to onResponse. It
 * then runs only the main-looper tasks already due and reads which activity was started next. That
 * target depends on the stored login role, then on the stored "where" side, and falls back to the
 * side choice. A higher version code puts a dialog in front of that routing. The last tests launch
 * each home directly and check that it picks its first tab and records its side.
 */
package com.quariza.provider.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.quariza.provider.CourierActivity;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.ChooseIdentityActivity;
import com.quariza.provider.activitys.StartActivity;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.fragment.CarSpecialFirstFragment;
import com.quariza.provider.fragment.CourierOrderFragment;
import com.quariza.provider.fragment.ShipSourceFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Routing behind the expiry check (the version reply reaches StartActivity's onResponse), picking a side. */
public class StartTest extends ShellCase {

    /** StartActivity as a later run leaves it, answering the stand-in's get_version reply. */
    private StartActivity startWithVersionReply(String code, String data) {
        // Without the stored false flag, setup would take the first-run path instead of waiting
        // for the version reply.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_firstin", false);
        StartActivity start = org.robolectric.Robolectric.buildActivity(StartActivity.class).setup().get();
        MessageBean reply = new MessageBean();
        reply.tag = "get_version";
        reply.code = code;
        reply.obj = data;
        // Calling onResponse directly skips the network request, so the only input is the code and
        // data set just above.
        start.onResponse(reply);
        // Only what is due now runs: the reply routes on before device time reaches the expiry check's timer.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return start;
    }

    /**
     * Asks the inherited backend for its get_version answer with mode 2 and device android. It
     * keeps only the "data" part as a JSON string, which is the shape onResponse expects in
     * reply.obj.
     */
    private String versionData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "2");
        params.put("device", "android");
        return JsonUtils.getJsonStr(backend.answer("get_version", params), "data");
    }

    @Test
    public void noLoginAndNoSideOpensTheSideChoice() {
        // With no login and no stored side, routing falls through to the side choice. The
        // "isChooseRole" flag tells it to let the user pick.
        StartActivity start = startWithVersionReply("0", versionData());
        Intent next = nextStarted(start);
        assertEquals(ChooseIdentityActivity.class.getName(), className(next));
        assertTrue(next.getBooleanExtra("isChooseRole", false));
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedLoginOpensTheHomeOfItsRole() {
        // Each loginAs call replaces the stored login. Each role then maps to its own home:
        // shipoperator to MainPagerActivity, salesman to CourierActivity and logistics to
        // MainActivity.
        loginAs("13800000001", "shipoperator");
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(startWithVersionReply("0", versionData()))));
        loginAs("13800000002", "salesman");
        assertEquals(CourierActivity.class.getName(), className(nextStarted(startWithVersionReply("0", versionData()))));
        loginAs("13800000003", "logistics");
        assertEquals(MainActivity.class.getName(), className(nextStarted(startWithVersionReply("0", versionData()))));
    }

    @Test
    public void chosenSideWithoutLoginOpensItsHome() {
        // The "where" values are the same ones the homes write on launch (see
        // eachHomeOpensOnItsFirstTabWithoutLogin). So a side stored by an earlier visit leads back
        // to that home.
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "where", "ship_");
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(startWithVersionReply("0", versionData()))));
        SPUtils.saveString(RuntimeEnvironment.getApplication(), "where", "car");
        assertEquals(MainActivity.class.getName(), className(nextStarted(startWithVersionReply("0", versionData()))));
    }

    @Test
    public void refusedOrUnreadableVersionStillRoutesOn() {
        // An error code with a plain-text body, and a success code whose data is the literal text
        // "null", must both end at the side choice rather than stall.
        assertEquals(ChooseIdentityActivity.class.getName(), className(nextStarted(startWithVersionReply("500", "服务器错误"))));
        assertEquals(ChooseIdentityActivity.class.getName(), className(nextStarted(startWithVersionReply("0", "null"))));
    }

    @Test
    public void newerVersionAsksFirstAndCancelOrADownloadRoutesOn() throws InterruptedException {
        // This assumes the JSON holds exactly "version_code":1 with no space. If it does not,
        // replace changes nothing and the dialog assertion below fails. 1 becoming 99 makes the
        // reply newer than the app.
        String newer = versionData().replace("\"version_code\":1", "\"version_code\":99");
        StartActivity start = startWithVersionReply("0", newer);
        assertTrue(dialogText().contains("发现新版本"));
        // While the dialog is up, nothing has been started yet.
        assertEquals(null, nextStarted(start));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_cancel).performClick();
        assertEquals(ChooseIdentityActivity.class.getName(), className(nextStarted(start)));
        // 更新: the stand-in's package downloads to its end and, not signed as the app, is not installed
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fresh StartActivity, so the dialog tested here is not the one already cancelled.
        start = startWithVersionReply("0", newer);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok).performClick();
        // The download runs on OkHttp's own threads. The loop waits until its dispatcher has no
        // running calls, polling every 10 ms.
        while (com.example.xiaoping.okhttputil.OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // Runs the callbacks the finished download posted to the main thread, which is where
        // routing resumes.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ChooseIdentityActivity.class.getName(), className(nextStarted(start)));
    }

    @Test
    public void pickingASideOpensThatHome() {
        // The same intent is reused for both launches, so each pick starts from the same choice
        // screen.
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseIdentityActivity.class).putExtra("isChooseRole", true);
        ChooseIdentityActivity side = launch(ChooseIdentityActivity.class, choose);
        click(side.findViewById(R.id.llChuanYun));
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(side)));
        side = launch(ChooseIdentityActivity.class, choose);
        click(side.findViewById(R.id.llQiYun));
        assertEquals(MainActivity.class.getName(), className(nextStarted(side)));
        // Only the second launch is checked for finishing.
        assertTrue(side.isFinishing());
    }

    @Test
    public void eachHomeOpensOnItsFirstTabWithoutLogin() {
        // Launching a home with no login stores its side under "where": "ship_" for
        // MainPagerActivity and "car" for MainActivity.
        assertTrue(shown(launch(MainPagerActivity.class)) instanceof ShipSourceFragment);
        assertEquals("ship_", SPUtils.getString(RuntimeEnvironment.getApplication(), "where", ""));
        assertTrue(shown(launch(MainActivity.class)) instanceof CarSpecialFirstFragment);
        assertEquals("car", SPUtils.getString(RuntimeEnvironment.getApplication(), "where", ""));
        assertTrue(shown(launch(CourierActivity.class)) instanceof CourierOrderFragment);
    }

    /**
     * Returns whatever fragment sits in content_frame. If there is none it returns null, and the
     * instanceof checks above then fail.
     */
    private static Fragment shown(FragmentActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
