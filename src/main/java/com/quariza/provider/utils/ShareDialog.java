/*
 * Shows a full-width dialog of share targets. When one is tapped, it shares the current title,
 * text, target URL and image through the Umeng ShareAction, then closes. The constructor builds
 * the view and sets a logo image, and setContent replaces the content before the dialog is shown.
 * Outcome callbacks from the share library show a toast naming the platform. The context given to
 * the constructor must be an Activity, because each share casts it.
 */
package com.quariza.provider.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quariza.provider.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 *  友盟分享
 */

public class ShareDialog extends Dialog implements View.OnClickListener{
    /**
     * Cast to Activity in onClick; any other Context throws ClassCastException when a platform is
     * tapped.
     */
    private Context context;
    private TextView tv_cannel_share;
    private LinearLayout mLlWeixinquan;
    private LinearLayout mLlWeixin;
    private LinearLayout mLlQQ;
    private LinearLayout ll_qzone;

    /**
     * These empty defaults are shared as they are if setContent is never called.
     */
    private String  title="";
    private String  text="";
    private String  img="";
    private String  targetUrl="";
    /**
     * Starts as the bundled logo. It is replaced only when setContent receives a non-null img.
     */
    UMImage image ;

    /**
     * initView runs here, so the views and the logo image exist before setContent can be called.
     */
    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
        initView();
    }
    /**
     * title, text and targetUrl are stored as given, null included; a null img keeps whatever
     * image was set before.
     */
    public void setContent(String title,String text,String img,String targetUrl){
        this.title=title;
        this.text=text;
        this.img=img;
        if(img!=null){
            this.image = new UMImage(context, img);
        }

        this.targetUrl=targetUrl;

    }

    private void initView() {
         // Field initializers have already run when the constructor calls this, so they do not
         // overwrite this image.
         image =  new UMImage(getContext(), R.drawable.icon_logo);

        // Inflated with no parent; setContentView must come before the findViewById calls below,
        // which look inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.acticity_share_menu, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        // Multiplying by 1.0 leaves the width unchanged: a 1080-pixel-wide screen gives a
        // 1080-pixel-wide dialog.
        lp.width = (int) (d.widthPixels * 1.0); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

        tv_cannel_share= (TextView) findViewById(R.id.tv_cannel_share);
        mLlWeixinquan = (LinearLayout) findViewById(R.id.ll_weixinquan);
        mLlWeixinquan.setOnClickListener(this);
        mLlWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
        mLlWeixin.setOnClickListener(this);
        mLlQQ = (LinearLayout) findViewById(R.id.ll_QQ);
        ll_qzone = (LinearLayout) findViewById(R.id.ll_qzone);
        mLlQQ.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        tv_cannel_share.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through and do nothing.
        switch (v.getId()){
            case R.id.tv_cannel_share:
                dismiss();
                break;
            case R.id.ll_weixin:
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl).withMedia(image)
                        .share();
                // The dialog closes right after share() is called, without waiting for the
                // callback.
                dismiss();
                break;
            case R.id.ll_weixinquan:
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl).withMedia(image)
                        .share();
                dismiss();
                break;
            case R.id.ll_QQ:
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl).withMedia(image)
                        .share();
                dismiss();
                break;
            case R.id.ll_qzone:
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title)
                        .withText(text).withTargetUrl(targetUrl).withMedia(image)
                        .share();
                dismiss();
                break;



        }
    }

    /**
     * Created as a field initializer, so it exists before the constructor runs initView; each
     * toast shows the platform enum's name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getContext(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getContext(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(),platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
