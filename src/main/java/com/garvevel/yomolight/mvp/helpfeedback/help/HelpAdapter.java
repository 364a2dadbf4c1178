/*
 * Renders each HelpInfo as one row of the item_recyclerview_help layout, showing only its question
 * text. The base adapter holds the list passed in and calls convert each time a row is bound.
 */
package com.garvevel.yomolight.mvp.helpfeedback.help;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.HelpInfo;

import java.util.List;

public class HelpAdapter extends BaseQuickAdapter<HelpInfo, BaseViewHolder> {
    public HelpAdapter(List<HelpInfo> list) {
        super(R.layout.item_recyclerview_help, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HelpInfo item) {
        // Rows are recycled, so the text is set on every bind to overwrite whatever an earlier
        // item left there.
        TextView tv_feedback_name = helper.getView(R.id.tv_help_name);
        tv_feedback_name.setText(item.getQuestion());
    }
}
