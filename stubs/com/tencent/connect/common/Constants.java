// Stand-in for the QQ SDK's Constants (a sign-in service, not served).
package com.tencent.connect.common;

public final class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
