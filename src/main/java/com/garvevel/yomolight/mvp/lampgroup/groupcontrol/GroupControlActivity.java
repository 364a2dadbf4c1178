/*
 * Shows and controls one lamp group. On start it reads the title and groupId extras and asks the
 * presenter for the group's state, which comes back through showGroupData and sets the switch and
 * both sliders at once. Each later refresh event asks again through getGroupData2; that answer
 * arrives in showGroupData2, where background threads move the sliders step by step through two
 * main-thread handlers. User actions go the other way: the switch and the end of a slider drag
 * send on/off, brightness or color-temperature commands for groupId through the JXManager
 * controller.
 */
package com.garvevel.yomolight.mvp.lampgroup.groupcontrol;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telbevan.iot.api.FinishStates;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.JXManager;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupControlActivity extends BaseListenerActivity<GroupControlContract.View, GroupControlContract.Presenter> implements GroupControlContract.View {

    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.seekbar_brightness)
    SeekBar seekbar_brightness;
    @BindView(R.id.tv_brightness)
    TextView tv_brightness;
    @BindView(R.id.seekbar_color_temperature)
    SeekBar seekbar_color_temperature;
    @BindView(R.id.tv_color_temperature)
    TextView tv_color_temperature;
    @BindView(R.id.iv_lamp_group_switch_button)
    ImageView iv_lamp_group_switch_button;

    /**
     * Last on/off state reported by the presenter. The switch sends its opposite, so this only
     * changes when showGroupData or showGroupData2 runs again.
     */
    private boolean isOn = false;

    private String title;
    private String groupId;

    @Override
    public GroupControlContract.Presenter createPresenter() {
        return new GroupControlPresenter(this);
    }

    @Override
    public GroupControlContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_control;
    }

    @Override
    protected void init() {
        /**注册EventBus**/
        EventBus.getDefault().register(this);

        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();

        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("groupId");
        tv_title.setText(title);

        ll_back.setVisibility(View.VISIBLE);

        // The presenter answers synchronously through showGroupData before the slider listeners
        // below are attached, so this first setProgress does not reach onProgressChanged.
        getPresenter().getGroupData(groupId);

        regulateBrightness();
        regulateColorTemperature();
    }

    /**
     * If the group is offline (isOnLight true), the switch becomes unclickable and deselected;
     * otherwise it is clickable and selected exactly when isOn is true. Slider values jump
     * straight to b and t.
     */
    @Override
    public void showGroupData(boolean isOnLight, boolean isOnly, boolean isOn, boolean isSameStatus, int b, int t) {
        if (isOnLight) {
            iv_lamp_group_switch_button.setClickable(false);
            iv_lamp_group_switch_button.setSelected(false);
        } else {
            iv_lamp_group_switch_button.setClickable(true);
            if (isOnly) {
                if (isOn) {
                    isOn = true;
                    iv_lamp_group_switch_button.setSelected(true);
                } else {
                    isOn = false;
                    iv_lamp_group_switch_button.setSelected(false);
                }
            } else {
                if (isOn) {
                    isOn = true;
                    iv_lamp_group_switch_button.setSelected(true);
                } else {
                    isOn = false;
                    iv_lamp_group_switch_button.setSelected(false);
                }
            }
        }
        // The label is written here because the listener that would normally update it is not
        // attached yet on the first load.
        tv_brightness.setText(String.format("%d%%",b));
        seekbar_brightness.setProgress(b);
        tv_color_temperature.setText(String.format("%d%%",t));
        seekbar_color_temperature.setProgress(t);
        this.isOn = isOn;
    }

    /**
     * The switch is handled as in showGroupData, but each slider glides to its new value. With the
     * brightness bar at 40 and b = 45 this calls start(true, 45); at 50 it calls start(false, 45).
     * Equal values take the decreasing branch and post the single value.
     */
    @Override
    public void showGroupData2(boolean isOnLight, boolean isOnly, boolean isOn, boolean isSameStatus, int b, int t) {
        if (isOnLight) {
            iv_lamp_group_switch_button.setClickable(false);
            iv_lamp_group_switch_button.setSelected(false);
        } else {
            iv_lamp_group_switch_button.setClickable(true);
            if (isOnly) {
                if (isOn) {
                    isOn = true;
                    iv_lamp_group_switch_button.setSelected(true);
                } else {
                    isOn = false;
                    iv_lamp_group_switch_button.setSelected(false);
                }
            } else {
                if (isOn) {
                    isOn = true;
                    iv_lamp_group_switch_button.setSelected(true);
                } else {
                    isOn = false;
                    iv_lamp_group_switch_button.setSelected(false);
                }
            }
        }
        // The label shows the target at once, then onProgressChanged rewrites it at each animation
        // step until the bar reaches b.
        tv_brightness.setText(String.format("%d%%",b));
        if(seekbar_brightness.getProgress()<b){
            start(true,b);
        }else{
            start(false,b);
        }
        tv_color_temperature.setText(String.format("%d%%",t));
        if(seekbar_color_temperature.getProgress()<t){
            startt(true,t);
        }else{
            startt(false,t);
        }

        this.isOn = isOn;
    }

    /** Id of the latest slider animation run; messages and threads from older runs are ignored. */
    private volatile int brightnessRun = 0;
    /**
     * Plays the same role as brightnessRun for the color-temperature slider. Volatile so a worker
     * thread's loop condition sees a newer id written on the main thread.
     */
    private volatile int temperatureRun = 0;

    /**
     * Created on the main thread with no explicit Looper, so messages are handled there, where
     * setProgress must run. msg.what carries the progress value and msg.arg1 the run.
     */
    private Handler mHandlerb = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != brightnessRun) return;
            int b = msg.what;
            seekbar_brightness.setProgress(b);
        }
    };

    /**
     * Counterpart of mHandlerb for the color-temperature slider, checked against temperatureRun.
     */
    private Handler mHandlert = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 != temperatureRun) return;
            int t = msg.what;
            seekbar_color_temperature.setProgress(t);
        }
    };

    /**
     * Incrementing brightnessRun ends any older thread's loop and makes mHandlerb drop that
     * thread's queued messages, so two animations never fight over the bar. The new thread steps
     * one unit every 3 ms from the bar's current progress to b inclusive. From 40 to 45 it posts
     * 40, 41, 42, 43, 44, 45 over about 18 ms.
     */
    private void start(boolean isadd,int b){
        final int run = ++brightnessRun;
        new Thread() {//定义子线程的内容
            public void run() {
                if(isadd){
                    int sd = seekbar_brightness.getProgress();
                    for (int i = sd;i<=b && run == brightnessRun;i++){
                        mHandlerb.obtainMessage(i, run, 0).sendToTarget();
                        SystemClock.sleep(3);
                    }
                }else{
                    int sd = seekbar_brightness.getProgress();
                    for (int i = sd;i>=b && run == brightnessRun;i--){
                        mHandlerb.obtainMessage(i, run, 0).sendToTarget();
                        SystemClock.sleep(3);
                    }
                }
            };
        }.start();
    }
    /**
     * Same stepping as start, for the color-temperature bar, using temperatureRun and mHandlert.
     */
    private void startt(boolean isadd,int b){
        final int run = ++temperatureRun;
        new Thread() {//定义子线程的内容
            public void run() {
                if(isadd){
                    int sd = seekbar_color_temperature.getProgress();
                    for (int i = sd;i<=b && run == temperatureRun;i++){
                        mHandlert.obtainMessage(i, run, 0).sendToTarget();
                        SystemClock.sleep(3);
                    }
                }else{
                    int sd = seekbar_color_temperature.getProgress();
                    for (int i = sd;i>=b && run == temperatureRun;i--){
                        mHandlert.obtainMessage(i, run, 0).sendToTarget();
                        SystemClock.sleep(3);
                    }
                }
            };
        }.start();
    }

    /**
     * The switch sends the opposite of the last reported isOn. isOn is not changed here, so a
     * second tap before the next report sends the same command again.
     */
    @OnClick({R.id.ll_back, R.id.iv_lamp_group_switch_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_lamp_group_switch_button:
                if (isOn) {
                    setOnOff(false);
                } else {
                    setOnOff(true);
                }
                break;
        }
    }

    /**
     * Runs on the main thread, which showGroupData2 needs for its view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reFreshEvent(LampEvent.ReFreshEvent event) {
        LogUtils.d("---组控界面---");
        getPresenter().getGroupData2(groupId);
    }

    //群组开关灯操作
    private void setOnOff(boolean onOff) {
        JXManager.getInstance().getController().setOnOff(groupId, onOff, null, null, result -> {
            if (result == FinishStates.Finish.getState()) {
                LogUtils.d("---组开关灯成功---");
            }
            return null;
        });
    }

    //调节亮度
    private void regulateBrightness() {
        // onProgressChanged runs for drags and for programmatic setProgress, so the label follows
        // the animation too. The command is sent only in onStopTrackingTouch, once per drag with
        // the final value. Animation steps never send one, because setProgress does not start or
        // stop touch tracking.
        seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_brightness.setText(String.format("%d%%",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                JXManager.getInstance().getController().setBrightness(groupId, progress, null, null, null);
            }
        });
    }

    //调节色温
    private void regulateColorTemperature() {
        // Same pattern as regulateBrightness, for color temperature.
        seekbar_color_temperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_color_temperature.setText(String.format("%d%%",progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                LogUtils.d("---色温1---" + progress);
                JXManager.getInstance().getController().setColorTemperature(groupId, progress, null, null, null);
            }
        });
    }

    /**
     * Unregistering stops EventBus from delivering refresh events to a destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
