/*
 * Shows a list of feedback question types and returns the one the user taps to the screen that
 * launched it. init reads an optional 1-based type code, sets up an empty adapter and asks the
 * presenter for data. The presenter calls back into showData immediately with the list, and any
 * preselected row is highlighted there. A row tap sends the chosen item back as Gson JSON with
 * RESULT_OK, while the back button closes the screen with no result set.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.QuestionTypeInfo;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class QuestionTypeActivity extends BaseActivity<QuestionTypeContract.View, QuestionTypeContract.Presenter>
        implements QuestionTypeContract.View {
    @BindView(R.id.ll_title_bar)
    LinearLayout ll_title_bar;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.recycler_questiontype)
    RecyclerView recyclerView;
    private QuestionTypeAdapter adapter;
    private List<QuestionTypeInfo> list;
    /**
     * Type code passed in by the caller, 1-based, or -1 when absent; showData subtracts one to get
     * the row to highlight.
     */
    private int questionType;

    @Override
    public QuestionTypeContract.View createView() {
        return this;
    }

    @Override
    public QuestionTypeContract.Presenter createPresenter() {
        return new QuestionTypePresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_type;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("问题类型");
        Intent intent = this.getIntent();
        questionType = intent.getIntExtra("questionType",-1);
        list = new ArrayList<>();
        adapter = new QuestionTypeAdapter(list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        // Runs synchronously: QuestionTypePresenter calls showData before returning, so list and
        // the adapter are filled by the time the screen is shown.
        getPresenter().getData();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Uses the list that showData stored, which is the adapter's own data, so i maps
                // to the tapped entry. The result extra is a JSON string even though the incoming
                // extra with this key was an int.
                String str = new Gson().toJson(list.get(i));
                Intent intent = new Intent();
                intent.putExtra("questionType", str);
                QuestionTypeActivity.this.setResult(RESULT_OK, intent);
                QuestionTypeActivity.this.finish();
            }
        });

    }

    @Override
    public void showData(List<QuestionTypeInfo> list) {
        this.list = list;
        adapter.setNewData(list);
        if(questionType != -1) {
            // Example: code 5 selects row 4, the last entry. This holds because the presenter adds
            // codes 1 to 5 in list order.
            adapter.setSelected(questionType - 1);
        }
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
