/*
 * Shows each equipment entry's name and marks at most one row as selected, setting the selected
 * state on both the status icon and the row view. setSelected stores the chosen index and redraws
 * the whole list, so convert checks the highlight again for every visible holder.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.devicetype;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.EquipmentInfo;

import java.util.List;

public class EquipmentTypeAdapter extends BaseQuickAdapter<EquipmentInfo, BaseViewHolder> {
    public EquipmentTypeAdapter(@Nullable List<EquipmentInfo> data) {
        super(R.layout.item_recyclerview_equipmenttype, data);
    }

    /**
     * Row index of the selected entry, compared against the holder's layout position; -1 means
     * nothing is selected.
     */
    private int mPosition = -1;

    @Override
    protected void convert(BaseViewHolder helper, EquipmentInfo item) {
        TextView name = helper.getView(R.id.tv_equipment_type_name);
        ImageView iv_status = helper.getView(R.id.iv_equipment_type_status);
        name.setText(item.getName());
        // Both branches set the state because holders are recycled, and a reused row would
        // otherwise keep its old highlight.
        if (mPosition == helper.getLayoutPosition()) {
            iv_status.setSelected(true);
            helper.itemView.setSelected(true);
        } else {
            iv_status.setSelected(false);
            helper.itemView.setSelected(false);
        }
    }

    public void setSelected(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public boolean isSelected() {
        return mPosition == -1 ? false : true;
    }
}
