/*
 * Lets the user read and change one lamp's on/off state, brightness and colour temperature, and
 * pick a scene to save it into. init reads deviceId and modeId from the arguments built by
 * newInstance, asks the presenter for the stored state, and only then installs the seek bar
 * listeners. Taps and finished drags send values straight to the JXManager controller, while a
 * LampEvent.ReFreshEvent makes the presenter answer through showDeviceData2, which animates each
 * bar toward its new value. The animations run on worker threads that post one step at a time to
 * mHandlerb and mHandlert; brightnessRun and temperatureRun number them so only the newest moves a
 * bar.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.dialog.PatternSelectDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.lampRegulate.addlampscene.AddLampToSceneActivity;
import com.garvevel.yomolight.mvp.lampRegulate.setlampscene.SetLampSceneActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LampRegulateFragment extends BaseLazyFragment<LampRegulateContract.View,LampRegulateContract.Presenter> implements LampRegulateContract.View{
    /**
     * Filled in by LampRegulateFragment_ViewBinding, which also routes taps on the switch, save
     * and plus/minus controls to onClick.
     */
    SeekBar seekbar_brightness;
    TextView tv_brightness;
    SeekBar seekbar_color_temperature;
    TextView tv_color_temperature;
    ImageView iv_lamp_switch_button;
    TextView tv_save_to_pattern;

    /**
     * Read from the arguments in init; stays null when the fragment has no arguments.
     */
    private String deviceId;
    /**
     * Selects the brightness floor enforced while dragging: 5 when this is 505, otherwise 1; it is
     * 0 without arguments.
     */
    private int modeId;
    /**
     * Last on state reported by the presenter; onClick sends its opposite, and only showDeviceData
     * or showDeviceData2 change it, so a tap does not flip it locally.
     */
    private boolean isOn =false;
    /** the number of each bar's latest animation: steps of an older one that come late are dropped */
    private int brightnessRun, temperatureRun;

    /**
     * Stores the id and mode under the keys init reads back; arguments set this way are restored
     * when Android recreates the fragment.
     */
    public static LampRegulateFragment newInstance(String deviceId,int modeId) {
        LampRegulateFragment jdLampRegulateFragment = new LampRegulateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("deviceId", deviceId);
        bundle.putInt("modeId", modeId);
        jdLampRegulateFragment.setArguments(bundle);
        return jdLampRegulateFragment;
    }

    @Override
    public LampRegulateContract.Presenter createPresenter() {
        // The host activity serves as the Context the presenter passes to DeviceManager.
        return new LampRegulatePresenter(mActivity);
    }

    @Override
    public void init(View view) {
        // Paired with the unregister in onDestroy; while registered, reFreshEvent receives
        // LampEvent.ReFreshEvent.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceId");
            modeId = getArguments().getInt("modeId");
        }
        // getData answers synchronously through showDeviceData before the listeners below are
        // installed, so that first setProgress triggers no listener and showDeviceData writes the
        // labels itself.
        getPresenter().getData(deviceId);
        regulateBrightness();
        regulateColorTemperature();
    }

    @Override
    public LampRegulateContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_regulate;
    }

    @Override
    public void showDeviceData(boolean isOffLine, boolean isOn, int brightness, int temperature) {
        // Offline: the switch is locked and unselected, and both bars and labels read 0 whatever
        // values arrive; online: values go to the bars at once and the switch is selected only
        // when the lamp is on.
        this.isOn =isOn;
        if(isOffLine){
            iv_lamp_switch_button.setClickable(false);
            iv_lamp_switch_button.setSelected(false);
            tv_brightness.setText("0%");
            seekbar_brightness.setProgress(0);
            tv_color_temperature.setText("0%");
            seekbar_color_temperature.setProgress(0);
        }else{
            iv_lamp_switch_button.setClickable(true);
            tv_brightness.setText(String.format("%s%%", brightness));
            seekbar_brightness.setProgress(brightness);
            tv_color_temperature.setText(String.format("%s%%", temperature));
            seekbar_color_temperature.setProgress(temperature);
            if(isOn){
                iv_lamp_switch_button.setSelected(true);
            }else{
                iv_lamp_switch_button.setSelected(false);
            }
        }
    }

    @Override
    public void showDeviceData2(boolean isOffLine, boolean isOn, int brightness, int temperature) {
        this.isOn =isOn;
        // Bumping both run numbers makes any animation still posting steps stale, so it cannot
        // move the bars away from 0 after this.
        if(isOffLine){
            brightnessRun++;
            temperatureRun++;
            iv_lamp_switch_button.setClickable(false);
            iv_lamp_switch_button.setSelected(false);
            tv_brightness.setText("0%");
            seekbar_brightness.setProgress(0);
            tv_color_temperature.setText("0%");
            seekbar_color_temperature.setProgress(0);
        }else{
            iv_lamp_switch_button.setClickable(true);
            tv_brightness.setText(String.format("%s%%", brightness));
            // Direction comes from the bar's current position; equal values take the downward
            // branch, which posts a single step at the target. Each step changes the progress and
            // the bar listener rewrites the label, so the label counts along and ends on the
            // target set above.
            if(seekbar_brightness.getProgress()<brightness){
                startb(true,brightness);
            }else {
                startb(false,brightness);
            }

            tv_color_temperature.setText(String.format("%s%%", temperature));
            if(seekbar_color_temperature.getProgress()<temperature){
                startt(true,temperature);
            }else {
                startt(false,temperature);
            }

            if(isOn){
                iv_lamp_switch_button.setSelected(true);
            }else{
                iv_lamp_switch_button.setSelected(false);
            }
        }
    }

    /**
     * Starts a worker thread that posts every integer from the bar's current progress to
     * tagtbrightness inclusive, 3 ms apart, all tagged with one run number. Example: from 40 up to
     * 43 it posts 40, 41, 42, 43; from 43 down to 40 it posts 43, 42, 41, 40. A thread keeps
     * posting after a newer run starts; mHandlerb drops its steps.
     */
    private void startb(boolean isadd, int tagtbrightness) {
        // Pre-increment makes this run's number the new brightnessRun, so messages from any
        // earlier thread no longer match it.
        final int run = ++brightnessRun;
        new Thread(){
            @Override
            public void run() {
                if(isadd){
                    int brightness = seekbar_brightness.getProgress();
                    while (brightness<=tagtbrightness){
                        int i = brightness;
                        // what carries the progress value and arg1 the run number that mHandlerb
                        // checks.
                        mHandlerb.sendMessage(mHandlerb.obtainMessage(i, run, 0));
                        SystemClock.sleep(3);
                        i++;
                        brightness=i;
                    }
                }else{
                    int brightness = seekbar_brightness.getProgress();
                    while (brightness>=tagtbrightness){
                        int i = brightness;
                        mHandlerb.sendMessage(mHandlerb.obtainMessage(i, run, 0));
                        SystemClock.sleep(3);
                        i--;
                        brightness=i;
                    }

                }

            }
        }.start();

    }

    /**
     * Same stepping as startb, applied to the colour temperature bar, reported through mHandlert
     * and numbered with temperatureRun.
     */
    private void startt(boolean isadd, int tagttemperature) {
        final int run = ++temperatureRun;
        new Thread(){
            @Override
            public void run() {
                if(isadd){
                    int temperature = seekbar_color_temperature.getProgress();
                    while (temperature<=tagttemperature){
                        int i = temperature;
                        mHandlert.sendMessage(mHandlert.obtainMessage(i, run, 0));
                        SystemClock.sleep(3);
                        i++;
                        temperature=i;
                    }
                }else{
                    int temperature = seekbar_color_temperature.getProgress();
                    while (temperature>=tagttemperature){
                        int i = temperature;
                        mHandlert.sendMessage(mHandlert.obtainMessage(i, run, 0));
                        SystemClock.sleep(3);
                        i--;
                        temperature=i;
                    }

                }

            }
        }.start();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * msg.what carries the progress value, msg.arg1 the number of the animation that sent it.
     */
    private Handler mHandlerb = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int brightness = msg.what;
            // A step is applied only if no newer animation or offline update has started since it
            // was posted.
            if (msg.arg1 == brightnessRun) {
                seekbar_brightness.setProgress(brightness);
            }
        }
    };
    private Handler mHandlert = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int temperature = msg.what;
            // Stale steps from an earlier temperature animation are ignored here in the same way.
            if (msg.arg1 == temperatureRun) {
                seekbar_color_temperature.setProgress(temperature);
            }

        }
    };

    @Override
    public void showSceneSceneData(List<DeviceListBean> beanList) {
        LogUtils.d("----scenscen-----"+beanList.size());
        PatternSelectDialog patternSelectDialog = new PatternSelectDialog();
        patternSelectDialog.setTitle("保存至场景");
        patternSelectDialog.setBeanList(beanList);
        patternSelectDialog.show(mActivity.getSupportFragmentManager(), "保存至场景");
        patternSelectDialog.setOnBuildClickListener(new PatternSelectDialog.onBuildClickListener() {
            @Override
            public void onClick() {
                startActivity(new Intent(mActivity, SetLampSceneActivity.class).putExtra("deviceId", deviceId));
                patternSelectDialog.dismiss();
            }
        });
        patternSelectDialog.setOnItemClickListener(new PatternSelectDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                patternSelectDialog.dismiss();
                // The chosen scene entry's own deviceId is what travels as sceneId.
                startActivity(new Intent(mActivity, AddLampToSceneActivity.class).putExtra("deviceId", deviceId).putExtra("scene_name", beanList.get(position).getName().getNickname()).putExtra("sceneId",beanList.get(position).getDeviceId()));
            }
        });
    }

    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.iv_lamp_switch_button:
                // Sends the opposite of the last reported state; the button's look and isOn change
                // only when device data is shown again.
                if(isOn){
                    setOnOff(false);

                }else{
                    setOnOff(true);

                }
                break;
            case R.id.ll_reduce_brightness:
                // Steps down by 5 but not below 5: from 12 it goes to 7, while from 10 or 8 the
                // result would be 5 or less, so 5 is sent and set.
                if(seekbar_brightness.getProgress()-5>5){
                    seekbar_brightness.setProgress(seekbar_brightness.getProgress()-5);
                    JXManager.getInstance().getController().setBrightness(deviceId, seekbar_brightness.getProgress(), null, null,null);
                }else{
                    JXManager.getInstance().getController().setBrightness(deviceId, 5, null, null,null);
                    seekbar_brightness.setProgress(5);
                }
                break;
            case R.id.ll_rise_brightness:
                // SeekBar.setProgress clamps to the bar's range, so reading getProgress afterwards
                // sends the clamped value rather than progress plus 5.
                seekbar_brightness.setProgress(seekbar_brightness.getProgress()+5);
                JXManager.getInstance().getController().setBrightness(deviceId, seekbar_brightness.getProgress(), null, null,null);
                break;
            case R.id.iv_reduce_color:
                // No floor apart from the bar's own minimum, which clamps the value before it is
                // sent.
                seekbar_color_temperature.setProgress(seekbar_color_temperature.getProgress()-5);
                JXManager.getInstance().getController().setColorTemperature(deviceId, seekbar_color_temperature.getProgress(), null, null,null);
                break;
            case R.id.iv_rise_color:
                seekbar_color_temperature.setProgress(seekbar_color_temperature.getProgress()+5);
                JXManager.getInstance().getController().setColorTemperature(deviceId, seekbar_color_temperature.getProgress(), null, null,null);
                break;
            case R.id.tv_save_to_pattern:
                //保存到场景
                startActivity(new Intent(mActivity, SetLampSceneActivity.class).putExtra("deviceId", deviceId));
                break;
        }
    }
    //接收
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshEvent(LampEvent.ReFreshEvent event) {
        getPresenter().getData2(deviceId);
    }
    /**
     * The completion callback only logs when the reported state equals FinishStates.Finish, and
     * returns null as its Unit result.
     */
    private void setOnOff(boolean isOnOff) {
        JXManager.getInstance().getController().setOnOff(deviceId, isOnOff, null, null,
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(final Integer it) {
                        if (it.intValue() == FinishStates.Finish.getState()) {
                            LogUtils.d("------开关灯成功");
                        }
                        return null;
                    }
                });
    }

    /**
     * 调节亮度
     */
    private void regulateBrightness() {
        // A user drag below the floor (5 when modeId is 505, else 1) is pulled back to the floor
        // and the label shows the floor; at or above it, and for every programmatic change such as
        // animation steps, the bar is enabled and the label shows the value. Example: modeId 505,
        // dragging to 3 shows 5%, dragging to 30 shows 30%.
        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    if (modeId == 505) {
                        if (i < 5) {
                            seekBar.setClickable(false);
                            seekBar.setEnabled(false);
                            seekBar.setSelected(false);
                            seekBar.setFocusable(false);
                            seekBar.setProgress(5);
                            tv_brightness.setText(String.format("%d%%",5));
                        } else {
                            seekBar.setClickable(true);
                            seekBar.setEnabled(true);
                            seekBar.setSelected(true);
                            seekBar.setFocusable(true);
                            tv_brightness.setText(String.format("%d%%", i));
                        }
                    } else {
                        if (i < 1) {
                            seekBar.setClickable(false);
                            seekBar.setEnabled(false);
                            seekBar.setSelected(false);
                            seekBar.setFocusable(false);
                            seekBar.setProgress(1);
                            tv_brightness.setText(String.format("%d%%",1));
                        } else {
                            seekBar.setClickable(true);
                            seekBar.setEnabled(true);
                            seekBar.setSelected(true);
                            seekBar.setFocusable(true);
                            tv_brightness.setText(String.format("%d%%", i));
                        }
                    }
                }else {
                    seekBar.setClickable(true);
                    seekBar.setEnabled(true);
                    seekBar.setSelected(true);
                    seekBar.setFocusable(true);
                    tv_brightness.setText(String.format("%d%%", i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sending only when the finger lifts turns a whole drag into one command carrying
                // its final value.
                JXManager.getInstance().getController().setBrightness(deviceId, seekBar.getProgress(), null, null,null);
            }
        });
    }

    /**
     * 调节色温
     */
    private void regulateColorTemperature() {
        seekbar_color_temperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Updates on every change, user or programmatic, so animation steps and button
                // taps keep the label matched to the bar.
                tv_color_temperature.setText(String.format("%d%%", i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // As with brightness, one command per drag, carrying the value where the finger
                // lifted.
                JXManager.getInstance().getController().setColorTemperature(deviceId, seekBar.getProgress(), null, null,null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in init so the fragment stops receiving refresh events.
        EventBus.getDefault().unregister(this);
    }
}
