/*
 * Renders each saved device as a row with its nickname and an upgrade button. The button is
 * enabled only for devices that pass an activity, model and version check. A tap on an enabled
 * button is forwarded, with the row's layout position, to the callback set through setOnItemClick.
 */
package com.garvevel.yomolight.mvp.firmware;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class FirmwareAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {
    private onItemClick onItemClick;
    public FirmwareAdapter(List<DeviceListBean> list) {
        super(R.layout.item_recyclerview_firmware, list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DeviceListBean item) {
        TextView mTitle = helper.getView(R.id.tv_firmware_name);
        TextView mButton = helper.getView(R.id.tv_firmware_button);

        // When the name object is missing the title is not set, so a recycled row keeps its
        // earlier text; a missing nickname shows "无".
        if (item.getName() != null) {
            mTitle.setText(item.getName().getNickname() != null ? item.getName().getNickname() : "无");
        }

        if (item.getStates() != null) {

            // Passes only when activeFlags is non-null and non-zero.
            if(item.getStates().getActiveFlags()!=null && (item.getStates().getActiveFlags()==null || item.getStates().getActiveFlags()!=0)){
                // Enables the button only for model id 505 with a software version containing
                // "35". For example, a device with version "v35" qualifies, while one stored as
                // "v29" after an upgrade does not.
                if(item.getDeviceInfo().getModelId()!=null && item.getDeviceInfo().getModelId()==505 && item.getDeviceInfo().getSwVersion().contains("35")){
                    mButton.setSelected(true);
                    mButton.setClickable(true);
                    // A new listener is attached on each bind and reads the layout position at tap
                    // time, so it reports the row's current position.
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(onItemClick!=null){
                                onItemClick.onItemClick(helper.getLayoutPosition());
                            }
                        }
                    });

                }else{
                    // Every failing branch resets both flags, because a recycled row may still
                    // carry the enabled state of an earlier item.
                    mButton.setSelected(false);
                    mButton.setClickable(false);
                }
            }else{
                mButton.setSelected(false);
                mButton.setClickable(false);
            }
        } else {
            mButton.setSelected(false);
            mButton.setClickable(false);
        }

    }

    public interface onItemClick{
        void onItemClick(int position);
    }

    public void setOnItemClick(onItemClick onItemClick){
        this.onItemClick = onItemClick;
    }

}
