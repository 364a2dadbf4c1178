/*
 * Implemented by RequestCallback, whose onCancelProgress disposes its subscription if it is still
 * active.
 */
package com.garvevel.yomolight.callback;

/**
 * 隐藏弹窗接口
 */

public interface ProgressCancelListener {
    void onCancelProgress();
}
