/*
 * Shows the agreement menu: the back row closes it and two rows each open WebViewActivity with a
 * title and an address passed as intent extras. AgreementActivity_ViewBinding wires all three rows
 * to onClick.
 */
package com.garvevel.yomolight.mvp.set.agreement;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.mvp.web.WebViewActivity;

public class AgreementActivity extends BaseActivity<AgreementContract.View, AgreementContract.Presenter> implements AgreementContract.View {

    /**
     * Package-private so AgreementActivity_ViewBinding can assign them directly.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;

    @Override
    public AgreementContract.Presenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public AgreementContract.View createView() {
        return null;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar
                .statusBarDarkFont(true)
                .init();
        tv_title.setText("用户协议");
    }

    public void onClick(View view){
        // Any id other than these three is ignored.
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_agreement_serve:
                // The two rows differ only in the title and url extras; neither calls finish, so
                // this screen stays in the back stack under WebViewActivity.
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("title","服务协议")
                        .putExtra("url","http://app.example/SuperLight/statics/html/协议.html"));
                break;
            case R.id.ll_agreement_privacy:
                startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("title","隐私政策")
                        .putExtra("url","http://app.example/SuperLight/statics/html/隐私.html"));
                break;
        }
    }

}
