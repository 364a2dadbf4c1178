/*
 * Builds the settings screen: init fills a five-row list, shows it through SetAdapter and maps
 * each tapped row position to a new screen or a toast, while the back row closes the activity.
 * SetActivity_ViewBinding assigns the view fields and routes back clicks to onClick.
 */
package com.garvevel.yomolight.mvp.set;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.SetInfo;
import com.garvevel.yomolight.mvp.aboutus.AboutActivity;
import com.garvevel.yomolight.mvp.helpfeedback.HelpFeedBackActivity;
import com.garvevel.yomolight.mvp.set.agreement.AgreementActivity;
import com.garvevel.yomolight.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends BaseActivity<SetContract.View, SetContract.Presenter> implements SetContract.View {

    private SetAdapter adapter;

    /**
     * Package-private so SetActivity_ViewBinding can assign these; init dereferences all three, so
     * they must be bound before init runs.
     */
    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;

    @Override
    public SetContract.Presenter createPresenter() {
        return new SetPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public SetContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar
                .statusBarDarkFont(true)
                .init();
        tv_title.setText("软件设置");

        // List order is the contract with the click switch below: position 0 is the first add and
        // 4 the last, so moving or inserting a row means renumbering the cases.
        List<SetInfo> list = new ArrayList<>();
        list.add(new SetInfo("用户协议", "用户协议"));
        list.add(new SetInfo("帮助与反馈", "帮助与反馈"));
        list.add(new SetInfo("语言", "语言"));
        // SetAdapter singles out this entry by its name and shows its version text instead of the
        // arrow image.
        list.add(new SetInfo("检查更新", "无新版本"));
        list.add(new SetInfo("关于我们", "关于我们"));
        adapter = new SetAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 2 and 3 only show a toast, so tapping the fourth row, position 3,
                // never opens a screen; a position outside 0 to 4 matches no case and does
                // nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(mContext, AgreementActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(mContext, HelpFeedBackActivity.class));
                        break;
                    case 2:
                        ToastUtils.showToast(mContext,"敬请期待!");
                        break;
                    case 3:
                        ToastUtils.showToast(mContext,"已是最新版本!");
                        break;
                    case 4:
                        startActivity(new Intent(mContext,AboutActivity.class));
                        break;
                }
            }
        });
    }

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
