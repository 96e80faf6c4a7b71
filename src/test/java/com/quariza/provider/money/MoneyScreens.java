package com.quariza.provider.money;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.quariza.provider.AppTest;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


import java.util.HashMap;
import java.util.Map;

import server.MoneyApi;

/** What the money tests share: users, the ways into the wallet, and reading toasts and dialogs. */
abstract class MoneyScreens extends AppTest {
    static final String CARD = "6222020200112233445";



    /** A car-side user past the real-name gate of car.MainActivity. */
    protected LoginBean loginCar(String phone) {
        LoginBean bean = loginAs(phone, "personal");
        bean.status = "1";
        backend.users.get(phone).put("status", "1");
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
        return bean;
    }

    protected LoginBean loginShip(String phone) {
        return loginAs(phone, "shipoperator");
    }

    protected void topUp(String phone, String money) {
        MoneyApi.topUp(backend, phone, money, "线下转账");
    }

    protected String balance(String phone) {
        return (String) MoneyApi.account(backend, phone).get("balance");
    }

    /** A call to the stand-in as the app makes it, for data that another screen would have made. */
    protected String call(String path, String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return backend.answer(path, params);
    }

    protected void bindCard(LoginBean user, String number) {
        call("user_bind_bank", "token", user.token, "card_no", number, "user_name", "张三",
                "id_no", "110101199003071234", "bank_name", "", "bank_code", "", "card_type", "0");
    }

    /** The ship "mine" tab's 我的账户 (type "1"). */
    protected Activity openShipWallet() {
        MainPagerActivity home = launch(MainPagerActivity.class);
        click(home.findViewById(R.id.rl_mine));
        click(home.findViewById(R.id.rl03));
        return launchNext(home);
    }

    /**
     * The wallet as the mine tab opens it (WalletTest drives the tabs), without the home screen behind it:
     * for tests that read an error dialog, which the app shows in one shared dialog that a home screen's
     * own failing list call would retitle.
     */
    protected Activity wallet(String type) {
        return launch(com.quariza.provider.activitys.MyWalletAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), com.quariza.provider.activitys.MyWalletAccountActivity.class)
                        .putExtra("type", type));
    }

    /** The ship wallet's list header: balance, 提现 and 银行卡 (the hidden car card holds views of the same ids). */
    protected static View shipHeader(Activity wallet) {
        android.widget.ListView list = wallet.findViewById(R.id.lv_lv);
        return list.getAdapter().getView(0, null, list);
    }

    /** The car "mine" tab's 查看账户 (type "2"). */
    protected Activity openCarWallet() {
        com.quariza.provider.car.MainActivity home = launch(com.quariza.provider.car.MainActivity.class);
        click(home.findViewById(R.id.rl_mine));
        click(home.findViewById(R.id.tv_lookaccount));
        return launchNext(home);
    }

    /** Car home, tab 服务, grid entry 油卡. */
    protected Activity openOilCard() {
        com.quariza.provider.car.MainActivity home = launch(com.quariza.provider.car.MainActivity.class);
        click(home.findViewById(R.id.rl_insure));
        GridView grid = home.findViewById(R.id.gv_gridview);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        return launchNext(home);
    }

    protected void order(LoginBean user, String amount, String period, String give) {
        call("oilcard_create", "token", user.token, "phone", "13912345678", "name", "李四",
                "address", "北京市朝阳区建国路1号", "amount", amount, "period", period, "give_amount", give);
    }

    /** 购买记录 from the oil-card screen, then the first row's detail. */
    protected Activity[] openNewestDetail() {
        Activity oil = openOilCard();
        click(oil.findViewById(R.id.rl_titleRight));
        Activity records = launchNext(oil);
        RecyclerView list = records.findViewById(R.id.recycle_quote);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootView).performClick();
        return new Activity[]{records, launchNext(records)};
    }

    /** Starts the activity that the screen started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launchNext(Activity from) {
        Intent next = nextStarted(from);
        try {
            return launch((Class<T>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a started screen's result back to the screen that started it. */
    protected void answer(Activity from, Activity started) {
        org.robolectric.shadows.ShadowActivity shadow = Shadows.shadowOf(started);
        Intent startedWith = started.getIntent();
        Shadows.shadowOf(from).receiveResult(startedWith, shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

}
