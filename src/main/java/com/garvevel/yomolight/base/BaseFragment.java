/*
 * Runs onLazyLoadData once per view lifetime, at the first moment that the view exists, the
 * fragment is not hidden and its user-visible hint is true. Any of the three callbacks may be the
 * one that completes the condition, so each of them calls tryLazyLoad.
 */
package com.garvevel.yomolight.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 懒加载 Fragment: 视图创建后, 第一次对用户可见时 (未被 hide 且 userVisibleHint 为 true) 调用一次 onLazyLoadData
 */
public abstract class BaseFragment extends Fragment {

    private boolean isViewCreated = false;
    private boolean isDataLoaded = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            tryLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Resetting both flags here makes a recreated view load its data again.
        isDataLoaded = false;
    }

    private void tryLazyLoad() {
        if (isViewCreated && !isDataLoaded && !isHidden() && getUserVisibleHint()) {
            // The flag is set before the callback, so a trigger that fires again during
            // onLazyLoadData does not load a second time.
            isDataLoaded = true;
            onLazyLoadData();
        }
    }

    /**
     * 第一次可见时加载数据
     */
    protected void onLazyLoadData() {
    }
}
