/*
 * Abstract base activity that uses the subclass's view as the whole content and handles its own
 * title, progress and error dialogs. onCreate makes the status and navigation bars translucent on
 * API 19 and later and installs the view from onCreateView. It then calls finView, setListener and
 * loadData(null, null) in that order. showLoadError treats code 2001 as a case that clears the
 * cache and sends the user to LoginActivity, and shows any other code as a plain message. The
 * analytics and Bugtags hooks report under NewBaseActivity.
 */
package com.quariza.provider.abaseShelf.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.interfac.Colors;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.activitys.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class NewBaseActivity extends FragmentActivity implements Colors
{
    private RelativeLayout rl_middle, rl_titleLeft;
    private RelativeLayout rl_titleRight;

    private ProgressBar pb;

    /**
     * Id passed to DialogUtil.dismissDialog by the error dialogs below.
     */
    public int oneButtonId=DialogUtil.oneButtonId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The translucent status and navigation flags exist from API 19, so older devices keep
        // opaque bars.
        if(Build.VERSION.SDK_INT>=19)
        {
            Window window=getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View view=onCreateView(getLayoutInflater(),savedInstanceState);
        // The subclass's view becomes the entire content, so any title bar must be part of its own
        // layout.
        setContentView(view);

        // finView runs after the content is set, so findViewById works; loadData gets both
        // arguments null.
        finView();
        setListener();
        loadData(null,null);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        Bugtags.onResume(this);
        // The page name is always NewBaseActivity, so every subclass is reported under one page.
        MobclickAgent.onPageStart(NewBaseActivity.class.getSimpleName());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);

        Bugtags.onPause(this);
        MobclickAgent.onPageEnd(NewBaseActivity.class.getSimpleName());
    }


    protected abstract void loadData(HashMap<String, String> map, String next);

    protected abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void finView();

    protected abstract void setListener();

    /**
     * The back image here only finishes this activity, returning to whatever is below it in the
     * task. Each call adds new views to the bar.
     */
    protected void setTitle(View iv_mainTitle, String text)
    {
        rl_titleLeft = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleLeft);
        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_header_left));
        rl_titleLeft.addView(mImageView);
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);

        rl_titleLeft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * type is not read; this form adds only the centered title, with no back image.
     */
    protected void setTitle(String type, View iv_mainTitle, String text)
    {
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
    }

    /**
     * The right text is 18sp here, against 16sp in BaseActivity; rl_titleRight stays private.
     */
    protected void setTitle(View iv_mainTitle, String text, String right)
    {
        setTitle(iv_mainTitle, text);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText(right);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(18);
        rl_titleRight.addView(tv);
    }

    protected void showProgress(ProgressBar pb)
    {

        // pb must be non-null, because it is used without a check.
        this.pb=pb;
        DoubleBounce doubleBounce = new DoubleBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(colors[8]);
        this.pb.setIndeterminateDrawable(doubleBounce);
        pb.setVisibility(View.VISIBLE);

    }

    protected void dissProgressBar()
    {
        // GONE frees the bar's layout space; nothing happens if showProgress was never called.
        if (pb!=null)
            pb.setVisibility(View.GONE);
    }


    /**
     * type is final so the click listener can capture it; it is sent to LoginActivity as the type
     * extra.
     */
    protected void showLoadError(Object code, Object message, final String type)
    {
        try
        {
            // Only a String equal to 2001 matches, so an Integer code gets the plain dialog. Any
            // exception, such as from a null code or a non-String message, is swallowed and no
            // dialog appears.
            if (code.equals("2001"))
            {
                // The message follows a fixed heading and a blank line; string concatenation turns
                // a null message into the text null.
                String title = "提示\n" + "\n" + message;
                DialogUtil.showForOneButton(this, title,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // The cache is cleared and the dialog closed before LoginActivity
                                // starts, and finish removes this screen so Back does not return
                                // to it.
                                QuariZaApplication.cleanCache();
                                DialogUtil.dismissDialog(oneButtonId);
                                Intent intent = new Intent(NewBaseActivity.this, LoginActivity.class);
                                intent.putExtra("type", type);
                                startActivity(intent);
                                finish();
                            }
                        });
            } else
            {
                // Other codes show message alone; a non-String message makes the cast throw, and
                // the catch drops it.
                DialogUtil.showForOneButton(this, (String) message,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                DialogUtil.dismissDialog(oneButtonId);
                            }
                        });
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Behaves like the three-argument form with type fixed to 1 in the LoginActivity intent.
     */
    protected void showLoadError(Object code, Object message){
        try
        {
            if (code.equals("2001"))
            {
                String title = "提示\n" + "\n" + message;
                DialogUtil.showForOneButton(this, title,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                QuariZaApplication.cleanCache();
                                DialogUtil.dismissDialog(oneButtonId);
                                Intent intent = new Intent(NewBaseActivity.this, LoginActivity.class);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                                finish();
                            }
                        });
            } else
            {
                DialogUtil.showForOneButton(this, (String) message,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                DialogUtil.dismissDialog(oneButtonId);
                            }
                        });
            }
        } catch (Exception e)
        {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Bugtags sees every touch before normal dispatch; the return value comes only from the
        // framework.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
