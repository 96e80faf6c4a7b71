package com.quariza.provider.abaseShelf.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.bugtags.library.Bugtags;
import com.quariza.provider.R;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Base for pull-to-refresh screens, the activity counterpart of car.fragment.RefreshFragment. The
 * layout from setLayoutView() must contain R.id.empty and an R.id.ptr_framelayout that is a
 * PtrClassicFrameLayout. The first refresh starts by itself after initViews().
 */
public abstract class RefreshActivity extends FragmentActivity {

    protected View iv_mainTitle;

    protected View empty;

    protected PtrClassicFrameLayout ptrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutView());
        // Looked up here too, so subclasses that keep their own fields still get a working base.
        empty = findViewById(R.id.empty);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        initViews();
        initFrameLayout();
    }

    protected abstract int setLayoutView();

    protected abstract void initViews();

    protected abstract void beginRefresh();

    protected void initFrameLayout() {
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                beginRefresh();
            }
        });
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.loadAuto();
    }

    protected void showEmpty() {
        this.empty.setVisibility(View.VISIBLE);
    }

    protected void dismissEmpty() {
        this.empty.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
        MobclickAgent.onPageStart(RefreshActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
        MobclickAgent.onPageEnd(RefreshActivity.class.getSimpleName());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}
