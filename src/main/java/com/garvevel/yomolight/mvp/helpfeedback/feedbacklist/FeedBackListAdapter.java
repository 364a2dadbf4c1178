/*
 * Renders each feedback row into item_recyclerview_feedback_list: the creation and reply times, a
 * fixed message built around the question type's name, and the reply parsed as HTML. A row's solve
 * value decides which controls appear. A value of 0 hides the status block and wires up the solved
 * and not-solved buttons. Any other value shows the status label, where 1 reads as solved and
 * every other value as not solved. Button clicks pass the holder's current layout position to the
 * two listeners set by the activity, and are ignored while a listener is null.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedbacklist;

import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.FeedbackInfo;
import com.garvevel.yomolight.utils.QuestionTypeUtils;

import java.util.List;

public class FeedBackListAdapter extends BaseQuickAdapter<FeedbackInfo.RowsBean, BaseViewHolder> {

    /**
     * Receives clicks on the solved button; it is set through setSolveClickListener and may stay
     * null.
     */
    private solveClickListener solveClickListener;
    /**
     * Receives clicks on the not-solved button; it is set through setNotSolveClickListener and may
     * stay null.
     */
    private notSolveClickListener notSolveClickListener;

    public interface solveClickListener {
        void onClick(int position);
    }

    public interface notSolveClickListener {
        void onClick(int position);
    }

    public FeedBackListAdapter(List<FeedbackInfo.RowsBean> data) {
        super(R.layout.item_recyclerview_feedback_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackInfo.RowsBean item) {
        TextView tv_feedback_time = helper.getView(R.id.tv_feedback_time);
        TextView tv_feedback_reply_time = helper.getView(R.id.tv_feedback_reply_time);
        TextView tv_feedback_question = helper.getView(R.id.tv_feedback_question);
        TextView tv_feedback_question_reply = helper.getView(R.id.tv_feedback_question_reply);
        TextView tv_question_solved = helper.getView(R.id.tv_question_solved);
        TextView tv_question_not_solved = helper.getView(R.id.tv_question_not_solved);
        TextView tv_question_solved_status = helper.getView(R.id.tv_question_solved_status);
        LinearLayout ll_question_solved_status = helper.getView(R.id.ll_question_solved_status);

        tv_feedback_time.setText(item.getCreateTimeStr());
        tv_feedback_reply_time.setText(item.getReplyTimeStr());
        //内容根据反馈的问题类型而定
        String content = String.format("您在“问题反馈”中反馈的问题，我们已经收到。关于“%s”的问题，我们需要了解更加详细的说明和实际的情况，请发送邮箱或拨打客服电话，以便我们能更快的解决您的问题！",
                QuestionTypeUtils.getQuestionName(item.getQuestionType()));
        tv_feedback_question.setText(content);
        //解析后台响应字符串为Spanned,有解析Html字段为富文本
        if (item.getReply() != null) {
            tv_feedback_question_reply.setText(Html.fromHtml(item.getReply()));
        } else {
            tv_feedback_question_reply.setText("");
        }
        //根据是否已经反馈设置显隐,然后设置相应的点击事件
        if (item.getSolve() != 0) {
            ll_question_solved_status.setVisibility(View.VISIBLE);
            if (item.getSolve() == 1) {
                tv_question_solved_status.setText("已解决");
            } else {
                tv_question_solved_status.setText("没有解决");
            }
        } else {
            ll_question_solved_status.setVisibility(View.GONE);
            // getLayoutPosition is read when the click happens, so the index reflects the row's
            // current place rather than its place at binding time.
            tv_question_solved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (solveClickListener != null) {
                        solveClickListener.onClick(helper.getLayoutPosition());
                    }
                }
            });
            tv_question_not_solved.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (notSolveClickListener != null) {
                        notSolveClickListener.onClick(helper.getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setSolveClickListener(FeedBackListAdapter.solveClickListener listener) {
        this.solveClickListener = listener;
    }

    public void setNotSolveClickListener(FeedBackListAdapter.notSolveClickListener listener) {
        this.notSolveClickListener = listener;
    }
}
