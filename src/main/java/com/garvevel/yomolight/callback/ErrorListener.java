/*
 * Receives the Throwable that RequestCallback.onError passes on after a failed request.
 */
package com.garvevel.yomolight.callback;

/**
 * 处理网络错误的接口
 */

public interface ErrorListener {
    void handleError(Throwable e);
}
