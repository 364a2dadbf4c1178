// Stand-in for ZXingLite 1.x's OnCaptureCallback (not served).
package com.king.zxing;

public interface OnCaptureCallback {
    boolean onResultCallback(String result);
}
