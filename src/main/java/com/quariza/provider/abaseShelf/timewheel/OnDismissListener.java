package com.quariza.provider.abaseShelf.timewheel;

/**
 * @Description:选择器视图从视图消失
 */
public interface OnDismissListener {

    /**
     * 监听回调
     */
    void onDismiss(Object o);


}
