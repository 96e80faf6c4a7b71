/*
 * Shows the about screen: the app version read from the package manager, a phone number that dials
 * when tapped, and two text links that each open WebViewActivity with a url and a title extra.
 * finView looks up and fills the views, and setListener then attaches click handlers to those same
 * fields, so it relies on finView having run first. The network hooks loadData and onResponse take
 * no action on this screen.
 */
package com.quariza.provider.activitys;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;
import com.quariza.provider.abaseShelf.utils.PUB;

import java.util.HashMap;

/**
 * 关于我们、版本 界面
 */
public class AboutUsAvctivity extends BaseActivity implements IHttpCall, View.OnClickListener {


    private TextView tv_quariza;
    private TextView tv_xieyi;
    private TextView tv_gsjs;
    private TextView tv_phone;
    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_aboutus,null);
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle,"关于示例网");
        tv_quariza = (TextView) findViewById(R.id.tv_quariza);
        tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);
        tv_gsjs= (TextView) findViewById(R.id.tv_gsjs);
        tv_phone= (TextView) findViewById(R.id.tv_phone);
        // The text is the prefix, a "V" and versionName, so a versionName of 2.1 shows as the
        // prefix followed by "V2.1"; if the package lookup fails, getMyVersion returns its empty
        // default and only the prefix and "V" appear.
        tv_quariza.setText("示例网："+"V"+getMyVersion());

    }

    @Override
    protected void setListener() {
        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials whatever the phone view shows at tap time, so the number comes from the
                // layout or from text set on that view.
                PUB.CallPhone(AboutUsAvctivity.this,tv_phone.getText().toString());
            }
        });
        tv_gsjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both link handlers pass the extras under the keys "url" and "title"; these names
                // must match the keys WebViewActivity reads.
                Intent webActivity = new Intent(AboutUsAvctivity.this, WebViewActivity.class);
                webActivity.putExtra("url", "http://www.freight-app.example/protocol/about.html");
                webActivity.putExtra("title", "公司介绍");
                startActivity(webActivity);
            }
        });
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webActivity = new Intent(AboutUsAvctivity.this, WebViewActivity.class);
                webActivity.putExtra("url", "http://www.freight-app.example/protocol/clause.html");
                webActivity.putExtra("title", "用户协议");
                startActivity(webActivity);
            }
        });

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {
        // A null tag is ignored, and the "about_us" tag is matched but starts no request.
        if (tag!=null){
            if (tag.equals("about_us")){

            }
        }
    }

    @Override
    public void onResponse(MessageBean bean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }
    private String getMyVersion() {
        // Starts as an empty string so the method never returns null, even when getPackageInfo
        // throws; flags 0 asks for no extra package details.
        String versionName="";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
             versionName = packInfo.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
