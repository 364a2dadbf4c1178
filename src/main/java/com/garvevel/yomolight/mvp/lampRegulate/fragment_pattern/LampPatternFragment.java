/*
 * Lists lighting presets for one lamp and applies the one tapped. init reads deviceId and modeId
 * and asks the presenter for presets. showData stores them, requests the lamp's stored state and
 * installs the click handler. showDeviceBean then highlights the preset whose brightness and
 * colour temperature both match that state. A tap on an unselected preset shows a loading dialog
 * and sends brightness, then colour temperature. A refresh event reloads the list, which runs the
 * matching again and closes the dialog once a preset matches.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.R;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.bean.PatternInfo;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.JXManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LampPatternFragment extends BaseLazyFragment<LampPatternContract.View, LampPatternContract.Presenter> implements LampPatternContract.View {

    /**
     * Assigned in init from the fragment_pattern layout.
     */
    RecyclerView recyclerView;

    private LampPatternAdapter patternAdapter;
    private List<PatternInfo> infoList;
    private int modeId;//selects which pattern set the presenter supplies
    private String deviceId;
    /**
     * Kept so that taps are ignored while it is added and so showDeviceBean can close it after a
     * match.
     */
    private LoadingDialog dialog;
    /**
     * The lamp's current brightness and colour temperature, compared with each preset in
     * showDeviceBean.
     */
    private int brightness;
    private int color;

    @Override
    public LampPatternContract.Presenter createPresenter() {
        return new LampPatternPresenter(mActivity);
    }

    @Override
    public void init(View rootView) {
        // Needed to receive ReFreshEvent on the main thread; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        // Without arguments deviceId stays null and modeId stays 0, so the presenter returns its
        // non-505 preset set.
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            modeId = getArguments().getInt("modeId");
        }
        infoList = new ArrayList<>();
        patternAdapter = new LampPatternAdapter(infoList);
        recyclerView = rootView.findViewById(R.id.recycler_pattern);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setAdapter(patternAdapter);
        LogUtils.d("-------类型----" + modeId);
        getPresenter().getData(modeId);
    }

    @Override
    public void showDeviceBean(DeviceListBean deviceListBean) {
        brightness = deviceListBean.getStates().getBrightness();
        color = deviceListBean.getStates().getColor().getTemperature();
        // Cleared first so that no row stays highlighted when nothing matches; if several presets
        // match, the loop does not stop and the last one wins.
        patternAdapter.setSelected(-1);
        for (int i = 0; i < infoList.size(); i++) {
            if (brightness == infoList.get(i).getBrightness() && color == infoList.get(i).getColor()) {
                patternAdapter.setSelected(i);
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismiss();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshEvent(LampEvent.ReFreshEvent reFreshEvent) {
        getPresenter().getData(modeId);
    }

    @Override
    public void showData(List<PatternInfo> data) {
        // Replaces infoList so showDeviceBean compares against the current presets, which are the
        // same list the adapter now shows.
        this.infoList = data;
        patternAdapter.setNewData(data);
        getPresenter().getDeviceBean(deviceId);
        // Installed again on every showData call, replacing the previous listener so the captured
        // data is always the latest list.
        patternAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the row that is already highlighted does nothing.
                if (!patternAdapter.isSelected(position)) {
                    // A second tap while a dialog is still added is dropped, so only one command
                    // pair runs at a time.
                    if (dialog != null && dialog.isAdded()){
                        return;
                    }
                    dialog = new LoadingDialog();
                    dialog.setTimer(true);
                    dialog.setTips("模式设置中,请稍后...");
                    dialog.show(mActivity.getSupportFragmentManager(), "单灯模式");
                    setBrightnessColor(position, data);
                }
            }
        });
    }

    /**
     * Sends the two commands in order: colour temperature goes out only after brightness reports
     * Finish, and is never sent if brightness reports anything else.
     */
    private void setBrightnessColor(final int position, final List<PatternInfo> data) {
        JXManager.getInstance().getController().setBrightness(deviceId,
                data.get(position).getBrightness(),
                null,
                null,
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        if (integer == FinishStates.Finish.getState()) {
                            JXManager.getInstance().getController()
                                    .setColorTemperature(deviceId, data.get(position).getColor(), null, null, null);
                        }
                        return null;
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The argument keys must match those read in init.
     */
    public static LampPatternFragment newInstance(String deviceId, int modeId) {
        LampPatternFragment baseUpInFragment = new LampPatternFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putInt("modeId", modeId);
        baseUpInFragment.setArguments(bundle);
        return baseUpInFragment;
    }

    @Override
    public LampPatternContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        // The layout must contain recycler_pattern, which init looks up.
        return com.garvevel.yomolight.R.layout.fragment_pattern;
    }


}
