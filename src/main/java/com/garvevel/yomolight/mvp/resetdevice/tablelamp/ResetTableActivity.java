/*
 * Shows a titled screen whose only action is the back row, which closes it;
 * ResetTableActivity_ViewBinding fills the two view fields and routes back clicks to onClick.
 */
package com.garvevel.yomolight.mvp.resetdevice.tablelamp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;

public class ResetTableActivity extends BaseActivity<ResetTableContract.View, ResetTableContract.Presenter> implements ResetTableContract.View {
    /**
     * Left package-private so ResetTableActivity_ViewBinding, in the same package, can assign it
     * directly; it is null again after unbind.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;

    @Override
    public ResetTableContract.Presenter createPresenter() {
        return new ResetTablePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_table;
    }

    @Override
    public ResetTableContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar
                .statusBarDarkFont(true)
                .init();
        tv_title.setText("台灯重置");
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
