/*
 * Fills each cell of the item_mine_menu layout from one MineMenuInfo, setting the icon from its
 * resource id and the label from its name.
 */
package com.garvevel.yomolight.mvp.main.fragment_mine;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.MineMenuInfo;

import java.util.List;

public class HomeMineAdapter extends BaseQuickAdapter<MineMenuInfo,BaseViewHolder> {


    public HomeMineAdapter(List<MineMenuInfo> data) {
        super(R.layout.item_mine_menu, data);
    }

    /**
     * BaseQuickAdapter calls this for each bound position; getIcon must return a drawable resource
     * id because it goes straight to setImageResource.
     */
    @Override
    protected void convert(BaseViewHolder helper, MineMenuInfo item) {
        ImageView ivMenuIcon = helper.getView(R.id.iv_item_mine_menu);
        TextView tvMenuName = helper.getView(R.id.tv_item_mine_menu);

        ivMenuIcon.setImageResource(item.getIcon());
        tvMenuName.setText(item.getName());
    }
}
