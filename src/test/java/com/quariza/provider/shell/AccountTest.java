/*
 * Runs the login, registration and password-reset screens against the test backend. Each test
 * checks which screen an outcome starts, what is stored locally and what the backend records.
 * logIn and fillRegistration type into the forms. Registration first requests a code, then reads
 * it back from the backend through AccountApi.lastCode. Most tests grant phone state up front,
 * because login otherwise asks for that permission before sending anything. Refusals are read from
 * the latest toast.
 */
package com.quariza.provider.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.MD5Util;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.ChooseIdentityActivity;
import com.quariza.provider.activitys.ForgetPasswordActivity;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.activitys.RegisterActivity;
import com.quariza.provider.activitys.RegisterQrCodeActivity;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarChooseRoleActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.quariza.provider.utils.SettingUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Map;

import server.AccountApi;

/** Log in, register (with its QR screen), forgot password, and their error paths. */
public class AccountTest extends ShellCase {
    /**
     * Application context used to read what login saves in SPUtils and SettingUtil.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each call launches a fresh login screen, so one test can try several entries in a row.
     */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etUserName)).setText(phone);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
        return login;
    }

    @Test
    public void shipOperatorLogsInToTheShipHome() {
        allowPhoneState();
        backend.addUser("13800000001", "123456", "shipoperator");
        LoginActivity login = logIn("13800000001", "123456");
        // The ship operator goes to the pager home, and login finishes so that back does not
        // return to it.
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(login)));
        assertTrue(login.isFinishing());
        // The login bean is saved under login_info, and the token is saved separately and matches
        // the backend's.
        LoginBean stored = (LoginBean) SPUtils.getObject(app, "login_info");
        assertEquals("shipoperator", stored.role);
        assertEquals(backend.users.get("13800000001").get("token"), SettingUtil.getToken(app));
    }

    @Test
    public void loginRoutesByRoleAndVerification() {
        allowPhoneState();
        backend.addUser("13800000002", "123456", "personal");
        // A personal user is routed to real-name verification.
        assertEquals(AuthNameActivity.class.getName(), className(nextStarted(logIn("13800000002", "123456"))));
        Map<String, Object> company = backend.addUser("13800000003", "123456", "logistics");
        // With status 1 but no logistics_status, the user goes to company verification. Setting
        // logistics_status to 1 lets the same login reach the car home.
        company.put("status", "1");
        assertEquals(CarCompanyAuthActivity.class.getName(), className(nextStarted(logIn("13800000003", "123456"))));
        company.put("logistics_status", "1");
        assertEquals(MainActivity.class.getName(), className(nextStarted(logIn("13800000003", "123456"))));
    }

    @Test
    public void loginIsRefusedWithWhatTheCodeChecks() {
        allowPhoneState();
        backend.addUser("13800000001", "123456", "shipoperator");
        // The cases are an empty phone, a short phone, a password under six characters, a wrong
        // password and an unregistered number.
        logIn("", "123456");
        assertEquals("手机号不能为空!", toast());
        logIn("1380000", "123456");
        assertEquals("请填写完整的手机号!", toast());
        logIn("13800000001", "123");
        assertEquals("请填写6到20位密码!", toast());
        LoginActivity wrong = logIn("13800000001", "654321");
        assertEquals("密码错误", toast());
        assertNull(nextStarted(wrong));
        logIn("13900000009", "123456");
        assertEquals("该手机号未注册", toast());
        // No refused attempt leaves a saved login.
        assertNull(SPUtils.getObject(app, "login_info"));
    }

    @Test
    public void loginWithoutNetworkSaysSo() {
        allowPhoneState();
        backend.addUser("13800000001", "123456", "shipoperator");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report it, and nothing starts.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity login = logIn("13800000001", "123456");
        assertEquals("请检查您的网络状态", toast());
        assertNull(nextStarted(login));
    }

    @Test
    public void loginWaitsForThePhoneStateGrantAndThenSendsOnce() {
        backend.addUser("13800000001", "123456", "shipoperator");
        LoginActivity login = logIn("13800000001", "123456");
        // Without the grant, the click first requests the permission, and the backend has not been
        // touched: the user's status is still unset.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(login).getAction());
        assertNull(backend.users.get("13800000001").get("status"));
        allowPhoneState();
        // Delivering the granted result makes the screen send the login once and start the home
        // screen, after which the backend holds a device_id.
        login.onRequestPermissionsResult(111, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(login)));
        assertNotNull(backend.users.get("13800000001").get("device_id"));
    }

    private RegisterActivity fillRegistration(Intent intent, String phone) {
        RegisterActivity register = launch(RegisterActivity.class, intent);
        ((EditText) register.findViewById(R.id.etUserName)).setText(phone);
        // tvCode asks the backend for a code before lastCode reads it.
        click(register.findViewById(R.id.tvCode));
        ((EditText) register.findViewById(R.id.etPassword)).setText("abc123");
        ((EditText) register.findViewById(R.id.etPassword2)).setText("abc123");
        String code = AccountApi.lastCode(backend, phone);
        ((EditText) register.findViewById(R.id.etPhoneCode)).setText(code == null ? "000000" : code);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        return register;
    }

    @Test
    public void shipOperatorRegistersAndSeesTheQrCode() {
        allowPhoneState();
        LoginActivity login = launch(LoginActivity.class);
        click(login.findViewById(R.id.tvRegister));
        // ChooseIdentityActivity is launched from the intent login started, and llChuanYun leads
        // to a shipoperator registration.
        ChooseIdentityActivity side = launch(ChooseIdentityActivity.class, nextStarted(login));
        click(side.findViewById(R.id.llChuanYun));
        RegisterActivity register = fillRegistration(nextStarted(side), "13700000001");
        click(register.findViewById(R.id.btnRegister));
        Intent qr = nextStarted(register);
        assertEquals(RegisterQrCodeActivity.class.getName(), className(qr));
        Map<String, Object> user = backend.users.get("13700000001");
        assertEquals("shipoperator", user.get("role"));
        // The backend keeps the upper-cased MD5 of the password, and registering also saves the
        // token locally.
        assertEquals(MD5Util.string2MD5("abc123").toUpperCase(), user.get("password"));
        assertEquals(user.get("token"), SettingUtil.getToken(app));
        RegisterQrCodeActivity shown = launch(RegisterQrCodeActivity.class, qr);
        assertTrue(screenText(shown).contains("注册成功"));
    }

    @Test
    public void personalRegistrationGoesOnToRealName() {
        allowPhoneState();
        CarChooseRoleActivity roles = launch(CarChooseRoleActivity.class);
        click(roles.findViewById(R.id.llPernsonal));
        RegisterActivity register = fillRegistration(nextStarted(roles), "13700000002");
        click(register.findViewById(R.id.btnRegister));
        assertEquals(AuthNameActivity.class.getName(), className(nextStarted(register)));
        assertEquals("personal", backend.users.get("13700000002").get("role"));
    }

    @Test
    public void registrationIsRefusedWithWhatTheCodeChecks() {
        allowPhoneState();
        Intent intent = new Intent(app, RegisterActivity.class).putExtra("role", "personal");
        RegisterActivity register = fillRegistration(intent, "13700000003");
        ((EditText) register.findViewById(R.id.etPassword2)).setText("abc124");
        click(register.findViewById(R.id.btnRegister));
        assertEquals("两次密码不一致!", toast());
        ((EditText) register.findViewById(R.id.etPassword2)).setText("abc123");
        ((EditText) register.findViewById(R.id.etPhoneCode)).setText("999999x");
        click(register.findViewById(R.id.btnRegister));
        assertEquals("验证码错误", toast());
        // The wrong code left no user behind.
        assertFalse(backend.users.containsKey("13700000003"));
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(false);
        click(register.findViewById(R.id.btnRegister));
        assertEquals("请选择同意用户协议!", toast());

        // A number starting with 2 is refused when the code is requested.
        fillRegistration(intent, "23700000003");
        assertEquals("手机号格式不正确", toast());

        backend.addUser("13700000004", "123456", "personal");
        fillRegistration(intent, "13700000004");
        assertEquals("该手机号已注册", toast());
        // An already registered number is refused, and no code is issued for it.
        assertNull(AccountApi.lastCode(backend, "13700000004"));
    }

    @Test
    public void forgottenPasswordIsResetAndFilledIntoLogin() {
        allowPhoneState();
        backend.addUser("13800000001", "123456", "shipoperator");
        LoginActivity login = launch(LoginActivity.class);
        click(login.findViewById(R.id.tvForgetPassword));
        Intent forgetIntent = nextStarted(login);
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, forgetIntent);
        ((EditText) forget.findViewById(R.id.etPhone)).setText("13800000001");
        click(forget.findViewById(R.id.tvCode));
        ((EditText) forget.findViewById(R.id.etPhoneCode)).setText(AccountApi.lastCode(backend, "13800000001"));
        ((EditText) forget.findViewById(R.id.etPassword)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.etRePassword)).setText("newpass1");
        click(forget.findViewById(R.id.btnSubmit));
        assertEquals("重设密码成功!", toast());
        // The reset screen sets result 1001. Delivering that to login with no data intent still
        // fills the new password field.
        assertEquals(1001, Shadows.shadowOf(forget).getResultCode());
        Shadows.shadowOf(login).receiveResult(forgetIntent, 1001, null);
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        // Logging in with the prefilled new password reaches home, which shows the reset reached
        // the backend.
        click(login.findViewById(R.id.btnLogin));
        assertEquals(MainPagerActivity.class.getName(), className(nextStarted(login)));
    }

    @Test
    public void resetIsRefusedForUnknownPhoneAndWrongCode() {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
        ((EditText) forget.findViewById(R.id.etPhone)).setText("13900000009");
        click(forget.findViewById(R.id.tvCode));
        // Asking for a code for an unknown number is refused at once.
        assertEquals("该手机号未注册", toast());
        backend.addUser("13800000001", "123456", "shipoperator");
        ((EditText) forget.findViewById(R.id.etPhone)).setText("13800000001");
        ((EditText) forget.findViewById(R.id.etPhoneCode)).setText("123");
        ((EditText) forget.findViewById(R.id.etPassword)).setText("newpass1");
        ((EditText) forget.findViewById(R.id.etRePassword)).setText("newpass1");
        click(forget.findViewById(R.id.btnSubmit));
        assertEquals("验证码错误", toast());
        // addUser stored the password as given, and the failed reset leaves it unchanged.
        assertEquals("123456", backend.users.get("13800000001").get("password"));
    }
}
