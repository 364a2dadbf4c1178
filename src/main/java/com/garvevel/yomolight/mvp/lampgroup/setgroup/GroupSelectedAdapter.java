/*
 * Draws each DeviceListBean as one row of the selected-devices layout, with a lamp-status icon,
 * the device nickname and a delete icon. convert picks one of three looks from the device's
 * states. A row is offline when states or its active flags are missing or the flags equal 0. It is
 * off when on is explicitly false, and on in every other case, including a null on. A tap on the
 * delete icon passes the row's layout position to whichever listener setOnDeleteClickListener
 * registered last, so removing the item is left to that listener.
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

public class GroupSelectedAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Used only to resolve the name text colors in convert.
     */
    private Context context;

    public GroupSelectedAdapter(Context context, List<DeviceListBean> FragmentList) {
        // Every row inflates the same item layout, and the given list becomes the adapter's data.
        super(R.layout.item_recyclerview_group_selected_devices, FragmentList);
        this.context = context;
    }

    @Override
    protected void convert(final BaseViewHolder helper, DeviceListBean deviceListBean) {
        ImageView iv_group_lamp_status = helper.getView(R.id.iv_group_lamp_status);
        TextView tv_group_selected_name = helper.getView(R.id.tv_group_selected_name);
        // Example: activeFlags 3 with on null gives a selected icon and a green_p name, while
        // activeFlags 0 gives the offline look whatever on holds.
        if (deviceListBean.getStates() != null) {
            if (deviceListBean.getStates().getActiveFlags() != null && (deviceListBean.getStates().getActiveFlags() == null || deviceListBean.getStates().getActiveFlags().intValue() != 0)) {
                // Only an explicit false counts as off; a null on falls through to the on branch.
                if (deviceListBean.getStates().getOn() != null && !deviceListBean.getStates().getOn()) {
                    //关

                    iv_group_lamp_status.setSelected(false);
                    // Every branch reads getName().getNickname(), so each bean must carry a name
                    // object or binding fails.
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
                // An offline row appends the "(离线)" marker to the nickname and uses the same
                // black_99 color as an off row.
                tv_group_selected_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
                tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.black_99));
            }
        } else {
            //离线
            iv_group_lamp_status.setSelected(false);
            // Reached when the bean has no states at all, and drawn exactly like the flags-based
            // offline case.
            tv_group_selected_name.setText(String.format("%s(离线)", deviceListBean.getName().getNickname()));
            tv_group_selected_name.setTextColor(context.getResources().getColor(R.color.black_99));
        }
        ImageView iv_group_delete = helper.getView(R.id.iv_group_delete);
        // A fresh listener is set on each bind, so a recycled row never reports a holder it no
        // longer belongs to.
        iv_group_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    // The position is read at click time, not bind time, so it follows the row's
                    // current place in the layout.
                    onDeleteClickListener.setDeleteClick(helper.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Stays null until setOnDeleteClickListener is called, and any tap before then is ignored.
     */
    private onDeleteClickListener onDeleteClickListener;

    public void setOnDeleteClickListener(GroupSelectedAdapter.onDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * The position passed is the layout position of the tapped row.
     */
    public interface onDeleteClickListener {
        void setDeleteClick(int position);
    }
}
