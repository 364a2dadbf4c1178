/*
 * Renders each device row and keeps a selection state keyed by row position rather than by device.
 * convert styles the name and status icon from the device's online and power state and shows the
 * row's mark. The selection methods update mSelectedPositions and then redraw every row. Because
 * marks are tied to positions, the activity clears and rebuilds them whenever the data changes.
 */
package com.garvevel.yomolight.mvp.lampgroup.selectdevices;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class DevicesListAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {
    private Context context;
    /**
     * Positions missing from the array read as not selected.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();   //记录item序号和是否被选中的对应关系

    public DevicesListAdapter(Context context, List<DeviceListBean> data) {
        super(R.layout.item_lamp_local, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {


        TextView tv_lamp_name = helper.getView(R.id.tv_lamp_name);
        // Requires getName() to be non-null; every branch below reads the nickname again.
        tv_lamp_name.setText(item.getName().getNickname());

        ImageView iv_devies_status = helper.getView(R.id.iv_devies_status);
        ImageView iv_lamp_select_status = helper.getView(R.id.iv_lamp_select_status);

        // Three cases: online and switched off shows grey with the icon unselected; online and on,
        // or with unknown power, shows green with the icon selected; offline adds the offline
        // suffix in grey. For example activeFlags 1 with on null shows green.
        if (null != item.getStates()) {
            if (item.getStates().getActiveFlags() != null && item.getStates().getActiveFlags() != 0) {

                if (item.getStates().getOn() != null && !item.getStates().getOn()) {
                    iv_devies_status.setSelected(false);
                    tv_lamp_name.setText(item.getName().getNickname());
                    tv_lamp_name.setTextColor(context.getResources().getColor(R.color.black_99));
                } else {
                    iv_devies_status.setSelected(true);
                    tv_lamp_name.setText(item.getName().getNickname());
                    tv_lamp_name.setTextColor(context.getResources().getColor(R.color.green_p));
                }

            } else {
                iv_devies_status.setSelected(false);
                tv_lamp_name.setText(String.format("%s%s", item.getName().getNickname(), "(离线)"));
                tv_lamp_name.setTextColor(context.getResources().getColor(R.color.black_99));
            }


        } else {
            iv_devies_status.setSelected(false);
            tv_lamp_name.setText(String.format("%s%s", item.getName().getNickname(), "(离线)"));
            tv_lamp_name.setTextColor(context.getResources().getColor(R.color.black_99));
        }


        // The key is the layout position, the same index the activity passes to setItemSelected.
        if (isItemSelected(helper.getLayoutPosition())) {
            iv_lamp_select_status.setSelected(true);
        } else {
            iv_lamp_select_status.setSelected(false);
        }


    }

    /**
     * 切换某一项的选中状态
     */
    public void setItemSelected(int position) {
        // Toggles: an unset position 2 becomes true, and a second call sets it back to false.
        if (isItemSelected(position)) {
            mSelectedPositions.put(position, false);

        } else {
            mSelectedPositions.put(position, true);
        }

        notifyDataSetChanged(); //通知数据发生了改变，重新绘制界面
    }

    /**
     * 判断某一项是否被选中
     */
    public boolean isItemSelected(int position) {
        return mSelectedPositions.get(position, false);
    }

    /**
     * Marks positions 0 to num-1 and leaves any keys at num or above as they were.
     */
    public void setAllSeleted(int num) {

        for (int i = 0; i < num; i++) {
            mSelectedPositions.put(i, true);
        }
        notifyDataSetChanged(); //通知数据发生了改变，重新绘制界面
    }


    public void cancelAllSeleted() {

        mSelectedPositions.clear();


        notifyDataSetChanged(); //通知数据发生了改变，重新绘制界面
    }
}
