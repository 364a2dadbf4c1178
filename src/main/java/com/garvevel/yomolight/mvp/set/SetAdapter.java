/*
 * Renders each SetInfo row: every row shows its name, and the one whose name equals the fourth
 * entry built in SetActivity shows version text instead of the arrow image.
 */
package com.garvevel.yomolight.mvp.set;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.SetInfo;

import java.util.List;

public class SetAdapter extends BaseQuickAdapter<SetInfo, BaseViewHolder> {

    public SetAdapter(List<SetInfo> data) {
        // item_recyclerview_set must contain tv_set_name, iv_set_right_back and tv_set_version,
        // which convert looks up for every row.
        super(R.layout.item_recyclerview_set, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SetInfo item) {
        TextView tv_name = helper.getView(R.id.tv_set_name);
        ImageView right_bg = helper.getView(R.id.iv_set_right_back);
        TextView tv_version = helper.getView(R.id.tv_set_version);

        tv_name.setText(item.getName());
        // Both branches set both views because holders are reused across rows; a row with a null
        // name would throw here.
        if (item.getName().equals("检查更新")){
            right_bg.setVisibility(View.GONE);
            tv_version.setVisibility(View.VISIBLE);
            tv_version.setText(item.getVersion());
        }else {
            right_bg.setVisibility(View.VISIBLE);
            tv_version.setVisibility(View.GONE);
        }
    }
}
