/*
 * Shows pattern presets as rows and highlights at most one, the row whose layout position equals
 * mPosition. setSelected moves that mark and redraws every row.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.PatternInfo;

import java.util.List;

public class LampPatternAdapter extends BaseQuickAdapter<PatternInfo, BaseViewHolder> {
    /**
     * -1 means no row is highlighted.
     */
    private int mPosition = -1;

    public LampPatternAdapter(List<PatternInfo> data) {
        super(R.layout.item_lamp_pattern, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PatternInfo item) {
        LinearLayout ll_bg = helper.getView(R.id.ll_item_lamp_pattern_bg);
        ImageView img_item = helper.getView(R.id.iv_item_pattern);
        TextView tv_item = helper.getView(R.id.tv_item_pattern);
        img_item.setImageResource(item.getIcon());
        tv_item.setText(item.getName());
        // Selection is set on the background, the icon and the item view together, so each
        // selector changes, and the text switches between white and black_3.
        if (mPosition == helper.getLayoutPosition()) {
            ll_bg.setSelected(true);
            img_item.setSelected(true);
            helper.itemView.setSelected(true);
            tv_item.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            ll_bg.setSelected(false);
            img_item.setSelected(false);
            helper.itemView.setSelected(false);
            tv_item.setTextColor(mContext.getResources().getColor(R.color.black_3));
        }
    }

    public void setSelected(int position) {
        mPosition = position;
        // Redraws every row so the previously highlighted row is cleared as well.
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        // The -1 check makes isSelected(-1) return false even while nothing is selected.
        if (mPosition != -1 && position == mPosition) {
            return true;
        }
        return false;
    }
}
