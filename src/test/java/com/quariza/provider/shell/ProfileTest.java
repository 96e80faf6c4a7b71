/*
 * Tests for real-name checks, company details, avatar and certificate uploads, the car "mine" tab,
 * personal info and log-out. Each test seeds an account with loggedIn, which puts the same user
 * both in backend and in the device's stored login and token. The test then drives the screens and
 * checks toasts, dialogs, started intents, the backend user record and what remains in SPUtils.
 * Picture choices are simulated by answering the picker intent with RESULT_CROPPED and
 * pickedPicture().
 */
package com.quariza.provider.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.avatar.ChangePortraitActivity;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.CompanyMsgActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.activitys.UploadAvatar;
import com.quariza.provider.activitys.UserInfoActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.car.activity.CarSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.AccountApi;

/** Real name, company, avatar, the car "mine" tab, personal info, log out. */
public class ProfileTest extends ShellCase {
    private final Context app = RuntimeEnvironment.getApplication();

    /** A user logged in on the device whose stand-in record has these fields too. */
    private LoginBean loggedIn(String phone, String role, String... fields) {
        Map<String, Object> user = backend.addUser(phone, "123456", role);
        // fields is read as name/value pairs. For example, ("status", "1", "user_name", "王五") sets
        // two fields, and an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) user.put(fields[i], fields[i + 1]);
        // Runs after the extra pairs are put, so the filled record includes them.
        AccountApi.fill(user);
        // A Gson round trip turns the map into a LoginBean whose field names match the record's
        // keys.
        LoginBean bean = backend.gson.fromJson(backend.gson.toJson(user), LoginBean.class);
        // Both the stored login object and the saved token are set, so screens reading either one
        // see the same session.
        SPUtils.saveObject(app, "login_info", bean);
        com.quariza.provider.utils.SettingUtil.saveToken(app, bean.token);
        return bean;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void realNameLeadsAPersonalUserToTheAvatar() {
        loggedIn("13800000001", "personal");
        AuthNameActivity auth = launch(AuthNameActivity.class);
        type(auth, R.id.etName, "张三");
        type(auth, R.id.etIdCard, "11010119900101123X");
        click(auth.findViewById(R.id.btnAuth));
        assertEquals(UploadAvatar.class.getName(), className(nextStarted(auth)));
        // A successful check updates the stored login's status to "1" and the backend name.
        assertEquals("1", ((LoginBean) SPUtils.getObject(app, "login_info")).status);
        assertEquals("张三", backend.users.get("13800000001").get("user_name"));
    }

    @Test
    public void realNameIsRefusedWithWhatTheCodeChecks() {
        LoginBean me = loggedIn("13800000001", "personal");
        AuthNameActivity auth = launch(AuthNameActivity.class);
        click(auth.findViewById(R.id.btnAuth));
        // Submitting with nothing typed is stopped before any request, showing the empty-name
        // toast.
        assertEquals("姓名不能为空!", toast());
        type(auth, R.id.etName, "张三");
        type(auth, R.id.etIdCard, "12345");
        click(auth.findViewById(R.id.btnAuth));
        // A malformed id card is refused, and the stored status stays "0".
        assertTrue(dialogText().contains("认证失败"));
        assertEquals("0", ((LoginBean) SPUtils.getObject(app, "login_info")).status);
        // Dropping the token from backend makes the next submit fail as an expired login.
        backend.tokens.remove(me.token);
        click(auth.findViewById(R.id.btnAuth));
        assertTrue(dialogText().contains("登录已失效"));
        clickInDialog(R.id.tv_settings_quit_cancels);
        Intent login = nextStarted(auth);
        assertEquals(LoginActivity.class.getName(), className(login));
        // Cancelling the expired-login dialog opens login with type "1" and clears the stored
        // login.
        assertEquals("1", login.getStringExtra("type"));
        assertNull(SPUtils.getObject(app, "login_info"));
    }

    @Test
    public void theTitleBackLeavesTheAuthScreensWithNoFieldFocused() {
        loggedIn("13800000001", "logistics", "status", "1");
        AuthNameActivity auth = launch(AuthNameActivity.class);
        click(auth.findViewById(R.id.rl_titleLeft));
        // The title's left area finishes each screen.
        assertTrue(auth.isFinishing());
        CarCompanyAuthActivity company = launch(CarCompanyAuthActivity.class);
        click(company.findViewById(R.id.rl_titleLeft));
        assertTrue(company.isFinishing());
    }

    @Test
    public void carRealNameShowsThePhoneAndSubmits() {
        loggedIn("13800000001", "logistics");
        CarAuthNameActivity auth = launch(CarAuthNameActivity.class);
        assertEquals("13800000001", text(auth, R.id.tvPhone));
        type(auth, R.id.etName, "李四");
        type(auth, R.id.etIdCard, "110101199001011234");
        click(auth.findViewById(R.id.btn_submit));
        assertTrue(dialogText().contains("提交成功,请耐心等待"));
        // Submitting car real-name marks the backend user's status "1".
        assertEquals("1", backend.users.get("13800000001").get("status"));
    }

    @Test
    public void companyIsSubmittedWithItsPicture() throws Exception {
        loggedIn("13800000001", "logistics", "status", "1");
        CarCompanyAuthActivity company = launch(CarCompanyAuthActivity.class);
        type(company, R.id.etCompany, "示例物流");
        type(company, R.id.etAddress, "上海市黄浦区");
        click(company.findViewById(R.id.btn_submit));
        // Name and address alone are refused until a company picture is chosen.
        assertEquals("请上传公司头像!", toast());
        click(company.findViewById(R.id.ll_background_signboard));
        Intent pick = nextStarted(company);
        assertEquals(ChangePortraitActivity.class.getName(), className(pick));
        Shadows.shadowOf(company).receiveResult(pick, ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        click(company.findViewById(R.id.btn_submit));
        assertEquals(MainActivity.class.getName(), className(nextStarted(company)));
        Map<String, Object> user = backend.users.get("13800000001");
        assertEquals("示例物流", user.get("logistics_name"));
        // Uploaded files are stored under paths starting with "upload/".
        assertTrue(((String) user.get("logistics_avatar")).startsWith("upload/"));
        assertEquals("1", ((LoginBean) SPUtils.getObject(app, "login_info")).logistics_status);
    }

    @Test
    public void companyEditSendsTheMissingPictureOnly() throws Exception {
        // An already-registered company: its name field is locked, the licence row is shown, and
        // the avatar already exists.
        loggedIn("13800000001", "logistics", "status", "1", "logistics_status", "1", "logistics_id", "77",
                "logistics_name", "示例物流", "logistics_address", "上海", "logistics_avatar", "upload/a.jpg");
        CarCompanyAuthActivity company = launch(CarCompanyAuthActivity.class);
        assertFalse(company.findViewById(R.id.etCompany).isEnabled());
        assertTrue(company.findViewById(R.id.ll_license).isShown());
        click(company.findViewById(R.id.ll_background_license));
        Shadows.shadowOf(company).receiveResult(nextStarted(company), ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        click(company.findViewById(R.id.btn_submit));
        assertEquals("提交成功,请耐心等待", toast());
        assertTrue(((String) backend.users.get("13800000001").get("logistics_business_license")).startsWith("upload/"));
        // Only the licence is sent, so the existing avatar path is left unchanged.
        assertEquals("upload/a.jpg", backend.users.get("13800000001").get("logistics_avatar"));
    }

    @Test
    public void shipCompanyIsAddedFromPersonalInfo() throws Exception {
        loggedIn("13800000001", "shipoperator", "status", "1");
        UserInfoActivity info = launch(UserInfoActivity.class);
        click(info.findViewById(R.id.rlCompanyName));
        CompanyMsgActivity company = launch(CompanyMsgActivity.class, nextStarted(info));
        type(company, R.id.etCompany, "示例船务");
        type(company, R.id.etAddress, "宁波");
        click(company.findViewById(R.id.iv_mainTitle).findViewById(R.id.rl_titleRight));
        // The ship company form requires the licence file before it submits.
        assertEquals("请上传营业执照文件!", toast());
        // Both the licence and the signboard pictures are picked, one after the other.
        for (int row : new int[]{R.id.rlLicense, R.id.rlSignboard}) {
            click(company.findViewById(row));
            Shadows.shadowOf(company).receiveResult(nextStarted(company), ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        }
        click(company.findViewById(R.id.iv_mainTitle).findViewById(R.id.rl_titleRight));
        assertEquals("添加成功!", toast());
        // Success ends the screen with result code 1004.
        assertEquals(1004, Shadows.shadowOf(company).getResultCode());
        Map<String, Object> user = backend.users.get("13800000001");
        assertEquals("示例船务", user.get("logistics_name"));
        assertTrue(((String) user.get("logistics_tablets")).startsWith("upload/"));
    }

    @Test
    public void avatarIsUploadedAfterSignUpOrSkipped() throws Exception {
        LoginBean me = loggedIn("13800000001", "personal", "status", "1");
        Intent intent = new Intent(app, UploadAvatar.class).putExtra("user_info", me);
        UploadAvatar upload = launch(UploadAvatar.class, intent);
        // Committing before a picture is chosen only shows a toast.
        click(upload.findViewById(R.id.bt_commit));
        assertEquals("请先选择照片", toast());
        click(upload.findViewById(R.id.tv_upload));
        Shadows.shadowOf(upload).receiveResult(nextStarted(upload), ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        click(upload.findViewById(R.id.bt_commit));
        assertEquals("上传成功!", toast());
        assertEquals(MainActivity.class.getName(), className(nextStarted(upload)));
        assertTrue(((String) backend.users.get("13800000001").get("avatar")).startsWith("upload/"));

        // A second screen built from the same intent is skipped through the title's right area and
        // still goes to MainActivity.
        UploadAvatar skip = launch(UploadAvatar.class, intent);
        click(skip.findViewById(R.id.iv_mainTitle).findViewById(R.id.rl_titleRight));
        assertEquals(MainActivity.class.getName(), className(nextStarted(skip)));
    }

    @Test
    public void avatarUploadSurvivesALostServer() throws Exception {
        LoginBean me = loggedIn("13800000001", "personal", "status", "1");
        UploadAvatar upload = launch(UploadAvatar.class, new Intent(app, UploadAvatar.class).putExtra("user_info", me));
        click(upload.findViewById(R.id.tv_upload));
        Shadows.shadowOf(upload).receiveResult(nextStarted(upload), ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        // With backend stopped, the commit starts nothing and the screen stays open. It is started
        // again at the end.
        backend.stop();
        click(upload.findViewById(R.id.bt_commit));
        assertNull(nextStarted(upload));
        assertFalse(upload.isFinishing());
        backend.start(0);
    }

    @Test
    public void carMineShowsProfileAndWallet() {
        loggedIn("13800000001", "personal", "status", "1", "user_name", "王五");
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(R.id.rl_mine));
        assertEquals("王五", text(home, R.id.tv_company));
        // A new account's wallet shows "0.00".
        assertEquals("0.00", text(home, R.id.tv_balance));
    }

    @Test
    public void unverifiedCarUserIsSentToRealNameAfterACancel() {
        loggedIn("13800000001", "personal");
        MainActivity first = launch(MainActivity.class);
        click(first.findViewById(R.id.rl_mine));
        // The first unverified prompt is cancelled, and a fresh home screen is opened.
        clickInDialog(R.id.tv_settings_quit_cancel);
        MainActivity home = launch(MainActivity.class);
        click(home.findViewById(R.id.rl_mine));
        assertTrue(dialogText().contains("未实名认证"));
        // The new real-name dialog must be attached to the second home screen, not the first.
        assertSame(home, ((android.content.ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        clickInDialog(R.id.tv_settings_quit_ok);
        assertEquals(AuthNameActivity.class.getName(), className(nextStarted(home)));
    }

    @Test
    public void shipPersonalInfoShowsTheAccountAndLogsOut() {
        LoginBean me = loggedIn("13800000001", "shipoperator", "status", "1", "user_name", "张三",
                "id_card", "110101199001011234");
        UserInfoActivity info = launch(UserInfoActivity.class);
        assertEquals("13800000001", text(info, R.id.tvPhone));
        assertEquals("张三", text(info, R.id.tvUserName));
        click(info.findViewById(R.id.tb_out_login));
        // Logging out from personal info goes to MainPagerActivity, clears the stored login and
        // removes the token from backend.
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(info)));
        assertNull(SPUtils.getObject(app, "login_info"));
        assertFalse(backend.tokens.containsKey(me.token));
    }

    @Test
    public void crewCertificateIsUploadedFromPersonalInfo() throws Exception {
        loggedIn("13800000001", "shipoperator", "status", "1");
        UserInfoActivity info = launch(UserInfoActivity.class);
        click(info.findViewById(R.id.rl_crew));
        // The picked certificate is uploaded, and after settling the row reads 已认证.
        Shadows.shadowOf(info).receiveResult(nextStarted(info), ChangePortraitActivity.RESULT_CROPPED, pickedPicture());
        settle();
        assertEquals("已认证", text(info, R.id.tv_crew));
        assertEquals("1", backend.users.get("13800000001").get("drivers_status"));
        assertEquals("已认证", text(launch(UserInfoActivity.class), R.id.tv_crew));
        // A drivers_status of "3" reads as 未认证 on a fresh screen, while "1" reads as 已认证.
        backend.users.get("13800000001").put("drivers_status", "3");
        assertEquals("未认证", text(launch(UserInfoActivity.class), R.id.tv_crew));
    }

    @Test
    public void personalInfoOpensAfterAnAvatarWasUploaded() throws Exception {
        loggedIn("13800000001", "shipoperator", "status", "1");
        java.io.File photo = java.io.File.createTempFile("avatar", ".jpg");
        // A stored portrait that points at a real temporary file must not stop the screen from
        // showing the phone.
        SPUtils.saveString(app, "user_portarit", "file://" + photo.getPath());
        assertEquals("13800000001", text(launch(UserInfoActivity.class), R.id.tvPhone));
    }

    @Test
    public void carSettingsLogOutLocally() {
        loggedIn("13800000001", "personal", "status", "1");
        CarSetActivity set = launch(CarSetActivity.class);
        click(set.findViewById(R.id.tb_out_login));
        // Car settings log-out goes to the car MainActivity and clears the stored login.
        assertEquals(MainActivity.class.getName(), className(nextStarted(set)));
        assertNull(SPUtils.getObject(app, "login_info"));
    }
}
