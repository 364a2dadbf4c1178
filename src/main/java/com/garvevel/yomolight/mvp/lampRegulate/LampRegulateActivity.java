/*
 * Runs the lamp dimming screen, which has two tabs over one container: dimming and patterns. init
 * reads the title, device id and mode id from the intent and builds both fragments with the same
 * device and mode. The first fragment is shown at once. Selecting a tab hides the current fragment
 * and shows the chosen one, so each fragment stays alive and keeps its state between switches.
 * currentFragment is the shared state that every switch reads and updates.
 */
package com.garvevel.yomolight.mvp.lampRegulate;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseListenerActivity;
import com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern.LampPatternFragment;
import com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation.LampRegulateFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 灯具调光页面
 */
public class LampRegulateActivity extends BaseListenerActivity<LampRegulateContract.View, LampRegulateContract.Presenter> implements LampRegulateContract.View {

    /**
     * 底部tab栏
     */
    TabLayout tabs;
    /**
     * 当前选中的fragment
     */
    private Fragment currentFragment = null;
    /**
     * fragment管理器
     */
    private FragmentManager fragmentManager;
    /**
     * 页面列表
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * 标题栏容器
     */
    LinearLayout ll_title_bar;
    /**
     * 标题
     */
    TextView tv_title;
    /**
     * 返回按钮
     */
    LinearLayout ll_back;

    /**
     * 页面标题
     */
    private String title;
    /**
     * 设备的ID
     */
    private String deviceId;
    /**
     * 模式ID
     */
    private int modeId;
    /**
     * tab名称
     */
    private String[] tab_names = {"调光", "模式"};
    /**
     * tab图标
     */
    private int[] tab_icons = {R.drawable.tab_lamp_regulate, R.drawable.tab_lamp_pattern};

    /**
     * Builds the presenter with this activity as its Context.
     */
    @Override
    public LampRegulateContract.Presenter createPresenter() {
        return new LampRegulatePresenter(this);
    }

    /**
     * The activity serves as its own view.
     */
    @Override
    public LampRegulateContract.View createView() {
        return this;
    }

    /**
     * The layout must contain bottom_regulate_tabs, ll_title_bar, tv_title, ll_back and
     * framelayout_regulate_group, because the binding and the fragment transactions look these ids
     * up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_lamp_regulate;
    }

    /**
     * initFragments must run before initTab. Adding the first tab fires the selection listener,
     * which reads fragmentList and currentFragment.
     */
    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        title = getIntent().getStringExtra("title");
        deviceId = getIntent().getStringExtra("deviceId");
        // modeId is -1 when the intent carries no "modeId" extra, and both fragments receive that
        // value unchanged.
        modeId = getIntent().getIntExtra("modeId",-1);
        tv_title.setText(title);
        ll_back.setVisibility(View.VISIBLE);
        initFragments();
        initTab();
    }

    /**
     * 初始化TabLayout布局参数
     * **/
    private void initTab() {
        // The listener is registered before any tab exists. TabLayout selects the first tab added
        // to an empty bar, so this listener runs for tab 0 and colours it green. switchFrament
        // then returns early, because fragment 0 is already current.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onTabItemSelected(tab.getPosition());
                // Recolours every tab on each selection: the chosen tab's text turns green and the
                // others turn black_b0. The icon is reset from tab_icons in both cases.
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    View customView = tabs.getTabAt(i).getCustomView();
                    ImageView iv = (ImageView) customView.findViewById(R.id.tab_item_iv);
                    TextView tv = (TextView) customView.findViewById(R.id.tab_item_tv);

                    if (i == tab.getPosition()) {
                        iv.setImageResource(tab_icons[i]);
                        tv.setTextColor(getResources().getColor(R.color.green));
                    } else {
                        iv.setImageResource(tab_icons[i]);
                        tv.setTextColor(getResources().getColor(R.color.black_b0));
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

        // The count of 2 matches the lengths of tab_names and tab_icons, and getTabView indexes
        // both arrays by position.
        for (int i = 0; i < 2; i++) {
            tabs.addTab(tabs.newTab().setCustomView(getTabView(i)));
        }
    }

    /**
     * 初始化tab的view
     *
     * @param position
     * @return
     */
    private View getTabView(int position) {
        // The layout is inflated with a null parent. TabLayout attaches it as the tab's custom
        // view, where the selection listener later finds tab_item_iv and tab_item_tv again.
        View v = LayoutInflater.from(this).inflate(R.layout.homepage_bottom_navigation, null);
        ImageView iv = (ImageView) v.findViewById(R.id.tab_item_iv);
        TextView tv = (TextView) v.findViewById(R.id.tab_item_tv);
        tv.setText(tab_names[position]);
        iv.setImageResource(tab_icons[position]);
        return v;
    }

    /**
     * 初始化加入fragment
     */
    private void initFragments() {
        // List order fixes tab order: index 0 is the dimming fragment and index 1 is the pattern
        // fragment, matching tab_names.
        fragmentList.add(LampRegulateFragment.newInstance(deviceId,modeId));
        fragmentList.add(LampPatternFragment.newInstance(deviceId,modeId));
        fragmentManager = getSupportFragmentManager();
        showFragment01();
    }

    /**
     * 切换页面
     * **/
    private void onTabItemSelected(int position) {
        switch (position) {
            case 0:
                switchFrament(fragmentList.get(0));
                break;
            case 1:
                switchFrament(fragmentList.get(1));
                break;
            default:
                break;
        }
    }

    /**
     * 显示第一页
     * **/
    private void showFragment01() {
        // Adds and shows fragment 0 directly, without hiding anything, because nothing is current
        // yet. It then records fragment 0 as current, so later switches know what to hide.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentList.get(0);
        transaction.add(R.id.framelayout_regulate_group, fragment);
        transaction.show(fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * 切换的方法
     * **/
    private void switchFrament(Fragment fragment) {
        // Returns without a transaction when there is no fragment or when the requested fragment
        // is already showing. Re-selecting tab 0 at startup stops here.
        if (fragment == null){
            return;
        }
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment is added only on its first display. Later switches only hide and show, so its
        // view and state are kept.
        if(!fragment.isAdded()){
            transaction.add(R.id.framelayout_regulate_group, fragment);
        }
        transaction.hide(currentFragment);
        transaction.show(fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Only the back view is handled here, and it closes the screen. The binding class attaches it
     * with a debounced listener.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
