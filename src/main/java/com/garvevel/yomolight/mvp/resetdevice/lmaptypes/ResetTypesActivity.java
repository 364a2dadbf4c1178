package com.garvevel.yomolight.mvp.resetdevice.lmaptypes;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.mvp.resetdevice.tablelamp.ResetTableActivity;
import com.garvevel.yomolight.utils.ToastUtils;

/**
 * 重置设备: the lamp types whose reset can be looked up. The table lamp opens its reset help; the
 * others have none yet.
 */
public class ResetTypesActivity extends BaseActivity<ResetTypesContract.View, ResetTypesContract.Presenter> implements ResetTypesContract.View {

    /**
     * Filled in by ResetTypesActivity_ViewBinding.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;

    @Override
    public ResetTypesContract.Presenter createPresenter() {
        return new ResetTypesPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_types;
    }

    @Override
    public ResetTypesContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("重置设备");
    }

    /**
     * Bound to ll_back and the three lamp rows by the view binding.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_reset_table_lamp:
                startActivity(new Intent(mContext, ResetTableActivity.class));
                break;
            case R.id.ll_reset_ceiling_lamp:
            case R.id.ll_reset_bulb_lamp:
                ToastUtils.showToast(mContext, "敬请期待!");
                break;
        }
    }
}
