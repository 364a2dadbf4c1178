/*
 * Shows scanned lamps as rows with a display name and a selection icon, and records which rows are
 * selected by position. convert names each row and sets the icon's selected state from
 * mSelectedPositions, while the toggle, select-all and clear methods change that map and redraw
 * all rows.
 */
package com.garvevel.yomolight.mvp.main.lamp_search;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class LampSearchAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    /**
     * Keyed by adapter position, not device ID; a position that was never put reads as false.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    public LampSearchAdapter(@Nullable List<DeviceListBean> data) {
        super(R.layout.item_lamp_search,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        TextView tv_name = helper.getView(R.id.tv_lamp_name);
        ImageView imageView = helper.getView(R.id.iv_lamp_select_status);
        String deviceId = item.getDeviceId();
        // Four model IDs map to fixed labels followed by the last two characters of the device ID,
        // so model 505 with an ID ending in 7F shows that model's label plus -7F; any other model
        // shows the full ID.
        if (item.getDeviceInfo().getModelId()==503){
            tv_name.setText(String.format("球泡灯-%s", deviceId.substring(deviceId.length() - 2)));
       }else if (item.getDeviceInfo().getModelId()==504){
            tv_name.setText(String.format("吸顶灯480-%s", deviceId.substring(deviceId.length() - 2)));
       }else if (item.getDeviceInfo().getModelId()==505){
            tv_name.setText(String.format("台灯-%s", deviceId.substring(deviceId.length() - 2)));
       }else if (item.getDeviceInfo().getModelId()==506){
            tv_name.setText(String.format("吸顶灯300-%s", deviceId.substring(deviceId.length() - 2)));
       }else{
            tv_name.setText(item.getDeviceId());
        }
        if (isItemSelected(helper.getLayoutPosition())) {
            imageView.setSelected(true);
        } else {
            imageView.setSelected(false);
        }
    }

    /**
     * Flips the stored flag; notifyDataSetChanged then redraws every row, not only the toggled
     * one.
     */
    public void setItemSelected(int position) {
        if (isItemSelected(position)) {
            mSelectedPositions.put(position, false);
        } else {
            mSelectedPositions.put(position, true);
        }
        notifyDataSetChanged();
    }

    public boolean isItemSelected(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Marks positions 0 to size-1 as selected; entries at higher positions are left as they were.
     */
    public void setAllSeleted(int size){
        for(int i = 0;i<size;i++){
            mSelectedPositions.put(i,true);
        }

        notifyDataSetChanged();
    }

    public void cancelAllSeleted(){
        mSelectedPositions.clear();

        notifyDataSetChanged();
    }
}
