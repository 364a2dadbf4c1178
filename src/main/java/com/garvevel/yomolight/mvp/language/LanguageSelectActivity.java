/*
 * Language screen shell: it inflates activity_language_select and creates a
 * LanguageSelectPresenter with itself as Context. init does nothing, so the screen has no
 * behaviour beyond its layout.
 */
package com.garvevel.yomolight.mvp.language;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseActivity;

public class LanguageSelectActivity extends BaseActivity<LanguageSelectContract.View, LanguageSelectContract.Presenter> implements LanguageSelectContract.View {
    @Override
    protected void init() {

    }

    @Override
    public LanguageSelectContract.Presenter createPresenter() {
        return new LanguageSelectPresenter(this);
    }

    @Override
    public LanguageSelectContract.View createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_select;
    }
}
