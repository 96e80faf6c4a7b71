/*
 * Abstract base fragment that splits view creation into two subclass hooks and runs a fixed
 * startup order. The framework's onCreateView calls the no-argument onCreateView, then the
 * one-argument onViewCreated with its result. After the view is returned, the framework's
 * onViewCreated calls setClickLister and then loadData(null, null). showLoadError maps server
 * error codes to logout, authentication prompts or a plain message dialog, and showProgress and
 * dissProgressBar share the pb field.
 */
package com.quariza.provider.abaseShelf.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.quariza.provider.R;
import com.quariza.provider.QuariZaApplication;
import com.quariza.provider.abaseShelf.interfac.Colors;
import com.quariza.provider.abaseShelf.utils.DialogUtil;
import com.quariza.provider.car.activity.CarAuthNameActivity;
import com.quariza.provider.car.activity.CarCompanyAuthActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements Colors
{
    private ProgressBar pb;
    private RelativeLayout rl_middle, rl_titleRight;

    /**
     * Id passed to DialogUtil.dismissDialog by the plain message dialog in showLoadError.
     */
    public int oneButtonId=DialogUtil.oneButtonId;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // The page name is always BaseFragment, so every subclass is reported under one page;
        // onPause ends the same name.
        MobclickAgent.onPageStart(BaseFragment.class.getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd(BaseFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // inflater and container are not used; the subclass builds its own view, and its
        // one-argument onViewCreated runs here before the view is returned.
        View view = onCreateView();
        onViewCreated(view);

        return view;
    }

    public abstract View onCreateView();

    public abstract void onViewCreated(View view);

    public abstract void setClickLister();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before loadData, which gets both arguments null.
        setClickLister();
        loadData(null, null);
    }

    public abstract void loadData(HashMap<String, String> map, String next);

    /**
     * Adds only a centered 21sp white title; each call adds another TextView to the same bar.
     */
    protected void setTitle(View iv_mainTitle, String text)
    {
        rl_middle = (RelativeLayout) iv_mainTitle.findViewById(R.id.rl_middle);
        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setTextSize(21);
        rl_middle.addView(tv);
    }

    protected void showLoadError(Object code, Object message)
    {
        // Any exception inside, for example from a null code or a non-String message, is caught
        // and dropped, so the caller sees neither a dialog nor an error.
        try
        {

            // equals compares against String literals, so a code passed as an Integer, such as
            // 401, matches no branch and reaches the plain message dialog.
            if (code.equals("2001") || code.equals("22"))
            {
                logout(message);
                return;
            } else if (code.equals("1042"))
            {

                String title = "未实名认证";
                // Code 1042 shows a two-button dialog whose confirm button opens
                // CarAuthNameActivity; the cancel button is left to DialogUtil.
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去实名", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The two-button dialogs are dismissed by newStyleButtonId, not by
                        // oneButtonId.
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarAuthNameActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (code.equals("2005"))
            {
                // Code 2005 works the same way but opens CarCompanyAuthActivity.
                String title = "未公司认证";
                DialogUtil.showNewStyleTwoButton(getActivity(), title, "取消", "去认证", new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogUtil.dismissDialog(DialogUtil.newStyleButtonId);
                        Intent intent = new Intent(getActivity(), CarCompanyAuthActivity.class);
                        startActivity(intent);
                    }
                });
            } else if (code.equals("401"))
            {
                // 401 logs out just like 2001 and 22.
                logout(message);
            } else if (code.equals("-111"))
            {
                // no dialog for this code
            } else
            {
                // Any other code shows message in a one-button dialog; message must be a String or
                // the cast throws and the catch drops it.
                DialogUtil.showForOneButton(getActivity(), (String) message,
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

    /** NewBaseActivity's form; LoginActivity treats type "2" as "1", so the two-argument form serves. */
    protected void showLoadError(Object code, Object message, String type)
    {
        showLoadError(code, message);
    }

    private void logout(Object message)
    {
        // Logout and its message handling are delegated to QuariZaApplication with the host
        // activity.
        QuariZaApplication.logout(getActivity(), message);
    }


    protected void showProgress(ProgressBar pb)
    {

        // pb must be non-null, because the drawable is set on it without a check. The DoubleBounce
        // is bounded at 100 by 100 and colored with the ninth colors entry.
        this.pb = pb;
        DoubleBounce doubleBounce = new DoubleBounce();
        doubleBounce.setBounds(0, 0, 100, 100);
        doubleBounce.setColor(colors[8]);
        this.pb.setIndeterminateDrawable(doubleBounce);
        pb.setVisibility(View.VISIBLE);

    }

    protected void dissProgressBar()
    {
        // GONE frees the bar's layout space; nothing happens if showProgress was never called.
        if (pb != null)
            pb.setVisibility(View.GONE);
    }

    protected void toLogin()
    {
        QuariZaApplication.toLogin(getActivity());
    }
}
