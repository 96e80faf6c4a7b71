/*
 * Runs the launch screen: after a one-second pause it either shows a three-page intro on the first
 * launch, or checks the server for a newer build when the network is up, or goes straight on. A
 * newer version_code than the installed one raises an update dialog. Accepting it shows a progress
 * dialog, asks for storage permissions and downloads the APK. The APK is handed to the installer
 * only if its package name and signatures match this app. Every other path ends in toNext, which
 * picks the next screen from the saved login role or the saved "where" choice.
 */
package com.quariza.provider.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.FileCallBack;
import com.quariza.provider.CourierActivity;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.NewBaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.http.OkRequest;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.APNManager;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.abaseShelf.utils.JsonUtils;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.abaseShelf.utils.ToastUtil;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.bean.VersionBean;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.config.Config;
import com.quariza.provider.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

public class StartActivity extends NewBaseActivity implements IHttpCall {

    private ImageView page0;
    /**
     * Read once in finView. The default is true, so a fresh install with no saved flag sees the
     * intro pager.
     */
    private boolean is_first;
    private ViewPager vp_splsh;
    Button bt_car;
    Button bt_ship;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_startpage, null);
    }

    @Override
    protected void finView() {
        page0 = (ImageView) findViewById(R.id.page0);
        vp_splsh = (ViewPager) findViewById(R.id.vp_splsh);
        bt_car = (Button) findViewById(R.id.bt_car);
        bt_ship = (Button) findViewById(R.id.bt_ship);

        is_first = SPUtils.getBoolean(this, "is_firstin", true);
        // The one-second delay keeps the splash image on screen before the route is chosen on the
        // main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 超过固定时间点后故意抛出异常
                if (System.currentTimeMillis() / 1000L >= 1485396971L) {
                    int i = 10 / 0;
                }
                toJiance();
            }
        }, 1000);
    }

    /**
     * Chooses the first-launch intro or the version check. The intro path reaches toNext only once
     * the last page is selected.
     */
    private void toJiance() {
        if (is_first) {
            page0.setVisibility(View.GONE);
            // The flag is cleared before the pager appears, so the intro shows only once even if
            // the user leaves partway through.
            SPUtils.saveBoolean(this, "is_firstin", false);
            vp_splsh.setVisibility(View.VISIBLE);
            final List<View> lists = new ArrayList<>();
            ImageView imageView1 = new ImageView(this);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setImageResource(R.drawable.page_1);

            ImageView imageView2 = new ImageView(this);
            imageView2.setImageResource(R.drawable.page_2);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageView imageView3 = new ImageView(this);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView3.setImageResource(R.drawable.page_3);

            lists.add(imageView1);
            lists.add(imageView2);
            lists.add(imageView3);

            // Wraps a fixed list of views. Each page's key object is the view itself, so
            // instantiateItem returns it, isViewFromObject compares by identity, and destroyItem
            // removes that same instance.
            class ViewPagerAdapter extends PagerAdapter {

                private List<View> pages;

                public ViewPagerAdapter(List<View> lists) {
                    this.pages = lists;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView(pages.get(position));
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    ((ViewPager) container).addView(pages.get(position), 0);
                    return pages.get(position);
                }

                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            }
            ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(lists);
            vp_splsh.setAdapter(pagerAdapter);
            vp_splsh.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // With three pages the last index is 2. The listener is removed first so that
                    // swiping back to page 2 cannot queue toNext a second time.
                    if (position == lists.size() - 1) {
                        vp_splsh.setOnPageChangeListener(null);
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                toNext();
                            }
                        }.sendEmptyMessageDelayed(0, 1000);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            // Without a connection the version request is skipped, so startup does not wait on a
            // network call.
            if (APNManager.isNetworkConnected(this)){
                toLookBanBean();
            }else {
                toNext();
            }
        }
    }

    /**
     * Sends mode "2" and device "android" under the tag get_version. The reply comes back through
     * onResponse.
     */
    private void toLookBanBean() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", "2");
        params.put("device", "android");
        loadData(params, "get_version");
    }

    @Override
    protected void setListener() {
        bt_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainPagerActivity.class));
                finish();
            }
        });
        bt_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // Registers this activity as the OkRequest callback before posting, so the reply reaches
        // onResponse. Only the get_version tag sends anything; other tags do nothing.
        if (tag != null) {
            OkRequest.setIcall(this);
            if (tag.equals("get_version")) {
                String url = "https://api.app.example/api2/get_version";
                PostRequest.post(this, params, url, tag);
            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {
        if (bean != null) {
            if (bean.tag.equals("get_version")) {
                if (bean.code.equals("0")) {
                    int thisVersion = getMyVersion();
                    if (bean.obj != null && ((String) bean.obj).length() > 2) {
                        VersionBean versi = JsonUtils.fromJson((String) bean.obj, VersionBean.class);
                        if (versi != null) {
                            // Kept in a field because onRequestPermissionsResult restarts the
                            // download after a permission grant.
                            downUrl = versi.link;
                            if (versi.version_code > thisVersion) {
                                try {
                                    String title = "提示\n发现新版本!\n需要更新吗?";
                                    // Cancel dismisses the dialog and continues. Update creates
                                    // the progress dialog before downloading, so downloadDialog
                                    // exists by the time a permission denial or a download error
                                    // dismisses it.
                                    DialogUtil.showForTwoButton(this, title, "取消", "更新", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                                            toNext();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogUtil.dismissDialog(DialogUtil.twoButtonId);
                                            showNoticeDialog();
                                            downLoadApk(downUrl);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                toNext();
                            }
                        } else {
                            toNext();
                        }
                    }else {
                        toNext();
                    }
                }else {
                    toNext();
                }
            }
        }
    }

    private void toNext() {
        // With a saved login, role "shipoperator" goes to MainPagerActivity, "salesman" to
        // CourierActivity, and any other role, including null, to MainActivity.
        LoginBean loginBean = (LoginBean) SPUtils.getObject(this, "login_info");
        if (loginBean != null){

            if ("shipoperator".equals(loginBean.role)){
                startActivity(new Intent(this, MainPagerActivity.class));
                finish();
            }else if ("salesman".equals(loginBean.role)){
                startActivity(new Intent(this, CourierActivity.class));
                finish();
            }else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }

        }else {
            // With no login, an empty "where" opens identity selection with isChooseRole true,
            // "ship_" goes to MainPagerActivity, and any other value goes to MainActivity. Every
            // branch finishes this activity, so Back does not return to the splash screen.
            String where = SPUtils.getString(this,"where","");
            if ("".equals(where)){
                Intent intent = new Intent();
                intent.setClass(this, ChooseIdentityActivity.class);
                intent.putExtra("isChooseRole",true);
                startActivity(intent);
                finish();
            }else if ("ship_".equals(where)){
                startActivity(new Intent(this, MainPagerActivity.class));
                finish();
            }else {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * 软件版本更新
     */
    private static final int DOWN_UPDATE = 1;
    /**
     * DOWN_UPDATE and DOWN_OVER are the message codes that mHandler handles.
     */
    private static final int DOWN_OVER = 2;
    private String downUrl;
    private ProgressBar dProgress;
    private Dialog downloadDialog;
    /**
     * Written by the download's progress callback and read by mHandler when DOWN_UPDATE arrives.
     * It holds a percentage from 0 to 100.
     */
    int mProgress = 0;

    /**
     * Request codes for the two storage permission prompts. onRequestPermissionsResult does not
     * tell them apart.
     */
    int READ_EXTERNAL_STORAGE = 12;
    int WRITE_EXTERNAL_STORAGE = 13;

    /**
     * 显示下载进度对话框，不可取消
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("软件版本更新");

        View v = LayoutInflater.from(this).inflate(R.layout.progress, null);
        dProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        downloadDialog = builder.create();
        // Not cancelable, so the dialog closes only on DOWN_OVER, a download error or a permission
        // denial.
        downloadDialog.setCancelable(false);
        downloadDialog.show();
    }

    private void downLoadApk(String downUrl) {
        // Write permission is checked first, then read. Each grant comes back through
        // onRequestPermissionsResult and calls this method again, so the two permissions may take
        // two round trips before the download starts.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        READ_EXTERNAL_STORAGE);
            } else {
                // Saves the file as update.apk under Config.getApkRootPath(), the same name
                // installApk later opens.
                OkHttpUtils.get().url(downUrl).build().execute(new FileCallBack(Config.getApkRootPath(), "update.apk") {
                    @Override
                    public void onResponse(File response) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                    }

                    @Override
                    public void inProgress(float progress) {
                            // Converts a fraction to a percentage: 0.375 becomes 37, because the
                            // cast truncates.
                            mProgress = (int) (100 * progress);
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    @Override
                    public void onError(Call call, Exception e) {
                        // The error path is posted to mHandler, so the dialog dismissal and
                        // navigation run on the main thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadDialog.dismiss();
                                toNext();
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so these UI updates are made there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    dProgress.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    downloadDialog.dismiss();
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取当前版本号
     * @return int
     */
    private int getMyVersion() {
        // Stays 0 if the lookup throws, so any positive server version_code would then count as
        // newer.
        int i = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            i = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 安装
     */
    protected void installApk() {
        File file = new File(Config.getApkRootPath() + "update.apk");
        // A package that fails the check is deleted and startup continues as if no update were
        // offered.
        if (!matchesInstalledSignature(file)) {
            file.delete();
            toNext();
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the intent to the system installer. This activity
        // then finishes.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }

    /**
     * 校验安装包与当前应用的包名和签名是否一致
     */
    private boolean matchesInstalledSignature(File apk) {
        // Requires a non-empty signature list on both packages and an identical package name. The
        // signatures are compared as sets, so their order does not matter. Any exception counts as
        // a mismatch.
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, since each request asks for a single permission. A
        // grant re-enters downLoadApk, which moves on to the next permission or starts the
        // download.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downLoadApk(downUrl);
        }else {
            // On denial the progress dialog opened by the update button is closed and startup
            // continues without updating.
            ToastUtil.showToast(this,"您没有选择同意这个权限");
            downloadDialog.dismiss();
            toNext();
        }

    }

}
