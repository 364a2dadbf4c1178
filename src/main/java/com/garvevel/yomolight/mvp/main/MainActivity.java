/*
 * Hosts the app's four bottom tabs, each backed by a fragment that is kept alive and swapped by
 * hide/show, and drives startup data handling through the presenter. On start it either downloads
 * and imports cloud data behind a loading dialog, or marks devices offline and starts the SDK
 * directly. The presenter answers through the MainContract.View callbacks, which dismiss the
 * dialog and attach the SDK listener. A LampEvent.SyncEvent on the EventBus triggers an export of
 * local data that is then uploaded to the cloud. EventBus registration happens in init and is
 * undone in onDestroy, which also removes and releases the SDK listener.
 */
package com.garvevel.yomolight.mvp.main;

import android.location.Criteria;
import android.location.Location;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.dialog.LoadingDialog;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.main.fragment_group.HomeLampGroupFragment;
import com.garvevel.yomolight.mvp.main.fragment_lamp.HomeLampFragment;
import com.garvevel.yomolight.mvp.main.fragment_mine.HomeMineFragment;
import com.garvevel.yomolight.mvp.main.fragment_scene.HomeSceneFragment;
import com.garvevel.yomolight.permission.PermissionEnum;
import com.garvevel.yomolight.utils.LocationUtils;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseListenerActivity<MainContract.View, MainContract.Presenter> implements MainContract.View {

    @BindView(R.id.bottom_tabs)
    TabLayout tabs;

    /**
     * Fragment now on screen. showFragment01 sets it first, and switchFrament needs it non-null
     * because it hides it.
     */
    private Fragment currentFragment = null;
    private FragmentManager fragmentManager;
    /**
     * Indexed in tab order: positions 0 to 3 hold the lamp, group, scene and mine fragments,
     * matching tab_names and tab_icons.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private String[] tab_names = {"设备", "分组", "场景", "我的"};

    @BindView(R.id.framelayout_group)
    FrameLayout frameLayout;
    private int[] tab_icons = {R.drawable.tab_lamb, R.drawable.tab_lamb_group,
            R.drawable.tab_collect, R.drawable.tab_mine};

    /**
     * Non-null only while the cloud sync loading dialog is up. Each callback that ends the sync
     * flow dismisses it and sets it back to null.
     */
    private LoadingDialog dialog;
    /**
     * Filled by iniLocation. They stay null if no location source has given a fix.
     */
    private String latitude, longitude;

    @Override
    public MainContract.Presenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public MainContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Needed for reFreshEvent to receive SyncEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        immersionBar.titleBarMarginTop(frameLayout);
        // Fragments must exist before the tabs, because showFragment01 sets currentFragment, which
        // tab switching hides.
        initFragments();
        initTab();
        //判断是否需要同步数据
        if (UserManager.getNotSync()) {
            dialog = new LoadingDialog();
            dialog.setTips("同步云端数据中...");
            dialog.show(getSupportFragmentManager(), "同步");
            getPresenter().syncFromCloud(UserManager.getUserId());
        } else {
            // Local data is used as it is: devices are marked offline before the SDK starts.
            DeviceManager.getInstance().makeOffDevices(mContext);
            getPresenter().InitSdk();
        }
        //检查是否打开了gps
        checkGpsEnable();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //请求蓝牙、存储和定位权限
        checkPermisstion(PermissionEnum.BLUE_TOOTH,
                PermissionEnum.WRITE_EXTERNAL_STORAGE,
                PermissionEnum.ACCESS_COARSE_LOCATION,
                PermissionEnum.ACCESS_FINE_LOCATION);
    }

    /**
     * Picks a fix in order of preference: the best provider for the criteria, then GPS, then
     * network. If all three are null, the fields keep whatever they held and are uploaded anyway.
     */
    private void iniLocation() {
        Location gps_lc = LocationUtils.getGPSLocation(this);
        Location network_lc = LocationUtils.getNetWorkLocation(this);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        //是否要求手机支持海拔测量
        criteria.setAltitudeRequired(true);
        //是否要求手机能够给出方向
        criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
        //设置位置准确性
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //精确
        Location best_lc = LocationUtils.getBestLocation(this, criteria);
        if (best_lc != null) {
            longitude = String.valueOf(best_lc.getLongitude());
            latitude = String.valueOf(best_lc.getLatitude());
        } else if (gps_lc != null) {
            longitude = String.valueOf(gps_lc.getLongitude());
            latitude = String.valueOf(gps_lc.getLatitude());
        } else if (network_lc != null) {
            longitude = String.valueOf(network_lc.getLongitude());
            latitude = String.valueOf(network_lc.getLatitude());
        }
        //上传位置信息
        getPresenter().uploadLocation(UserManager.getUserId(), longitude, latitude);
    }

    /**
     * 生成bottomTab 并设置监听  用于 选择状态
     */
    private void initTab() {
        // On selection the fragment is switched and every tab's custom view is restyled. The
        // selected tab gets the green_p text colour and the others get black_99.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabItemSelected(tab.getPosition());
                for (int i = 0; i < tabs.getTabCount(); i++) {

                    // getCustomView is non-null here because every tab is created with the view
                    // from getTabView.
                    View view = tabs.getTabAt(i).getCustomView();

                    ImageView ivIndicator = (ImageView) view
                            .findViewById(R.id.tab_item_iv);

                    TextView tvTabContent = (TextView) view
                            .findViewById(R.id.tab_item_tv);

                    if (i == tab.getPosition()) {

                        ivIndicator.setImageResource(tab_icons[i]);//选中状态图片

                        tvTabContent.setTextColor(getResources().getColor(R.color.green_p));//选中状态字体颜色

                    } else {

                        ivIndicator.setImageResource(tab_icons[i]);//普通状态图片

                        tvTabContent.setTextColor(getResources().getColor(R.color.black_99));//非选中状态字体颜色
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //向bottomtab 中添加tab item
        for (int i = 0; i < 4; i++) {
            // Four tabs, one for each entry of tab_names, tab_icons and fragmentList, so this
            // count must match all three.
            tabs.addTab(tabs.newTab().setCustomView(getTabView(i)));
        }
    }

    /**
     * 生成 Tablayout 中 tabitem - view
     */
    private View getTabView(int index) {
        //加载tab 布局文件
        View view = LayoutInflater.from(this).inflate(R.layout.homepage_bottom_navigation, null);

        ImageView ivTab = (ImageView) view.findViewById(R.id.tab_item_iv);
        TextView tvTab = (TextView) view.findViewById(R.id.tab_item_tv);

        tvTab.setText(tab_names[index]);
        ivTab.setImageResource(tab_icons[index]);

        return view;
    }

    private void initFragments() {
        fragmentList.add(new HomeLampFragment());
        fragmentList.add(new HomeLampGroupFragment());
        fragmentList.add(new HomeSceneFragment());
        fragmentList.add(new HomeMineFragment());

        fragmentManager = getSupportFragmentManager();
        //默认显示首页Fragment
        showFragment01();
    }

    /**
     * BottomTableItem 条目切换
     */
    private void onTabItemSelected(int position) {

        // Every selection first resets the status bar to white with dark text. Only position 3
        // overrides this with green and light text.
        immersionBar.statusBarColorInt(getResources().getColor(R.color.white));
        immersionBar.statusBarDarkFont(true).init();

        // Positions outside 0 to 3 change nothing but the status bar.
        switch (position) {
            case 0:
                switchFrament(fragmentList.get(0));
                break;
            case 1:
                switchFrament(fragmentList.get(1));
                break;
            case 2:
                switchFrament(fragmentList.get(2));
                break;
            case 3:
                immersionBar.statusBarColorInt(getResources().getColor(R.color.green));
                immersionBar.statusBarDarkFont(false).init();
                switchFrament(fragmentList.get(3));
                break;
        }
    }

    private void showFragment01() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment tofragment = fragmentList.get(0);//首页tab
        // Added once here. Later switches reuse it through hide/show rather than replace, so the
        // fragment's state survives tab changes.
        transaction.add(R.id.framelayout_group, tofragment);//添加到事物管理器
        transaction.show(tofragment);//显示
        transaction.commit();//提交事物
        currentFragment = tofragment;//当前显示赋值给 当前tab
    }

    /**
     * 切换  tab fragment
     */
    private void switchFrament(Fragment to) {

        if (to == null) {
            return;
        }

        // Reselecting the shown fragment returns without a transaction. This includes tab 0 right
        // after startup, since showFragment01 already made it current.
        if (to == currentFragment) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();  //开启事物
        // Each fragment is added on its first visit only, because adding a fragment that is
        // already added throws.
        if (!to.isAdded()) {//判断 目标fragment 是否已经被添加到事物管理器
            transaction.add(R.id.framelayout_group, to);
        }
        //当前tab 隐藏  目标tab展示
        transaction.hide(currentFragment).show(to);
        //事物提交 显示 指定fragment
        transaction.commit();
        //目标 赋值给当前
        currentFragment = to;
    }

    /**
     * Any SyncEvent posted on the EventBus starts an export: makeJson answers through
     * showMakeJson, which uploads the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在主线程回调更新
    public void reFreshEvent(LampEvent.SyncEvent event) {
        LogUtils.d("------同步到云端数据---");
        getPresenter().makeJson();
    }

    @Override
    public void initSdkSuccess() {
        // Ends the plain SDK path of the sync flow: it clears the loading dialog if one is up,
        // attaches the SDK listener and warns when Bluetooth is off.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
            dialog = null;
        }
        //添加监听
        JXManager.getInstance().addJxListener(mContext);
        //检查是否打开蓝牙
        if (!checkblueEnable()) {
            ToastUtils.showToast(mContext, "请打开蓝牙!");
        }
    }

    @Override
    public void showCloudJson(JsonBean beanJson) {
        //解析导入json数据
        if (beanJson != null) {
            // Cloud data containing "ios-" is refused with a toast, and the SDK starts from local
            // data instead of importing it.
            if (beanJson.getJsonStr().contains("ios-")) {
                ToastUtils.showToast("数据无法解析，请重置设备再添加!");
                getPresenter().InitSdk();
            }else {
                getPresenter().importCloudJson(beanJson.getJsonStr());
            }
        } else {
            // A successful response with no result also falls back to local startup.
            getPresenter().InitSdk();
        }
    }

    @Override
    public void showCloudJsonFail() {
        getPresenter().InitSdk();
    }

    @Override
    public void showImportSuccess() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
            dialog = null;
        }
        // The import succeeded, so the flag is cleared and later launches skip the cloud download.
        UserManager.setNotSync(false);
        //添加监听
        JXManager.getInstance().addJxListener(mContext);
        //检查是否打开蓝牙
        if (!checkblueEnable()) {
            ToastUtils.showToast(mContext, "请打开蓝牙!");
        }
        // Tells other subscribers that the stored lists changed, so they can reload.
        EventBus.getDefault().post(new LampEvent.ReFreshEvent());
    }

    @Override
    public void showImportFail() {
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
            dialog = null;
        }
        getPresenter().InitSdk();
    }

    @Override
    public void showMakeJson(String json) {
        getPresenter().syncToCloud(UserManager.getUserId(), json);
    }


    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        long secondTime = System.currentTimeMillis();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. With firstTime at 0, a press at 10000 ms only
            // shows the toast and stores 10000; a next press at 11500 ms is 1500 ms later and
            // finishes. The key is consumed either way.
            if (secondTime - firstTime > 2000) {
                firstTime = secondTime;
                ToastUtils.showToast(mContext, "再按一次返回键退出程序");
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from init, so no further events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        //移除sdk监听
        JXManager.getInstance().removejxListener();
        JXManager.getInstance().release();
    }
}
