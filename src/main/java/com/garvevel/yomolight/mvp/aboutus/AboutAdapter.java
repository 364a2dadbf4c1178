/*
 * Recycler adapter that renders each AboutData as one row of the item_recyclerview_about layout,
 * setting its title and content text views.
 */
package com.garvevel.yomolight.mvp.aboutus;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.AboutData;

import java.util.List;

public class AboutAdapter extends BaseQuickAdapter<AboutData, BaseViewHolder> {

    public AboutAdapter(List<AboutData> list){
        super(R.layout.item_recyclerview_about,list);
    }

    @Override
    protected void convert(BaseViewHolder helper, AboutData item) {
        TextView mTitle = helper.getView(R.id.tv_about_title);
        TextView mContent = helper.getView(R.id.tv_about_content);
        mTitle.setText(item.getTitle());
        mContent.setText(item.getContent());
    }
}
