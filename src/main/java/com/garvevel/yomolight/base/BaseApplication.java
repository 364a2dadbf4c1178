/*
 * Application entry point. It stores itself in a static field, sets up AndroidAutoSize screen
 * adaptation, and then initializes shared preferences, ConstantUtils, the persistent cookie store,
 * third-party login and Bugly crash reporting.
 */
package com.garvevel.yomolight.base;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;
import com.garvevel.yomolight.manager.PersistentCookieStore;
import com.garvevel.yomolight.manager.ThirdLoginManager;
import com.garvevel.yomolight.utils.ConstantUtils;
import com.garvevel.yomolight.utils.SharedPreferencesUtils;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

public class BaseApplication extends Application {

    private static Application mApplication;

    public static Application getmApplication() {
        return mApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored first, so getmApplication returns non-null for everything
        // initialized later in this method.
        mApplication = this;
        initAutoSize();
        //初始化SharedPreferencesUtil
        SharedPreferencesUtils.init(this);
        //初始化ConstantUtils
        ConstantUtils.init(mApplication);
        //初始化PersistentCookieStore
        PersistentCookieStore.init(this);
        //初始化三方登录
        initThirdLogin();
        // Bugly is started with the given app id; false turns off its debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 屏幕适配
     */
    private void initAutoSize() {
        // Turns off dp and sp adaptation and uses millimetres as the subunit. Layouts adapt
        // through mm values, scaled against the design width per the next line.
        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
        AutoSizeConfig.getInstance().setBaseOnWidth(true).setCustomFragment(true);
    }

    private void initThirdLogin() {
        ThirdLoginManager.getInstance().init(this);
    }
}
