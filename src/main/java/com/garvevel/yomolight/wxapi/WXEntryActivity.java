/*
 * Receives WeChat SDK callbacks: a first launch and a relaunch of the running instance both pass
 * their intent to the WeChat API held by ThirdLoginManager, which calls back onReq or onResp on
 * this activity. Both callbacks close the page, and only a successful auth response carries data
 * onward, through EventBus.
 */
package com.garvevel.yomolight.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.ThirdLoginManager;
import com.garvevel.yomolight.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页: 微信授权后带着结果打开此页, 授权码以 LampEvent.WechatEvent 交给登录页, 然后关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls see this callback rather than the
        // one that first launched the page.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not WeChat's answer has nothing to hand on.
        if (!ThirdLoginManager.getInstance().getApi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and only close the page.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                //授权码交给订阅了 WechatEvent 的登录页
                EventBus.getDefault().post(new LampEvent.WechatEvent(((SendAuth.Resp) resp).code));
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showToast(this, "微信授权取消!");
            } else {
                ToastUtils.showToast(this, "微信授权失败!");
            }
        }
        finish();
    }
}
