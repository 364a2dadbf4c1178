/*
 * Shows each lamp in the scene as a row with a status icon and its nickname. Online lamps are
 * green when on and grey when off; offline lamps are grey with an offline suffix. The activity
 * hands its own list to the constructor.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenealarm;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class ResetSceneSelectedAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Used only to resolve row text colours.
     */
    private Context context;

    public ResetSceneSelectedAdapter(Context context, List<DeviceListBean> beanList) {
        super(R.layout.item_recyclerview_scene_selected_devices, beanList);
        this.context = context;
    }


    @Override
    protected void convert(BaseViewHolder baseViewHolder, DeviceListBean lampListBean) {
        ImageView iv = baseViewHolder.getView(R.id.iv_scene_lamp_status);
        TextView tv = baseViewHolder.getView(R.id.tv_scene_selected_name);

        // Online only when active flags are present and non-zero
        if (lampListBean.getStates() != null
                && lampListBean.getStates().getActiveFlags() != null
                && lampListBean.getStates().getActiveFlags() != 0) {
            // A missing on flag counts as on, so an online lamp with no on state shows as lit.
            if (lampListBean.getStates().getOn() == null || lampListBean.getStates().getOn()) {
                iv.setSelected(true);
                tv.setText(lampListBean.getName().getNickname());
                tv.setTextColor(context.getResources().getColor(R.color.green_p));
            } else {
                iv.setSelected(false);
                tv.setText(lampListBean.getName().getNickname());
                tv.setTextColor(context.getResources().getColor(R.color.black_99));
            }

        } else {
            iv.setSelected(false);
            // Offline rows append the state in parentheses directly after the nickname.
            String state = "(" + "离线" + ")";
            tv.setText(String.format("%s%s", lampListBean.getName().getNickname(), state));
            tv.setTextColor(context.getResources().getColor(R.color.black_99));
        }
    }

}
