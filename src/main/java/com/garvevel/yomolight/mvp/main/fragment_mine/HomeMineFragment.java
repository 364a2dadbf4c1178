/*
 * Shows the user's nickname and a three-column grid of menu entries, and opens a different
 * activity for each tapped entry. init sets up the title bar and an empty adapter, then asks the
 * presenter for the menu. The menu comes back through showMenu into the same list the adapter
 * holds. The click handler picks its target by position, so it depends on the order in which the
 * presenter adds the entries. The nickname is read from UserManager both on lazy load and on every
 * resume.
 */
package com.garvevel.yomolight.mvp.main.fragment_mine;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;
import com.garvevel.yomolight.bean.MineMenuInfo;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.firmware.FirmwareActivity;
import com.garvevel.yomolight.mvp.set.SetActivity;
import com.garvevel.yomolight.mvp.user.UserInfoActivity;
import com.garvevel.yomolight.mvp.voiceservice.VoiceServiceActivity;
import com.garvevel.yomolight.mvp.zxing.qrcode.ShareActivity;
import com.garvevel.yomolight.mvp.zxing.scan.ScanQrCodeActivity;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeMineFragment extends BaseLazyFragment<HomeMineContract.View, HomeMineContract.Presenter> implements HomeMineContract.View {

    TextView tv_title;
    LinearLayout ll_title_bar_view;
    RecyclerView recyclerView;
    TextView tv_mine_nickname;

    /**
     * Both adapter and menuInfos are created in init, so showMenu must not run before init.
     */
    private HomeMineAdapter adapter;
    private List<MineMenuInfo> menuInfos;

    @Override
    public HomeMineContract.Presenter createPresenter() {
        return new HomeMinePresenter(mActivity);
    }

    @Override
    public HomeMineContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void init(android.view.View mainView) {
        tv_title.setText("我的");
        tv_title.setTextColor(getResources().getColor(R.color.white));
        ll_title_bar_view.setBackgroundColor(getResources().getColor(R.color.green));

        menuInfos = new ArrayList<>();
        adapter = new HomeMineAdapter(menuInfos);

        // With three columns, the five entries lay out as one full row of three and a second row
        // of two.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, android.view.View view, int position) {
                // Positions follow the presenter's list: 0 scan, 1 share, 2 firmware update, 3
                // voice service, 4 settings. Any other position does nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(mActivity, ScanQrCodeActivity.class));
                        break;
                    case 1:
                        // Sharing opens only when at least one saved device exists; a null or
                        // empty list shows a toast instead.
                        if(DeviceManager.getInstance().getSaveDeviceList(mActivity)!=null
                                &&DeviceManager.getInstance().getSaveDeviceList(mActivity).size()>0) {
                            startActivity(new Intent(mActivity, ShareActivity.class));
                        }else{
                            ToastUtils.showToast(mActivity,"当前手机未绑定任何设备!");
                        }
                        break;
                    case 2:
                        //固件升级
                        startActivity(new Intent(mActivity, FirmwareActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(mActivity, VoiceServiceActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(mActivity, SetActivity.class));
                        break;
                }
            }
        });
        // The presenter answers synchronously through showMenu, so the grid is filled before init
        // returns.
        getPresenter().getMenu();
    }

    @Override
    protected void onLazyLoadData() {
        super.onLazyLoadData();
        String nickname = UserManager.getName();
        tv_mine_nickname.setText(nickname);
    }

    @Override
    public void showMenu(List<MineMenuInfo> list) {
        // Clearing and refilling keeps the adapter working on the same list instance that init
        // gave it.
        menuInfos.clear();
        menuInfos.addAll(list);
        adapter.setNewData(menuInfos);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the name again here updates the label after returning from another screen, such
        // as UserInfoActivity.
        String nickname = UserManager.getName();
        tv_mine_nickname.setText(nickname);
    }

    /**
     * Reached through the listener the view binding sets on iv_head; clicks from any other id are
     * ignored.
     */
    public void onClick(android.view.View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                Intent intent = new Intent(mActivity, UserInfoActivity.class);
                startActivity(intent);
                break;
        }
    }
}
