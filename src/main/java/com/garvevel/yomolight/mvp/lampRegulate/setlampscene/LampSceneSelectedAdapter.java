/*
 * Binds each device picked for a new scene to a list row with a status icon and its nickname,
 * choosing one of three looks from the device's state: offline, off or on. Offline and off rows
 * both use the grey colour and an unselected icon; only offline rows get the "(离线)" suffix after
 * the name.
 */
package com.garvevel.yomolight.mvp.lampRegulate.setlampscene;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

/**
 * Row adapter whose data list is owned by the caller and passed through to the base adapter.
 */
public class LampSceneSelectedAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {


    private Context context;

    public LampSceneSelectedAdapter(Context context, List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_set_lamp_scene_selected_devices, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        ImageView status = helper.getView(R.id.iv_scene_lamp_status);
        TextView tvName = helper.getView(R.id.tv_scene_selected_name);
        // A device counts as offline when it has no states at all, or when activeFlags is null or
        // 0; both paths give the same row.
        if (item.getStates() != null) {
            if (item.getStates().getActiveFlags() == null || (item.getStates().getActiveFlags() != null && item.getStates().getActiveFlags() == 0)) {
                status.setSelected(false);
                tvName.setText(String.format("%s(离线)", item.getName().getNickname()));
                tvName.setTextColor(context.getResources().getColor(R.color.black_99));
            } else {
                // A null getOn() falls into the else branch, so an online device with unknown
                // power shows as on, with a selected icon and green text; only an explicit false
                // shows as off.
                if (item.getStates().getOn() != null && !item.getStates().getOn()) {
                    status.setSelected(false);
                    tvName.setText(item.getName().getNickname());
                    tvName.setTextColor(context.getResources().getColor(R.color.black_99));
                } else {
                    status.setSelected(true);
                    tvName.setText(item.getName().getNickname());
                    tvName.setTextColor(context.getResources().getColor(R.color.green_p));
                }
            }
        }else {
            status.setSelected(false);
            tvName.setText(String.format("%s(离线)", item.getName().getNickname()));
            tvName.setTextColor(context.getResources().getColor(R.color.black_99));
        }

    }
}
