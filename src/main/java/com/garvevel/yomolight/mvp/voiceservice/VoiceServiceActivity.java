/*
 * Shows a fixed list of voice-service entries on a screen with a title bar and a back button. init
 * builds three VoiceServiceInfo items in memory and hands them to VoiceServiceAdapter, which draws
 * one row per item. Every row tap shows the same toast. The title bar, title text and list fields
 * are filled by VoiceServiceActivity_ViewBinding, which also sends back-button clicks to onClick.
 */
package com.garvevel.yomolight.mvp.voiceservice;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.VoiceServiceInfo;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceServiceActivity extends BaseActivity<VoiceServiceContract.View,VoiceServiceContract.Presenter> implements VoiceServiceContract.View {
    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;
    private VoiceServiceAdapter adapter;

    @Override
    public VoiceServiceContract.Presenter createPresenter() {
        return new VoiceServicePresenter(this);
    }

    @Override
    public VoiceServiceContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        // Adds a top margin equal to the status-bar height to the title bar, then sets dark
        // status-bar icons before applying the bar settings with init().
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("语音服务");
        // The items are built here in code, so the list always has exactly these three rows in
        // this order. Adding a service means adding an item here.
        List<VoiceServiceInfo> list=new ArrayList<>();
        VoiceServiceInfo info=new VoiceServiceInfo("天猫精灵");
        list.add(info);
        VoiceServiceInfo info2=new VoiceServiceInfo("Google Assistant");
        list.add(info2);
        VoiceServiceInfo info3=new VoiceServiceInfo("Amazon alexa");
        list.add(info3);
        adapter=new VoiceServiceAdapter(list);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // the adapter can show anything.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // The position is ignored: all three rows answer with the same placeholder toast.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtils.showToast(mContext,"敬请期待!");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_service;
    }

    /**
     * Reached only through the back-button listener set in VoiceServiceActivity_ViewBinding. Any
     * other id falls to default and does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
