package com.quariza.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tandong.sa.eventbus.EventBus;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.bean.LoginBean;

/**
 * Application class named in the manifest. It keeps the application context for the static
 * helpers below and initialises the image loader, the map SDK and the location, which nothing else does.
 */
public class QuariZaApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initImageLoader();
        // 百度地图 SDK 要在 setContentView 之前初始化
        SDKInitializer.initialize(context);
        // 后台每30秒上报位置 (personal / salesman logins only; the service checks the role itself)
        startService(new Intent(this, com.quariza.provider.utils.UpLocationService.class));
        // the position that the report, the nearby-trucks map and the monitoring read
        com.quariza.provider.utils.LocationManager.getInstance(this).startLocation();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The stored login, or null when nobody is logged in. Read from SharedPreferences on every
     * call, so a status saved elsewhere is seen at once.
     */
    public static LoginBean getLoginUser() {
        return (LoginBean) SPUtils.getObject(context, "login_info");
    }

    /**
     * Asks whether to log in; the confirm button opens LoginActivity.
     */
    public static void toLogin(final Context ctx) {
        String title = "提示\n\n您尚未登录,前去登录?";
        DialogUtil.showForTwoButton(ctx, title, "取消", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                Intent intent = new Intent(ctx, LoginActivity.class);
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Clears the stored login state: login_info, islogin and pay_band.
     */
    public static void cleanCache() {
        SPUtils.saveObject(context, "login_info", null);
        SPUtils.saveBoolean(context, "islogin", false);
        SPUtils.saveString(context, "pay_band", "");
    }

    /**
     * Forced logout: shows the server's message; its button clears the login, opens LoginActivity
     * (type "1"), posts "logout" and closes the calling screen.
     */
    public static void logout(final Context ctx, Object message) {
        DialogUtil.showForOneButton(ctx, (String) message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanCache();
                DialogUtil.dismissDialog(DialogUtil.oneButtonId);
                Intent intent = new Intent(ctx, LoginActivity.class);
                intent.putExtra("type", "1");
                if (!(ctx instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                ctx.startActivity(intent);
                EventBus.getDefault().post("logout");
                if (ctx instanceof Activity) {
                    ((Activity) ctx).finish();
                }
            }
        });
    }
}
