/*
 * Shows week names in a grid and tracks which positions are selected, keyed by adapter position.
 * convert marks each cell from that state. setItemSelected flips one position and redraws the
 * list.
 */
package com.garvevel.yomolight.mvp.lampscene.settiming;

import android.util.SparseBooleanArray;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.WeekInfo;

import java.util.List;

public class WeekAdapter extends BaseQuickAdapter<WeekInfo, BaseViewHolder> {

    /**
     * Positions that were never set read as false, so all days start unselected.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    public WeekAdapter(List<WeekInfo> data) {
        super(R.layout.item_recyclerview_week, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekInfo item) {
        TextView tv_week = (TextView) helper.getView(R.id.tv_item_week);
        tv_week.setText(item.getWeekName());
        // Layout position indexes the selection, matching the positions the activity passes in.
        if (isItemSelected(helper.getLayoutPosition())) {
            tv_week.setSelected(true);
        } else {
            tv_week.setSelected(false);
        }
    }

    //这里的使用是根据点击的状态设置选中位置与非选中位置
    public void setItemSelected(int position) {
        if (isItemSelected(position)) {
            mSelectedPositions.put(position, false);
        } else {
            mSelectedPositions.put(position, true);
        }
        // Redraws the whole list, so every cell is rebound against the updated selection.
        notifyDataSetChanged();
    }

    //获取该位置的点击状态
    public boolean isItemSelected(int position) {
        return mSelectedPositions.get(position);
    }


}
