/*
 * Shows one help question and its answer. init reads the question text and id from the launching
 * intent, then requests the answer by id through HelpDetailPresenter. showData later fills both
 * text views, and the question text comes from the intent, not from the response.
 */
package com.garvevel.yomolight.mvp.helpfeedback.helpdetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;
import com.garvevel.yomolight.bean.HelpDetailInfo;

/**
 * @description 帮助 详情
 */
public class HelpDetailActivity extends BaseActivity<HelpDetailContract.View, HelpDetailContract.Presenter> implements HelpDetailContract.View {

    LinearLayout ll_title_bar;
    TextView tv_title;
    TextView tv_help_question;
    TextView tv_help_answer;

    /**
     * Both are set from intent extras in init. If the launcher omitted question, it is null and
     * String.format then prints "null" after the prefix.
     */
    private String question, questionId;

    @Override
    public HelpDetailContract.Presenter createPresenter() {
        return new HelpDetailPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_detail;
    }

    @Override
    public HelpDetailContract.View createView() {
        return this;
    }

    @Override
    protected void init() {
        immersionBar.titleBarMarginTop(ll_title_bar);
        immersionBar.statusBarDarkFont(true).init();
        tv_title.setText("帮助");
        // These keys must match the extras that HelpActivity puts on the intent.
        question = getIntent().getStringExtra("question");
        questionId = getIntent().getStringExtra("questionId");
        getPresenter().getHelpDetailData(questionId);
    }

    @Override
    public void showData(HelpDetailInfo info) {
        // Each value is prefixed with a fixed label. For example, a question "How to pair" is
        // shown as "问:How to pair".
        tv_help_question.setText(String.format("问:%s", question));
        tv_help_answer.setText(String.format("答:%s", info.getAnswer()));
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ll_back) {
            finish();
        }
    }
}
