/*
 * Abstract base screen that wraps each subclass's view in a shared frame with a title bar, and
 * adds Umeng analytics and Bugtags hooks. onCreate inflates activity_base and asks the subclass
 * for its content through onCreateView. It adds that view to the content container, then calls
 * finView, setListener and loadData(null, null) in that order, so subclasses can look up views and
 * attach listeners before the first load. The setTitle overloads fill a given title bar with a
 * back image, centered text or right-hand text. showProgress and dissProgressBar share the pb
 * field, and showLoadError hands errors to Utils.
 */
package com.quariza.provider.abaseShelf.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.interfac.Colors;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements Colors
{
    /**
     * Title bar view from activity_base, looked up in onCreate; subclasses pass it to setTitle.
     */
    protected View iv_mainTitle;
    private LinearLayout ll_content;
    protected RelativeLayout rl_titleRight;
    private RelativeLayout rl_middle, rl_titleLeft;
    private ProgressBar pb;

    /**
     * Id handed to DialogUtil.dismissDialog to close a one-button dialog, copied from DialogUtil
     * when the activity is constructed.
     */
    public int oneButtonId = DialogUtil.oneButtonId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The base layout must be set before findViewById, or iv_mainTitle and ll_content are null
        // and addView fails.
        setContentView(R.layout.activity_base);
        iv_mainTitle = findViewById(R.id.iv_mainTitle);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // The subclass's view is added to ll_content instead of becoming the content itself, so it
        // sits inside the shared frame next to iv_mainTitle.
        View view = onCreateView(getLayoutInflater(), savedInstanceState);
        ll_content.addView(view);

        // Runs after the subclass view is attached, so finView can find its views with
        // findViewById.
        finView();
        setListener();
        loadData(null, null);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);

        Bugtags.onResume(this);
        // The page name is always BaseActivity, whatever the subclass, so every subclass is
        // reported under one page; onPause ends the same name.
        MobclickAgent.onPageStart(BaseActivity.class.getSimpleName());
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);

        Bugtags.onPause(this);
        MobclickAgent.onPageEnd(BaseActivity.class.getSimpleName());
    }

    /**
     * The parameter shadows the iv_mainTitle field, so any title view may be passed.
     */
    protected void setTitle(View iv_mainTitle, String text)
    {
        Utils.setTitle(this, iv_mainTitle, text);
    }

    /**
     * Each call adds a new ImageView and TextView, so calling it twice on one bar shows two back
     * images and two titles.
     */
    protected void setTitle(View iv_mainTitle, String text, final boolean carMode)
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
                // carMode picks which main screen the back image opens; this activity then
                // finishes either way.
                if (carMode)
                    startActivity(new Intent(BaseActivity.this, MainActivity.class));
                else
                    startActivity(new Intent(BaseActivity.this, MainPagerActivity.class));
                finish();
            }
        });
    }

    /**
     * type is not read; this form adds only the 21sp centered title, with no back image or click
     * handling.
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
     * Left and middle parts come from Utils.setTitle; the right text is added at 16sp, and
     * rl_titleRight is protected so subclasses can reach it afterwards.
     */
    protected void setTitle(View iv_mainTitle, String text, String right)
    {
        setTitle(iv_mainTitle, text);
        rl_titleRight = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_titleRight);
        TextView tv = new TextView(this);
        tv.setText(right);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(16);
        rl_titleRight.addView(tv);
    }

    protected void showProgress(ProgressBar pb)
    {

        this.pb = pb;
        // A null bar is still stored, so a later dissProgressBar does nothing.
        if (this.pb != null)
        {

            DoubleBounce doubleBounce = new DoubleBounce();
            doubleBounce.setBounds(0, 0, 0, 0);
            // Color is the ninth entry of the colors array from Colors.
            doubleBounce.setColor(colors[8]);
            this.pb.setIndeterminateDrawable(doubleBounce);
            this.pb.setVisibility(View.VISIBLE);
        }
    }

    protected void dissProgressBar()
    {
        // INVISIBLE keeps the bar's layout space, unlike the GONE used in BaseFragment and
        // NewBaseActivity.
        if (pb != null)
            pb.setVisibility(View.INVISIBLE);
    }

    protected void showLoadError(Object code, Object message)
    {
        Utils.showLoadError(this, code, message);
    }

    /** NewBaseActivity's form; LoginActivity treats type "2" as "1", so the two-argument form serves. */
    protected void showLoadError(Object code, Object message, String type)
    {
        showLoadError(code, message);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Bugtags sees every touch before normal dispatch; the return value comes only from the
        // framework.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    protected abstract void loadData(HashMap<String, String> map, String next);

    protected abstract View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);

    protected abstract void finView();

    protected abstract void setListener();

}
