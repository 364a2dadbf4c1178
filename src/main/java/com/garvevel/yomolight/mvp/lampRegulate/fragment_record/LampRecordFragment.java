/*
 * Shows the fragment_record layout in a fragment built on BaseLazyFragment. The fragment serves as
 * its own MVP view and builds a LampRecordPresenter from the host activity. Its init hook leaves
 * the inflated view exactly as the layout defines it.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_record;

import android.view.View;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseLazyFragment;

public class LampRecordFragment extends BaseLazyFragment<LampRecordContract.View,LampRecordContract.Presenter> implements LampRecordContract.View{

    @Override
    public LampRecordContract.Presenter createPresenter() {
        return new LampRecordPresenter(mActivity);
    }

    @Override
    public LampRecordContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    public void init(android.view.View view) {

    }
}
