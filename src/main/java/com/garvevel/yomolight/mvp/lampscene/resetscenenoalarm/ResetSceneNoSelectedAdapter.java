/*
 * Renders each device as a row with a status icon, its nickname and a delete icon, and passes
 * delete taps to a listener by row position. A device counts as online only when its states and
 * activeFlags are present and activeFlags is non-zero. Online devices show the icon selected and a
 * green name unless on is explicitly false. Offline devices get a grey name with a parenthesised
 * suffix.
 */
package com.garvevel.yomolight.mvp.lampscene.resetscenenoalarm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class ResetSceneNoSelectedAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    private Context context;
    public ResetSceneNoSelectedAdapter(Context context, List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_scene_no_selected_devices, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        ImageView statusView = helper.getView(R.id.iv_scene_lamp_status);
        TextView sceneNoSelected = helper.getView(R.id.tv_scene_selected_name);
        ImageView delete = helper.getView(R.id.iv_scene_delete);
        // Example: activeFlags 1 with on null falls to the else branch and shows as lit and green,
        // while activeFlags 0 or null states both take the offline branch.
        if(item.getStates()!=null){
            if(item.getStates().getActiveFlags()!=null&&(item.getStates().getActiveFlags()==null||item.getStates().getActiveFlags()!=0)){
                if(item.getStates().getOn()!=null&&!item.getStates().getOn()){
                    statusView.setSelected(false);
                    sceneNoSelected.setText(item.getName().getNickname());
                    sceneNoSelected.setTextColor(context.getResources().getColor(R.color.black_99));
                }else{
                    statusView.setSelected(true);
                    sceneNoSelected.setText(item.getName().getNickname());
                    sceneNoSelected.setTextColor(context.getResources().getColor(R.color.green_p));
                }
            }else{
                statusView.setSelected(false);
                sceneNoSelected.setText(String.format("%s(离线)",item.getName().getNickname()));
                sceneNoSelected.setTextColor(context.getResources().getColor(R.color.black_99));
            }
        }else{
            statusView.setSelected(false);
            sceneNoSelected.setText(String.format("%s(离线)",item.getName().getNickname()));
            sceneNoSelected.setTextColor(context.getResources().getColor(R.color.black_99));
        }
        // The listener is rebound on every bind and reads the holder's layout position at tap
        // time, not at bind time. If no delete listener has been set, taps do nothing.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleteClickListener!=null){
                    onDeleteClickListener.setDeleteClick(helper.getLayoutPosition());
                }
            }
        });
    }
    /**
     * Holds a single listener, so setting a new one replaces the old one, and setting null stops
     * delete reporting.
     */
    private onDeleteClickListener onDeleteClickListener;
    public void setOnDeleteClickListener(onDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public interface onDeleteClickListener{
        void setDeleteClick(int position);
    }
}
