/*
 * Renders a list of DeviceListBean in the selected-devices row layout, with a status icon, a
 * nickname and a delete icon. convert sorts each device into offline, off or on. A device is
 * offline when states or active flags are absent or the flags are 0, off only when on is
 * explicitly false, and on otherwise. Delete taps report the tapped row's layout position to the
 * most recently registered listener and do not change the list themselves.
 */
package com.garvevel.yomolight.mvp.lampgroup.setgroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class ResetGroupAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Needed to look up the color resources applied to the name text.
     */
    private Context context;

    public ResetGroupAdapter(Context context, List<DeviceListBean> FragmentList) {
        // Uses the same item layout as the selected-devices list, and the given list becomes the
        // adapter's data.
        super(R.layout.item_recyclerview_group_selected_devices, FragmentList);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, DeviceListBean deviceListBean) {
        ImageView iv_group_lamp_status = helper.getView(R.id.iv_group_lamp_status);
        TextView tv_group_selected_name = helper.getView(R.id.tv_group_selected_name);
        if (deviceListBean.getStates() != null) {
            // Example: activeFlags 0 yields the "(离线)" name in black_99, while activeFlags 1 with
            // on true yields a selected icon and a green_p name.
            if (deviceListBean.getStates().getActiveFlags() != null && (deviceListBean.getStates().getActiveFlags() == null || deviceListBean.getStates().getActiveFlags().intValue() != 0)) {
                // A null on is not treated as off, so the row shows as on.
                if (deviceListBean.getStates().getOn() != null && !deviceListBean.getStates().getOn()) {
                    //关

                    iv_group_lamp_status.setSelected(false);
                    // Each branch dereferences getName(), so a bean without a name object cannot
                    // be bound.
                    tv_group_selected_name.setText(deviceListBean.getName().getNickname());
                    tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.black_99));
                } else {
                    //开

                    iv_group_lamp_status.setSelected(true);
                    tv_group_selected_name.setText(deviceListBean.getName().getNickname());
                    tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.green_p));
                }
            } else {
                //离线
                iv_group_lamp_status.setSelected(false);
                // The offline text is the nickname followed by the "(离线)" marker.
                tv_group_selected_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
                tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.black_99));
            }
        } else {
            //离线
            iv_group_lamp_status.setSelected(false);
            // Missing states are shown the same way as active flags of 0 or null.
            tv_group_selected_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
            tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.black_99));
        }
        ImageView iv_group_delete = helper.getView(R.id.iv_group_delete);
        // Re-registered on every bind so that recycled views report their current holder.
        iv_group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    // Reading the layout position at click time keeps the index correct after rows
                    // shift.
                    onDeleteClickListener.setDeleteClick(helper.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Null until set, in which case delete taps do nothing.
     */
    private onDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(ResetGroupAdapter.onDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Receives the layout position of the row whose delete icon was tapped.
     */
    public interface onDeleteClickListener {
        void setDeleteClick(int position);
    }
}
