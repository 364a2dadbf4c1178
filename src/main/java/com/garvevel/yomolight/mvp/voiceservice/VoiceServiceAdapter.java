/*
 * Binds each VoiceServiceInfo to one row inflated from item_recyclerview_voice_service and sets
 * only its name text. BaseQuickAdapter owns the list, the row inflation and the click dispatch.
 */
package com.garvevel.yomolight.mvp.voiceservice;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.VoiceServiceInfo;

import java.util.List;

public class VoiceServiceAdapter extends BaseQuickAdapter<VoiceServiceInfo,BaseViewHolder> {
    public VoiceServiceAdapter(@Nullable List<VoiceServiceInfo> data) {
        super(R.layout.item_recyclerview_voice_service,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VoiceServiceInfo item) {
        TextView tv_name= (TextView) helper.getView(R.id.tv_voice_service_name);
        tv_name.setText(item.getName());
    }
}
