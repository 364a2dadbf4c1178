/*
 * Lazily created, process-wide ErrorListener that only logs the throwable; getInstance is
 * synchronized, so concurrent first calls share one instance.
 */
package com.garvevel.yomolight.callback;

import me.jessyan.autosize.utils.LogUtils;

/**
 * 网络错误的统一处理: 只记录日志, 提示由各请求的 onError 给出
 */
public class RxErrorHandler implements ErrorListener {

    private static RxErrorHandler instance;

    public static synchronized RxErrorHandler getInstance() {
        if (instance == null) {
            instance = new RxErrorHandler();
        }
        return instance;
    }

    @Override
    public void handleError(Throwable e) {
        LogUtils.e("------网络请求失败---" + e);
    }
}
