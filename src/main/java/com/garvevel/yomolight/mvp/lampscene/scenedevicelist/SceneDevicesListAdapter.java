/*
 * Shows each device with its nickname, a status icon and a check mark, and keeps selection as
 * flags keyed by row position rather than by device. The activity toggles, selects or clears these
 * flags and reads them back, and every change redraws the whole list. Online means states are
 * present and activeFlags is non-zero. An online device shows lit and green unless on is
 * explicitly false, while an offline device gets a grey name with a parenthesised suffix.
 */
package com.garvevel.yomolight.mvp.lampscene.scenedevicelist;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;

import java.util.List;

public class SceneDevicesListAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    private Context context;

    /**
     * Missing keys read as false, so a fresh or cleared array means nothing is selected. Because
     * the keys are positions, a flag stays on its position when the data is reordered.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    public SceneDevicesListAdapter(Context context, List<DeviceListBean> data) {
        super(R.layout.item_lamp_local, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        TextView lampName = helper.getView(R.id.tv_lamp_name);
        lampName.setText(item.getName().getNickname());
        ImageView lampstatus = helper.getView(R.id.iv_devies_status);
        ImageView selectStatus = helper.getView(R.id.iv_lamp_select_status);
        if(item.getStates()!=null){
            if(item.getStates().getActiveFlags()!=null&&(item.getStates().getActiveFlags()==null||item.getStates().getActiveFlags()!=0)){
                if(item.getStates().getOn()!=null&&!item.getStates().getOn()){
                    lampstatus.setSelected(false);
                    lampName.setText(item.getName().getNickname());
                    lampName.setTextColor(context.getResources().getColor(R.color.black_99));
                }else{
                    lampstatus.setSelected(true);
                    lampName.setText(item.getName().getNickname());
                    lampName.setTextColor(context.getResources().getColor(R.color.green_p));
                }
            }else{
                lampstatus.setSelected(false);
                lampName.setText(String.format("%s(离线)",item.getName().getNickname()));
                lampName.setTextColor(context.getResources().getColor(R.color.black_99));
            }
        }else{
            lampstatus.setSelected(false);
            lampName.setText(String.format("%s(离线)",item.getName().getNickname()));
            lampName.setTextColor(context.getResources().getColor(R.color.black_99));
        }
        // Reads the flag by the holder's layout position, so a rebind after notifyDataSetChanged
        // shows the current flags.
        if (isItemSelected(helper.getLayoutPosition())) {
            selectStatus.setSelected(true);
        } else {
            selectStatus.setSelected(false);
        }
    }

    /**
     * Toggles rather than sets, so calling it twice on one position leaves that position as it
     * was.
     */
    public void setItemSelected(int position) {
        if (isItemSelected(position)) {
            mSelectedPositions.put(position, false);
        } else {
            mSelectedPositions.put(position, true);
        }

        notifyDataSetChanged();
    }

    public boolean isItemSelected(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Marks positions 0 to count-1 and leaves any flags beyond count unchanged.
     */
    public void setAllSeleted(int count){
        for(int i=0;i<count;i++){
            mSelectedPositions.put(i,true);
        }
        notifyDataSetChanged();
    }

    public void cancelAllSeleted(){
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }
}
