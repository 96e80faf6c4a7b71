/*
 * Hosts two child list fragments in one container and switches between them with two header
 * controls, recoloring the labels to mark the chosen one. onViewCreated first looks up children
 * the child FragmentManager already holds by tag ("other_source", "source"), then hides both and
 * shows or adds the first. Each tap does the same in a new transaction. The static field tr holds
 * the open transaction while hideFragment and setFragment work on it, and it is set to null after
 * each commit. The title view gets a triple-tap time check, and the IHttpCall methods are left
 * empty.
 */
package com.quariza.provider.fragment;

import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.base.BaseFragment;
import com.quariza.provider.abaseShelf.bean.MessageBean;
import com.quariza.provider.abaseShelf.interfac.IHttpCall;

import java.util.HashMap;

/**
 * 船运货源页面，在两个货源列表之间切换
 */
public class ShipSourceFragment extends BaseFragment implements IHttpCall {
    private View iv_mainTitle;
    private NoApproveSourceFragment other_source_fragment;//其他货源
    private SourceFragment source_fragment;
    /**
     * setFragment uses this field, not a parameter, so it must hold an open transaction before
     * setFragment runs.
     */
    public static FragmentTransaction tr;
    private FragmentManager manager;
    private View ic_source;
    private RelativeLayout rl_source;
    private RelativeLayout rl_source_approve;
    TextView tv_no_source;
    TextView tv_source;
    /**
     * Times of the last three title taps, oldest first; all start at zero.
     */
    long[] mHits = new long[3];

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (manager == null) {
                manager = getChildFragmentManager();
            }
            tr = manager.beginTransaction();
            // rl_source picks position 0 (NoApproveSourceFragment) and highlights tv_no_source;
            // rl_source_approve picks position 1 (SourceFragment) and highlights tv_source.
            if (v == rl_source) {
                tv_no_source.setTextColor(getResources().getColor(R.color.title_yellow));
                tv_source.setTextColor(getResources().getColor(R.color.tvColor));
                hideFragment(tr);
                setFragment(0);
            } else if (v == rl_source_approve) {
                tv_no_source.setTextColor(getResources().getColor(R.color.tvColor));
                tv_source.setTextColor(getResources().getColor(R.color.title_yellow));
                hideFragment(tr);
                setFragment(1);
            }
            tr.commit();
            tr = null;
        }
    };

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ship_newsource, null);
        return view;
    }

    @Override
    public void onViewCreated(View view) {
        iv_mainTitle = view.findViewById(R.id.iv_mainTitle);
        if (iv_mainTitle != null) {
            setTitle(iv_mainTitle, "货源");
        }
        ic_source = view.findViewById(R.id.ic_source);
        rl_source = (RelativeLayout) ic_source.findViewById(R.id.rl_source);
        rl_source_approve = (RelativeLayout) ic_source.findViewById(R.id.rl_source_approve);
        tv_no_source = (TextView) ic_source.findViewById(R.id.tv_no_source);
        tv_source = (TextView) ic_source.findViewById(R.id.tv_source);

        rl_source.setOnClickListener(onClickListener);
        rl_source_approve.setOnClickListener(onClickListener);
        if (manager == null) {
            manager = getChildFragmentManager();
        }
        // Lookup by tag picks up children the manager already holds, so setFragment shows them
        // instead of adding duplicates.
        if (other_source_fragment == null) {
            other_source_fragment = (NoApproveSourceFragment) manager.findFragmentByTag("other_source");
        }
        if (source_fragment == null) {
            source_fragment = (SourceFragment) manager.findFragmentByTag("source");
        }
        tr = manager.beginTransaction();
        // Both children are hidden before one is shown, so only one stays visible in content_fram.
        hideFragment(tr);
        setFragment(0);
        tr.commit();
        tr = null;
    }

    protected void hideFragment(FragmentTransaction tr) {
        if (source_fragment != null) {
            tr.hide(source_fragment);
        }
        if (other_source_fragment != null) {
            tr.hide(other_source_fragment);
        }
    }

    /**
     * On first use a child is created and added with its tag; later it is only shown. Any position
     * other than 0 or 1 changes nothing.
     */
    private void setFragment(int position) {
        switch (position) {
            case 0:
                if (other_source_fragment == null) {
                    other_source_fragment = new NoApproveSourceFragment();
                    tr.add(R.id.content_fram, other_source_fragment, "other_source");
                } else {
                    tr.show(other_source_fragment);
                }
                break;
            case 1:
                if (source_fragment == null) {
                    source_fragment = new SourceFragment();
                    tr.add(R.id.content_fram, source_fragment, "source");
                } else {
                    tr.show(source_fragment);
                }
                break;
        }
    }

    @Override
    public void setClickLister() {
        // 检测标题在400毫秒内的连续三次点击，命中后暂无操作
        if (iv_mainTitle == null) {
            return;
        }
        iv_mainTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shifts the older times left, dropping the oldest, and stores the newest at the
                // end.
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // Example: taps at 1000, 1150 and 1300 ms give 1000 >= 900, so the check is true;
                // a gap over 400 ms between the first and third tap makes it false.
                if (mHits[0] >= (mHits[mHits.length - 1] - 400)) {
                }
            }
        });
    }

    @Override
    public void loadData(HashMap<String, String> params, String tag) {
    }

    @Override
    public void onResponse(MessageBean bean) {

    }
}
