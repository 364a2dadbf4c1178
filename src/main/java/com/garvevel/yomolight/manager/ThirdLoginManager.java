/*
 * Holds one lazily created instance that keeps the QQ SDK object and the WeChat API object used
 * for third-party login. Callers must run init once with a Context before using either getter,
 * which return null until then.
 */
package com.garvevel.yomolight.manager;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ThirdLoginManager {

    private static ThirdLoginManager instance;
    private Tencent mTencent;      //QQ登陆
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";
    private Context context;
    private IWXAPI api;                  //微信登陆

    public static ThirdLoginManager getInstance(){
        if(instance==null){
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    public void init(Context context){
        this.context  = context;
        mTencent = Tencent.createInstance(QQ_APPID, context);
        // The WeChat API is created with the same app id it then registers, so both SDK objects
        // are ready once init returns.
        api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        api.registerApp(WX_APPID);
    }

    public Tencent getmTencent(){
        return mTencent;
    }

    public IWXAPI getApi(){
        return api;
    }
}
