/*
 * Renders each DeviceListBean chosen for a scene as a row with a status icon, the device nickname
 * and a delete icon. The name's text and colour come from the bean's states: a row counts as
 * online only when states exist and activeFlags is non-null and non-zero, and it then reads as on
 * unless the on value is false. A tap on the delete icon is passed, as the row's layout position,
 * to the single listener set through setOnDeleteClickListener, which is expected to remove the
 * item from the data list.
 */
package com.garvevel.yomolight.mvp.lampscene.setscene;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class SceneSelectedAdapter extends BaseQuickAdapter<DeviceListBean,BaseViewHolder> {

    /**
     * Held only to look up the name text colours.
     */
    private Context context;
    /**
     * Null until setOnDeleteClickListener is called, so delete taps do nothing before then.
     */
    private onDeleteClickListener onDeleteClickListener;

    public SceneSelectedAdapter(Context mContext, List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_set_scene_selected_devices, data);
        context =mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean deviceListBean) {

        ImageView mLampStatus = helper.getView(R.id.iv_scene_lamp_status);
        TextView mName = helper.getView(R.id.tv_scene_selected_name);
        ImageView mDelete = helper.getView(R.id.iv_scene_delete);


        if (deviceListBean.getStates()!=null){
            // Both clauses together require activeFlags to be non-null and non-zero; any other
            // value falls through to the offline branch.
            if ((deviceListBean.getStates().getActiveFlags()!=null )&&(deviceListBean.getStates().getActiveFlags()==null || deviceListBean.getStates().getActiveFlags()!=0)) {

                //获取灯的状态
                if (deviceListBean.getStates().getOn()==null||deviceListBean.getStates().getOn()){
                    // A null on value is shown as on: selected icon and green name.
                    mLampStatus.setSelected(true);
                    mName.setText(deviceListBean.getName().getNickname());
                    mName.setTextColor(context.getResources().getColor(R.color.green_p));
                }else {
                    mLampStatus.setSelected(false);
                    mName.setText(deviceListBean.getName().getNickname());
                    mName.setTextColor(context.getResources().getColor(R.color.black_99));
                }
            }else {
                //离线
                mLampStatus.setSelected(false);
                // Offline rows keep the nickname but add an offline suffix and use the grey
                // colour, e.g. a lamp named A shows as A(离线).
                mName.setText(String.format("%s(离线)",deviceListBean.getName().getNickname()));
                mName.setTextColor(context.getResources().getColor(R.color.black_99));
            }
        }else {
            //无状态时按离线显示
            mLampStatus.setSelected(false);
            // A bean with no states at all is shown exactly like an offline one.
            mName.setText(String.format("%s(离线)",deviceListBean.getName().getNickname()));
            mName.setTextColor(context.getResources().getColor(R.color.black_99));
        }

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onDeleteClickListener!=null){
                    // The position is read at click time rather than when binding, so it stays
                    // right after earlier rows have been removed.
                    onDeleteClickListener.setDeleteClick(helper.getLayoutPosition());
                }
            }
        });
    }

    public void setOnDeleteClickListener(onDeleteClickListener OnDeleteClickListener){
        this.onDeleteClickListener = OnDeleteClickListener;
    }

    /**
     * Implemented by the screen that owns the data list, which receives the adapter position of
     * the row to delete.
     */
    public interface onDeleteClickListener{
        void setDeleteClick(int position);
    }
}
