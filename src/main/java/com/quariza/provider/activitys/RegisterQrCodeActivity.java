/*
 * Shows the QR code image handed over after a "shipoperator" registration. finView reads the
 * "qr_code" extra, appends it to the CDN base URL and loads it into ivQrCode through the
 * ImageLoader singleton. The listener, loading, response and click methods are empty, so the
 * screen only displays the image.
 */
package com.quariza.provider.activitys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tandong.sa.zUImageLoader.core.ImageLoader;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseActivity;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;

import java.util.HashMap;

public class RegisterQrCodeActivity extends BaseActivity implements IHttpCall, View.OnClickListener {

    private ImageView ivQrCode;
    private ImageLoader imageLoader;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qr_code, null);
        return view;
    }

    @Override
    protected void finView() {
        setTitle(iv_mainTitle, "注册成功");
        String qr_code = getIntent().getStringExtra("qr_code");
        ivQrCode = (ImageView) findViewById(R.id.ivQrCode);
        // The extra is appended as is, so it must be a path relative to the CDN host.
        ImageLoader.getInstance().displayImage("http://cdnapi.app.example/" + qr_code, ivQrCode);

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadData(HashMap<String, String> params, String tag) {

    }

    @Override
    public void onResponse(MessageBean bean) {

    }

    @Override
    public void onClick(View v) {

    }

}
