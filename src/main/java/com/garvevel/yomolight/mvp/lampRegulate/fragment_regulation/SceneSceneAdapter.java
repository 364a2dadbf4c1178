/*
 * RecyclerView adapter on BaseQuickAdapter that inflates item_recyclerview_scene_scene for each
 * DeviceListBean. It puts the entry's nickname into tv_scene_scene_name and binds nothing else on
 * the row.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class SceneSceneAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    public SceneSceneAdapter(List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_scene_scene,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        helper.<TextView>getView(R.id.tv_scene_scene_name).setText(item.getName().getNickname());

    }
}
