/*
 * Opens the personal account page directly for a newly signed-in ship operator. The phone and role
 * appear as given to loginAs, and the ID row reads 未认证. Tapping that row starts AuthNameActivity.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quariza.provider.R;
import com.quariza.provider.activitys.AuthNameActivity;
import com.quariza.provider.activitys.MyaccountActivity;

import org.junit.Test;

/** The personal account page, which no screen opens: started directly. */
public class AccountPageTest extends MoneyScreens {

    @Test
    public void anUnverifiedUserSeesHisAccountAndIsLedToVerification() {
        loginAs("13800000071", "shipoperator");
        Activity page = launch(MyaccountActivity.class);
        assertEquals("13800000071", text(page, R.id.tvPhone));
        assertEquals("shipoperator", text(page, R.id.tvRole));
        assertEquals("未认证", text(page, R.id.tvIdCard));
        click(page.findViewById(R.id.rlIdCard));
        assertEquals(AuthNameActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }
}
