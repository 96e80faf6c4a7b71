// Replacement for ultra-ptr's PtrClassicFrameLayout (the served class is left off the class path):
// the served PtrFrameLayout with the served PtrClassicDefaultHeader, plus loadAuto(), which the app
// calls to start a refresh (onRefreshBegin) as autoRefresh() does.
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

    /** Starts a refresh at once, calling the handler's onRefreshBegin, as autoRefresh() does. */
    public void loadAuto() {
        autoRefresh();
    }
}
