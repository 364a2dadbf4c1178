/*
 * Binds each DeviceListBean to a lamp row and gives the row one of three looks from its states. A
 * row is offline when states is absent or activeFlags is missing or zero. It is off when on is
 * explicitly false, and on otherwise, which also shows the brightness bar. Touches on the row and
 * on the MyProgressView go to optional listeners set by the host, each given the row's layout
 * position at the time of the touch. The switch icon instead toggles the lamp itself through
 * JXManager. The isOffline field is rewritten on every bind and read later in the same bind to
 * pick the row's long-press listener.
 */
package com.garvevel.yomolight.mvp.main.fragment_lamp;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.view.MyProgressView;

import java.util.List;

public class HomeLampAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Shared by all rows; it only carries the offline result from the state checks down to the
     * long-press wiring within one convert call.
     */
    private boolean isOffline = false;
    private long lastClickTime = 0;

    public HomeLampAdapter(List<DeviceListBean> list) {
        super(R.layout.item_recyclerview_lamp_binding, list);

    }


    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        ImageView ivSwitch = helper.getView(R.id.iv_lamp_status);
        // Each branch below sets the final selected state, so this default only stands until one
        // of them runs.
        ivSwitch.setSelected(true);
        TextView tvName = helper.getView(R.id.tv_lamp_name);
        RelativeLayout rlContainer = helper.getView(R.id.rl_item_lamp_binding);
        MyProgressView progress = helper.getView(R.id.view_lamp_progress);
        // A null states object gets the same offline look as a zero activeFlags value, in the
        // final else branch.
        if (item.getStates() != null) {
            // A missing or zero activeFlags value means the device is offline
            if (!(item.getStates().getActiveFlags() != null && (item.getStates().getActiveFlags() == null || item.getStates().getActiveFlags() != 0))) {
                isOffline = true;
                tvName.setText(String.format("%s(离线)", item.getName().getNickname()));
                tvName.setTextColor(mContext.getResources().getColor(R.color.black_99));
                ivSwitch.setSelected(false);
                rlContainer.setBackgroundResource(R.drawable.item_corner_gray_bg);
                progress.setVisibility(View.GONE);
            } else {
                isOffline = false;
                // Only an explicit false gives the off look; a null on value falls through to the
                // on look. Example: activeFlags 1 with on null gives white text, a selected switch
                // and a visible brightness bar.
                if (item.getStates().getOn() != null && !item.getStates().getOn()) {
                    tvName.setText(item.getName().getNickname());
                    tvName.setTextColor(mContext.getResources().getColor(R.color.black_99));
                    ivSwitch.setSelected(false);
                    rlContainer.setBackgroundResource(R.drawable.item_corner_gray_bg);
                    progress.setVisibility(View.GONE);
                } else {
                    tvName.setText(item.getName().getNickname());
                    tvName.setTextColor(mContext.getResources().getColor(R.color.white));
                    ivSwitch.setSelected(true);
                    rlContainer.setBackgroundResource(R.drawable.item_corner_gray_bg);
                    progress.setVisibility(View.VISIBLE);
                    // With no brightness reported, the bar's width is left as it was before this
                    // bind.
                    if (item.getStates().getBrightness() != null) {
                        progress.setWidth(item.getStates().getBrightness());
                    }
                }
            }
        } else {
            isOffline = true;
            tvName.setText(String.format("%s(离线)", item.getName().getNickname()));
            tvName.setTextColor(mContext.getResources().getColor(R.color.black_99));
            ivSwitch.setSelected(false);
            rlContainer.setBackgroundResource(R.drawable.item_corner_gray_bg);
            progress.setVisibility(View.GONE);
        }

        // Sends the opposite of the current on value; when states or on is null, the tap sends
        // nothing.
        ivSwitch.setOnClickListener((View v) -> {
            if (item.getStates() != null) {
                if (item.getStates().getOn() != null) {
                    if (item.getStates().getOn())
                        setOnOff(item.getDeviceId(), false);
                    else
                        setOnOff(item.getDeviceId(), true);
                }
            }
        });
        progress.setTonClickListener(new MyProgressView.TonClickListener() {
            @Override
            public void setOnClick() {
                if (tonClickListener != null) {
                    // The layout position is read when the click happens, not when the row was
                    // bound, so it matches the row's current place in the list.
                    tonClickListener.setOnClick(helper.getLayoutPosition());
                }
            }
        });

        progress.setTonLongClickListener(new MyProgressView.TonLongClickListener() {
            @Override
            public void setOnLongClick() {
                if (tonLongClickListener != null) {
                    tonLongClickListener.setOnLongClick(rlContainer, helper.getLayoutPosition());
                }
            }
        });

        // Offline rows report long presses to tonLongOffClickListener. Online rows report them to
        // tonLongClickListener, the same listener the progress bar's long press uses.
        if (isOffline) {
            rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (tonLongOffClickListener != null) {
                        tonLongOffClickListener.setOnLongClick(rlContainer, helper.getLayoutPosition());
                    }
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        } else {
            rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (tonLongClickListener != null) {
                        tonLongClickListener.setOnLongClick(rlContainer, helper.getLayoutPosition());
                    }
                    return false;
                }
            });
        }
        rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onShortClickListener != null) {
                    onShortClickListener.setOnClick(helper.getLayoutPosition());
                }

            }
        });
        progress.setOnProgressListener(new MyProgressView.onProgressListener() {
            @Override
            public void onProgress(int position) {
                if (onProgressListener != null)
                    onProgressListener.onProgress(helper.getLayoutPosition(), position);
            }
        });
    }

    private void setOnOff(String deviceId, boolean b) {
        // No callbacks are supplied for the on/off command, so this adapter does not update the
        // row itself after the toggle.
        JXManager.getInstance().getController().setOnOff(deviceId, b, null, null, null);
    }

    /**
     * Each listener below is optional; while it is null, the matching touch is dropped.
     */
    private TonClickListener tonClickListener;

    public void setTonClickListener(TonClickListener tonClickListener) {
        this.tonClickListener = tonClickListener;
    }

    public interface TonClickListener {
        void setOnClick(int position);
    }


    private TonLongClickListener tonLongClickListener;

    public void setTonLongClickListener(TonLongClickListener tonLongClickListener) {
        this.tonLongClickListener = tonLongClickListener;
    }

    public interface TonLongClickListener {
        void setOnLongClick(View view, int position);
    }

    private TonLongOffClickListener tonLongOffClickListener;

    public void setTonLongOffClickListener(TonLongOffClickListener tonLongOffClickListener) {
        this.tonLongOffClickListener = tonLongOffClickListener;
    }

    public interface TonLongOffClickListener {
        void setOnLongClick(View view, int position);
    }


    private OnShortClickListener onShortClickListener;

    public void setOnShortClickListener(OnShortClickListener onShortClickListener) {
        this.onShortClickListener = onShortClickListener;
    }

    public interface OnShortClickListener {
        void setOnClick(int position);
    }

    /**
     * Receives the row position first and the value reported by the bar second.
     */
    private onProgressListener onProgressListener;

    public void setOnProgressListener(HomeLampAdapter.onProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public interface onProgressListener {
        void onProgress(int position, int progress);
    }

}
