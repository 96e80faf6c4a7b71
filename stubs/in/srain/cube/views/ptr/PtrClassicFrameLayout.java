// Replacement for ultra-ptr's PtrClassicFrameLayout (the served class is left off the class path):
// the served PtrFrameLayout with the served PtrClassicDefaultHeader, plus loadAuto(), which the app
// calls to start a refresh (onRefreshBegin) as autoRefresh() does, once the caller's set-up is done.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {
    private PtrClassicDefaultHeader mPtrClassicHeader;

    public PtrClassicFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mPtrClassicHeader = new PtrClassicDefaultHeader(getContext());
        setHeaderView(mPtrClassicHeader);
        addPtrUIHandler(mPtrClassicHeader);
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        mPtrClassicHeader.setLastUpdateTimeRelateObject(object);
    }

    /**
     * Starts a refresh as autoRefresh() does, after the caller's own set-up, not inside the call: 100 ms later,
     * as the app's own fragments post their autoRefresh().
     */
    public void loadAuto() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                autoRefresh();
            }
        }, 100);
    }
}
