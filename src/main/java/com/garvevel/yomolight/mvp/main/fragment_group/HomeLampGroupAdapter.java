/*
 * Binds each lamp group row by looking up the group's member ids among the devices saved through
 * DeviceManager, working out the row's state from those members, and setting the status icon and
 * name colour to match. Only members whose states carry a nonzero active flag count towards that
 * state. When no member resolves, or none is active, the row is drawn grey and unselected. Tapping
 * the status icon sends one on or off command for the group's own id through JXManager's
 * controller.
 */
package com.garvevel.yomolight.mvp.main.fragment_group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.jessyan.autosize.utils.LogUtils;

public class HomeLampGroupAdapter extends BaseQuickAdapter<DeviceListBean, BaseViewHolder> {

    public HomeLampGroupAdapter(List<DeviceListBean> data) {
        super(R.layout.item_recyclerview_home_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceListBean item) {
        ImageView iv_group_status = helper.getView(R.id.iv_group_status);
        TextView tv_group_name = helper.getView(R.id.tv_group_name);
        if (item.getName()!=null){
            // A missing nickname shows 无; when the name object itself is null, the text is left as
            // it was.
            tv_group_name.setText(item.getName()!=null?item.getName().getNickname()!=null?item.getName().getNickname():"无":"无");
        }
        List<DeviceListBean> subList = item.getSubList();
        List<DeviceListBean> beanList = new ArrayList<>();
        for (int i = 0; i <subList.size() ; i++) {
            // Each member id is looked up among the saved devices, and ids with no saved device
            // are skipped, so beanList holds only members that resolve.
            DeviceListBean dataBean = DeviceManager.getInstance().getDataBean(mContext, subList.get(i).getDeviceId());
            if (dataBean!=null){
                beanList.add(dataBean);
            }
        }
        List<DeviceListBean> activeBeanList = new ArrayList<>();
        // If no member resolves, the row is shown as offline with no click listener and returns.
        if (beanList.size()==0){
            iv_group_status.setSelected(false);
            tv_group_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
            iv_group_status.setOnClickListener(null);
            return;
        }
        for (int i = 0; i < beanList.size(); i++) {
            if (beanList.get(i).getStates()!=null){
                if (beanList.get(i).getStates()!=null){
                    // A member counts as active only when its states exist and its active flag is
                    // non-null and nonzero.
                    if (beanList.get(i).getStates().getActiveFlags()!=null && beanList.get(i).getStates().getActiveFlags()!=0){
                        activeBeanList.add(beanList.get(i));
                    }
                }
            }
        }
        // True when no resolved member is active; that case takes the first branch below, so the
        // row is grey and unselected.
        boolean isOnline = activeBeanList.size() <= 0;
        // isOn starts true and drops to false at the first active member that reports off, e.g.
        // members on, off, on give false; with no active members it stays true.
        boolean isOn = true;
        for (int i = 0; i <activeBeanList.size() ; i++) {
            if ( !activeBeanList.get(i).getStates().getOn() ) {
                isOn = false;
                break;
            }
        }

            if (isOnline) {
                iv_group_status.setSelected(false);   //组离线
                tv_group_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
            } else if (isOn) {
                iv_group_status.setSelected(true);
                tv_group_name.setTextColor(mContext.getResources().getColor(R.color.green_p));
            } else {
                iv_group_status.setSelected(false);   //组关
                tv_group_name.setTextColor(mContext.getResources().getColor(R.color.black_99));
            }
            // The tap sends the opposite of the state captured at bind time, so a row drawn on
            // sends off; with no active members isOn is still true, so a tap there sends off.
            final boolean finalIsOn = isOn;
            iv_group_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalIsOn){
                        setOnOff(item.getDeviceId(), false);
                    }else {
                        setOnOff(item.getDeviceId(), true);
                    }
                }
            });
    }
    /**
     * Both optional arguments are passed as null and the callback only logs the returned code;
     * nothing here rebinds the row, so the icon changes only when convert runs again.
     */
    private void setOnOff(String deviceId, boolean isOn) {
        JXManager.getInstance().getController().setOnOff(deviceId, isOn, null, null, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                LogUtils.d("----组开关--"+integer);
                return null;
            }
        });
    }
}
