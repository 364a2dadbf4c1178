/*
 * Screen that lists contact and after-sales details fetched by its presenter. init sets up the
 * title bar and an adapter backed by the activity's own list, then asks the presenter for data.
 * The presenter calls back showData, which turns the result into five title/content rows.
 */
package com.garvevel.yomolight.mvp.aboutus;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.AboutData;
import com.garvevel.yomolight.bean.AboutInfo;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseActivity<AboutContract.View, AboutContract.Presenter> implements AboutContract.View {
    TextView tv_title;
    LinearLayout ll_title_bar;
    RecyclerView recyclerView;
    private AboutAdapter aboutAdapter;
    private List<AboutData> list;

    @Override
    public AboutContract.Presenter createPresenter() {
        return new AboutPresenter(this);
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("关于我们");

        // The list and adapter must exist before getData runs, because showData appends to this
        // same list.
        list = new ArrayList<>();
        aboutAdapter = new AboutAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(aboutAdapter);
        getPresenter().getData();

    }

    /**
     * Wired to the back button by the generated view binding.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public AboutContract.View createView() {
        return this;
    }

    @Override
    public void showData(AboutInfo aboutInfo) {
        // Each call appends five rows without clearing, so a second response would list every
        // entry twice.
        list.add(new AboutData("邮箱", aboutInfo.getEmail()));
        list.add(new AboutData("微博", aboutInfo.getWeibo()));
        list.add(new AboutData("微信", aboutInfo.getWeixin()));
        list.add(new AboutData("电话", aboutInfo.getPhone()));
        list.add(new AboutData("售后服务", aboutInfo.getAfterSale()));

        aboutAdapter.setNewData(list);
    }
}
