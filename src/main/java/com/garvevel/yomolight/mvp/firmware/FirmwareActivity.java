/*
 * Firmware upgrade screen that lists the saved devices and starts an OTA upgrade with a bundled
 * image. init loads the device list through the presenter and registers the presenter's OTA
 * listener. Tapping an enabled row reads v2.9.bin from assets and passes its bytes, with that
 * row's device id, to updateOta. When the presenter reports success, updateSuccess rewrites the
 * stored version, pushes the device list to the SDK, broadcasts a refresh event and reloads the
 * list; onDestroy removes the listener.
 */
package com.garvevel.yomolight.mvp.firmware;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevan.iot.api.bean.DeviceInfoBean;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

import org.greenrobot.eventbus.EventBus;

public class FirmwareActivity extends BaseActivity<FirmwareContract.View, FirmwareContract.Presenter> implements FirmwareContract.View {

    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;

    private FirmwareAdapter adapter;
    private List<DeviceListBean> list;

    @Override
    public FirmwareContract.Presenter createPresenter() {
        return new FirmwarePresenter(this);
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("固件升级");

        list = new ArrayList<>();
        adapter = new FirmwareAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);


        // The list is loaded before the OTA listener is added; both run once each time the screen
        // is created.
        getPresenter().getDeviceList();
        getPresenter().updateOtaListener();

        adapter.setOnItemClick(new FirmwareAdapter.onItemClick() {
            @Override
            public void onItemClick(int position) {
                // The position comes from the adapter row and indexes the same list instance the
                // adapter shows.
                byte[] v29 = readFileFromAssets(mContext,"v2.9.bin");
                getPresenter().updateOta(list.get(position).getDeviceId(),v29);

            }
        });

    }


    /**
     * 从assets目录中读取固件数据
     * @param fileName 固件名称
     * @return 固件数据，读取失败时为null
     */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        AssetManager asset = context.getAssets();
        byte[] buffer = null;
        // try-with-resources closes the asset stream on both normal exit and exception.
        try (InputStream fin = asset.open(fileName)) {
            buffer = new byte[fin.available()];
            int off = 0;
            int n;
            // The buffer is sized by available() on the opened stream, and the loop reads until
            // the buffer is full or read returns 0 or -1. For example, a stream reporting 1000
            // bytes that delivers 600 and then 400 ends with off at 1000.
            while (off < buffer.length && (n = fin.read(buffer, off, buffer.length - off)) > 0) {
                off += n;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed: a failed open leaves buffer null, while a
            // failure after allocation returns the array holding whatever was read.
            e.printStackTrace();
        }
        return buffer;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_firmware;
    }

    @Override
    public FirmwareContract.View createView() {
        return this;
    }

    @Override
    public void showData(List<DeviceListBean> list) {
        // The list is cleared and refilled rather than replaced, because the adapter and the click
        // handler both hold this same instance.
        this.list.clear();
        this.list.addAll(list);
        adapter.setNewData(this.list);
    }

    @Override
    public void updateSuccess(String deviceId) {
        //更新保存的灯具列表LampList中的版本号，并同步给SDK
        DeviceListBean deviceListBean = DeviceManager.getInstance().getDataBean(mContext,deviceId);
        DeviceInfoBean infoBean = deviceListBean.getDeviceInfo();
        // Storing the version as "v29" makes the adapter's check for "35" fail, so the upgraded
        // device's button is disabled after the reload below.
        infoBean.setSwVersion("v29");
        deviceListBean.setDeviceInfo(infoBean);
        DeviceManager.getInstance().updateDevice(mContext,deviceId,deviceListBean);
        // The stored device is updated first, so the list sent to the SDK and the reloaded list
        // both carry the new version.
        JXManager.getInstance().sendLampListToSdk(mContext);
        EventBus.getDefault().post(new LampEvent.ReFreshEvent());
        getPresenter().getDeviceList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the OTA listener added through the presenter in init, then calls autoConnect
        // with null on the mesh manager.
        JXManager.getInstance().removeOtaListener();
        JXManager.getInstance().getMeshManager().autoConnect(null);
    }

    private Function4<String, Integer, Number, Map<String, ? extends Object>, Unit> otaListener = new Function4<String, Integer, Number, Map<String, ? extends Object>, Unit>() {

        @Override
        public Unit invoke(String s, Integer integer, Number number, Map<String, ?> stringObjectMap) {
            return null;
        }


    };

}
