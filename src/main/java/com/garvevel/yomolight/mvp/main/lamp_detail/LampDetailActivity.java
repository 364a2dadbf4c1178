/*
 * Shows read-only details of one saved lamp, chosen by the deviceId extra in the starting intent,
 * and closes on the back button. Every text field is filled once in init from the saved
 * DeviceListBean, and the presenter does no work for this screen.
 */
package com.garvevel.yomolight.mvp.main.lamp_detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.iot.api.NetFlag;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.manager.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

public class LampDetailActivity extends BaseActivity<LampDetailContract.View, LampDetailContract.Presenter> implements LampDetailContract.View {


    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_detail_id)
    TextView tv_id;
    @BindView(R.id.tv_device_name)
    TextView tv_device_name;
    @BindView(R.id.tv_mesh_address)
    TextView tv_mesh_address;
    @BindView(R.id.tv_mac_address)
    TextView tv_mac_address;
    @BindView(R.id.tv_support_net)
    TextView tv_support_net;
    @BindView(R.id.tv_hw_model)
    TextView tv_hw_model;
    @BindView(R.id.tv_sw_version)
    TextView tv_sw_version;
    @BindView(R.id.tv_isupload)
    TextView tv_isupload;



    @Override
    public LampDetailContract.Presenter createPresenter() {
        return new LampDetailPresenter(this);
    }

    @Override
    public LampDetailContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lamp_detail;
    }

    @Override
    protected void init() {
        // Keeps the title bar clear of the status bar and switches the status bar to dark text.
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        tv_title.setText("设备信息");
        String deviceId = getIntent().getStringExtra("deviceId");

        // The extra must name a saved device, because the lookup result is used with no null
        // check.
        DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, deviceId);
        tv_id.setText(dataBean.getDeviceId());
        tv_device_name.setText(dataBean.getName().getNickname());
        // The mesh address is the bean's integer id, shown in decimal.
        tv_mesh_address.setText(String.valueOf(dataBean.getIdInt()));
        tv_mac_address.setText(dataBean.getDeviceInfo().getMac());
        // The network flags are converted to a NetFlag value and displayed through its toString.
        tv_support_net.setText(NetFlag.Companion.fromFlag(dataBean.getNetworkFlags()).toString());
        tv_hw_model.setText(dataBean.getDeviceInfo().getHwModel());
        // A leading v is added only when the version has none. For example, 1.2.3 becomes v1.2.3,
        // while v1.2.3 is shown as it is.
        if (dataBean.getDeviceInfo().getSwVersion().contains("v")) {
            tv_sw_version.setText(String.format("%s", dataBean.getDeviceInfo().getSwVersion()));
        } else {
            tv_sw_version.setText(String.format("v%s", dataBean.getDeviceInfo().getSwVersion()));
        }
        // Shows yes or no for whether the lamp reports its state.
        if (dataBean.getWillReportState()) {
            tv_isupload.setText("是");
        } else {
            tv_isupload.setText("否");
        }
    }


    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        // Only the back row is bound to this handler, and a tap on it closes the screen.
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
        }
    }


}
