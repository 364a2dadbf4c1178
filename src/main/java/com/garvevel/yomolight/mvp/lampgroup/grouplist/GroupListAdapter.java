/*
 * Binds each device of the group to a list row and passes the row's gestures on to listeners set
 * by the screen. convert picks one of three looks from the device states: offline, on or off. The
 * status icon sends an on/off command directly through the device controller, while taps, long
 * presses and slider moves are handed out with the row's layout position, read when the gesture
 * happens. Every listener is optional, and a gesture whose listener is not set does nothing.
 */
package com.garvevel.yomolight.mvp.lampgroup.grouplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.view.MyProgressView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

public class GroupListAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {
    public GroupListAdapter(List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_group_list, data);
    }
    private boolean isOffline = false;


    @Override
    protected void convert(final BaseViewHolder helper, final DeviceListBean item) {
        // Selected by default, and a row keeps this state if item is null and the method returns
        // early.
        final ImageView ivStatus = helper.getView(R.id.iv_group_reset_status);
        ivStatus.setSelected(true);
        final TextView tv_group_reset_name = helper.getView(R.id.tv_group_reset_name);
        final RelativeLayout rl_item_group_reset_binding = helper.getView(R.id.rl_item_group_reset_binding);
        final MyProgressView view_group_reset_progress = helper.getView(R.id.view_group_reset_progress);
        if (item == null)
            return;
        // With no states at all the row is drawn as offline: the name gets an offline suffix, the
        // text and background turn grey and the slider is hidden.
        if (item.getStates() == null) {
            //未获取到状态
            isOffline = true;
            tv_group_reset_name.setText(String.format("%s(离线)", item.getName().getNickname()));
            tv_group_reset_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
            ivStatus.setSelected(false);
            rl_item_group_reset_binding.setBackgroundResource(R.drawable.item_corner_gray_bg);
            view_group_reset_progress.setVisibility(View.GONE);
        } else if (item.getStates().getActiveFlags() == null || (!(item.getStates().getActiveFlags() == null || item.getStates().getActiveFlags() != 0))) {
            //灯组不在线
            isOffline = true;
            // This branch is reached when the active flags are null or zero, for example a value
            // of 0, and the row looks the same as one for a device with no states.
            tv_group_reset_name.setText(String.format("%s(离线)", item.getName().getNickname()));
            tv_group_reset_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
            ivStatus.setSelected(false);
            rl_item_group_reset_binding.setBackgroundResource(R.drawable.item_corner_gray_bg);
            view_group_reset_progress.setVisibility(View.GONE);
        } else {
            isOffline = false;
            // A null on-value is treated as on, so the row stays lit and shows the slider, whose
            // width is set from the reported brightness.
            if (item.getStates().getOn() == null || item.getStates().getOn()) {
                tv_group_reset_name.setText(item.getName().getNickname());
                tv_group_reset_name.setTextColor(mContext.getResources().getColor(R.color.white));
                ivStatus.setSelected(true);
                rl_item_group_reset_binding.setBackgroundResource(R.color.white);
                view_group_reset_progress.setVisibility(View.VISIBLE);
                view_group_reset_progress.setWidth(item.getStates().getBrightness());
            } else {
                //灯组为关闭状态
                tv_group_reset_name.setText(item.getName().getNickname());
                tv_group_reset_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
                ivStatus.setSelected(false);
                rl_item_group_reset_binding.setBackgroundResource(R.drawable.item_corner_gray_bg);
                view_group_reset_progress.setVisibility(View.GONE);
            }
        }
        //灯组开关
        ivStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without states or an on-value the tap is ignored; otherwise the opposite of the
                // current value is sent. The row itself is not changed here and only shows the
                // switch once new data is bound.
                if(item.getStates() != null && item.getStates().getOn() != null){
                    if (item.getStates().getOn()) {
                        //点亮->熄灭 判断
                        setOnOff(item.getDeviceId(), false);
                    } else {
                        //熄灭->点亮
                        setOnOff(item.getDeviceId(), true);
                    }
                }
            }
        });
        view_group_reset_progress.setTonClickListener(new MyProgressView.TonClickListener() {
            @Override
            public void setOnClick() {
                if (tonClickListener != null) {
                    // getLayoutPosition is read at tap time rather than captured when the row is
                    // bound, so the position matches where the row is drawn now.
                    tonClickListener.setOnClick(helper.getLayoutPosition());
                }
            }
        });
        //长按带弹框
        view_group_reset_progress.setTonLongClickListener(new MyProgressView.TonLongClickListener() {
            @Override
            public void setOnLongClick() {
                if (tonLongClickListener != null) {
                    // The row layout, not the slider, is passed as the anchor, so the popup lines
                    // up with the whole row whichever long press opened it.
                    tonLongClickListener.setOnLongClick(rl_item_group_reset_binding, helper.getLayoutPosition());
                }
            }
        });
        rl_item_group_reset_binding.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tonLongOffClickListener != null) {
                    tonLongOffClickListener.setOnLongClick(rl_item_group_reset_binding, helper.getLayoutPosition());
                }
                // Returning true consumes the long press, so releasing the press does not
                // also fire the row's click listener set below.
                return true;
            }
        });
        rl_item_group_reset_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShortClickListener != null) {
                    onShortClickListener.setOnClick(helper.getLayoutPosition());
                }
            }
        });
        //进度条的滑动监听
        view_group_reset_progress.setOnProgressListener(new MyProgressView.onProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(helper.getLayoutPosition(), progress);
                }
            }
        });

    }

    /**
     * 设置开关状态
     *
     * @param deviceId 设备id
     * @param onOff    开为true ,关为false
     */
    private void setOnOff(String deviceId, boolean onOff) {
        // The first callback only logs its string, and the last one gets a state code that is
        // compared with the finished state; neither callback changes the list.
        JXManager.getInstance().getController().setOnOff(deviceId, onOff, null, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                LogUtils.d("-------" + s);
                return null;
            }
        }, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                LogUtils.d("----开关---" + integer);
                if(integer == FinishStates.Finish.getState()){
                    //开关状态发生变化
                }
                return null;
            }
        });
    }

    /**
     * A tap on the row; the screen checks here that the device is online before opening it.
     */
    public interface OnShortClickListener {
        void setOnClick(int position);
    }

    private OnShortClickListener onShortClickListener;

    public void setOnShortClickListener(OnShortClickListener onShortClickListener) {
        this.onShortClickListener = onShortClickListener;
    }

    /**
     * A tap on the slider area.
     */
    public interface TonClickListener {
        void setOnClick(int position);
    }

    private TonClickListener tonClickListener;

    public void setTonClickListener(TonClickListener tonClickListener) {
        this.tonClickListener = tonClickListener;
    }

    //长按操作
    public interface TonLongClickListener {
        /**
         * A long press on the slider, given the row layout as its view.
         */
        void setOnLongClick(View view, int position);
    }

    private TonLongClickListener tonLongClickListener;

    public void setTonLongClickListener(TonLongClickListener tonLongClickListener) {
        this.tonLongClickListener = tonLongClickListener;
    }

    //长按操作
    public interface TonLongOffClickListener {
        /**
         * A long press on the row background, given the same view argument as the slider's long
         * press.
         */
        void setOnLongClick(View view, int position);
    }

    private TonLongOffClickListener tonLongOffClickListener;

    public void setTonLongOffClickListener(TonLongOffClickListener tonLongOffClickListener) {
        this.tonLongOffClickListener = tonLongOffClickListener;
    }

    private onProgressListener onProgressListener;

    /**
     * Receives slider moves together with the row position; the value is the slider's own
     * progress, which the screen sends as the brightness.
     */
    public interface onProgressListener {
        void onProgress(int position, int progress);
    }

    public void setOnProgressListener(onProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

}
