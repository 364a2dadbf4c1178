/*
 * Shows a list of help questions and opens a detail screen for the one tapped. init sets up the
 * title bar and an adapter over an empty list, then asks HelpPresenter for the data. The presenter
 * answers through showData, which swaps in the received list. The click listener reads the list
 * field when a row is tapped, so it always sees the list that showData last stored.
 */
package com.garvevel.yomolight.mvp.helpfeedback.help;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.HelpInfo;
import com.garvevel.yomolight.mvp.helpfeedback.helpdetail.HelpDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 帮助
 */
public class HelpActivity extends BaseActivity<HelpContract.View, HelpContract.Presenter> implements HelpContract.View {

    LinearLayout ll_title_bar;
    TextView tv_title;
    RecyclerView recyclerView;

    /**
     * The same list object the adapter displays. It is replaced on each showData so that positions
     * in the click handler match the rows on screen.
     */
    private List<HelpInfo> list;
    private HelpAdapter adapter;

    @Override
    public HelpContract.Presenter createPresenter() {
        return new HelpPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    public HelpContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("帮助");
        list = new ArrayList<>();
        adapter = new HelpAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Until showData runs the list is empty, so there are no rows that could be tapped.
        getPresenter().getHelpData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Passes the tapped item's id and question text as extras. HelpDetailActivity reads
            // them back with the same keys, "questionId" and "question", so the key strings in
            // both classes must stay in step.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转帮助详情页面
                startActivity(new Intent(mContext, HelpDetailActivity.class)
                        .putExtra("questionId", list.get(position).getId())
                        .putExtra("question", list.get(position).getQuestion()));
            }
        });
    }

    /**
     * Called by the binding's listener on the back view. Only the back view's id closes the
     * screen.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    public void showData(List<HelpInfo> list) {
        // Keeping the field and the adapter on the same list object keeps the click handler's
        // position lookups in step with what is shown.
        this.list = list;
        adapter.setNewData(list);
    }
}
