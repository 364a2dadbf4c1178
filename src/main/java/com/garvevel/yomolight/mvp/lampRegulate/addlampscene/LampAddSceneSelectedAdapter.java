/*
 * Binds each device of a scene to a row with a status icon and a name. The row shows offline when
 * states are missing or activeFlags is null or 0, grey when the lamp is switched off, and green
 * with the icon selected otherwise.
 */
package com.garvevel.yomolight.mvp.lampRegulate.addlampscene;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class LampAddSceneSelectedAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {
    /**
     * Used only to resolve colour resources.
     */
    private Context context;

    public LampAddSceneSelectedAdapter(Context context, List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_set_lamp_scene_selected_devices, data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceListBean deviceListBean) {
        ImageView iv_lamp_scene_status = baseViewHolder.getView(R.id.iv_scene_lamp_status);
        TextView tv_lamp_scene_name = baseViewHolder.getView(R.id.tv_scene_selected_name);

        // activeFlags is checked before on. A lamp with on true but activeFlags 0 still shows with
        // the offline suffix and grey text.
        if (deviceListBean.getStates() != null) {
            if (deviceListBean.getStates().getActiveFlags() == null
                    || (deviceListBean.getStates().getActiveFlags() != null
                    && deviceListBean.getStates().getActiveFlags() == 0)) {
                iv_lamp_scene_status.setSelected(false);
                tv_lamp_scene_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
                tv_lamp_scene_name.setTextColor(context.getResources().getColor(R.color.black_99));
            } else if (deviceListBean.getStates().getOn() != null && !deviceListBean.getStates().getOn()) {
                iv_lamp_scene_status.setSelected(false);
                tv_lamp_scene_name.setText(deviceListBean.getName().getNickname());
                tv_lamp_scene_name.setTextColor(context.getResources().getColor(R.color.black_99));
            } else {
                iv_lamp_scene_status.setSelected(true);
                tv_lamp_scene_name.setText(deviceListBean.getName().getNickname());
                tv_lamp_scene_name.setTextColor(context.getResources().getColor(R.color.green_p));
            }
        } else {
            // A device with no states at all is drawn the same way as an offline one.
            iv_lamp_scene_status.setSelected(false);
            tv_lamp_scene_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
            tv_lamp_scene_name.setTextColor(context.getResources().getColor(R.color.black_99));
        }
    }
}
