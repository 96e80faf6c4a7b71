/*
 * Unit checks, run under Robolectric without ShellCase, for the helpers the account screens share:
 * stored login objects, reading reply JSON, phone and number validation, and wording of the time
 * between two dates.
 */
package com.quariza.provider.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.RegularUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.utils.DateDistance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shared rules the account screens rest on: stored login, reply reading, input checks, time wording. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void loginIsStoredReadBackAndCleared() {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(SPUtils.getObject(app, "login_info"));
        LoginBean bean = new LoginBean();
        bean.token = "t1";
        bean.role = "personal";
        SPUtils.saveObject(app, "login_info", bean);
        LoginBean back = (LoginBean) SPUtils.getObject(app, "login_info");
        assertEquals("t1", back.token);
        assertEquals("personal", back.role);
        // Saving null under the key makes later reads return null again.
        SPUtils.saveObject(app, "login_info", null);
        assertNull(SPUtils.getObject(app, "login_info"));
    }

    @Test
    public void replyFieldsAreRead() {
        String reply = "{\"code\":\"0\",\"msg\":\"成功\",\"data\":[{\"token\":\"a\"},{\"token\":\"b\"}]}";
        assertEquals("0", JsonUtils.getJsonStr(reply, "code"));
        // A key absent from the reply reads as null.
        assertNull(JsonUtils.getJsonStr(reply, "num"));
        // With a key, fromJson reads that array into a list, so index 1 is the second token.
        // Without a key, it reads the whole string as one object.
        assertEquals("b", JsonUtils.fromJson(reply, LoginBean.class, "data").get(1).token);
        assertEquals("x", JsonUtils.fromJson("{\"role\":\"x\"}", LoginBean.class).role);
    }

    @Test
    public void phoneAndNumberChecks() {
        assertTrue(RegularUtils.isMobileNO("13812345678"));
        // Ten digits, or a first digit other than 1, is rejected, and so is null.
        assertFalse(RegularUtils.isMobileNO("1381234567"));
        assertFalse(RegularUtils.isMobileNO("23812345678"));
        assertFalse(RegularUtils.isMobileNO(null));
        assertTrue(RegularUtils.isNumeric("12.5"));
        // A decimal point is accepted, but a minus sign or letters are not.
        assertFalse(RegularUtils.isNumeric("-3"));
        assertFalse(RegularUtils.isNumeric("1a"));
    }

    @Test
    public void timeBetweenIsWordedFromTheFirstUnitThatIsNotZero() {
        // After the first non-zero unit, later zero units are still written: 26 hours and 5
        // seconds becomes 1天2小时0分钟5秒.
        assertEquals("1天2小时0分钟5秒", DateDistance.getDistanceTimes("2017-01-01 10:00:00", "2017-01-02 12:00:05"));
        // The end may be earlier than the start. Forty seconds apart, with every larger unit zero,
        // gives just 40秒.
        assertEquals("40秒", DateDistance.getDistanceTimes("2017-01-01 10:00:40", "2017-01-01 10:00:00"));
        // A date that cannot be parsed gives an empty string.
        assertEquals("", DateDistance.getDistanceTimes("yesterday", "2017-01-01 10:00:00"));
    }
}
