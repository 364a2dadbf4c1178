/*
 * Shows each question type's name and highlights at most one row by setting the selected state on
 * the status icon and on the row view. setSelected records the index and refreshes every row, so
 * convert decides the highlight again each time a holder is bound.
 */
package com.garvevel.yomolight.mvp.helpfeedback.feedback.questiontype;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.QuestionTypeInfo;

import java.util.List;

public class QuestionTypeAdapter extends BaseQuickAdapter<QuestionTypeInfo,BaseViewHolder>  {
    public QuestionTypeAdapter(@Nullable List<QuestionTypeInfo> data) {
        super(R.layout.item_recyclerview_questiontype, data);
    }
    /**
     * Data index of the highlighted entry; -1 means none.
     */
    private int mPosition = -1;
    @Override
    protected void convert(BaseViewHolder helper, QuestionTypeInfo item) {
        TextView name = helper.getView(R.id.tv_question_type_name);
        ImageView iv_status = helper.getView(R.id.iv_questiontype_status);
        name.setText(item.getName());
        // Subtracting the header count compares data indices rather than layout positions. With no
        // headers they are equal, so for example the holder at position 2 matches mPosition 2.
        if (mPosition == helper.getLayoutPosition() - getHeaderLayoutCount()) {
            iv_status.setSelected(true);
            helper.itemView.setSelected(true);
        } else {
            // Clears the state explicitly, because a recycled holder may still carry the highlight
            // of a row bound earlier.
            iv_status.setSelected(false);
            helper.itemView.setSelected(false);
        }
    }

    public void setSelected(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    public boolean isSelected() {
        return mPosition == -1 ? false : true;
    }
}
