/*
 * Centered dialog that shows a list of DeviceListBean scenes through SceneSceneAdapter, with a
 * build action and a cancel button. Title and list are kept in fields and pushed to the live views
 * when they exist, so callers may set them before or after show(). Row taps and the build button
 * are forwarded to optional listeners that are read at click time. Neither of them dismisses the
 * dialog; only cancel does.
 */
package com.garvevel.yomolight.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation.SceneSceneAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存至场景的弹窗: lists the scenes to pick one, or builds a new scene.
 */
public class PatternSelectDialog extends DialogFragment {
    private String title;
    /**
     * Starts empty so the adapter gets a non-null list even if setBeanList is never called.
     */
    private List<DeviceListBean> beanList = new ArrayList<>();
    private TextView tvTitle;
    private SceneSceneAdapter adapter;
    private onBuildClickListener onBuildClickListener;
    private OnItemClickListener onItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs in onCreateView, before the dialog's content is set, so the title bar is dropped
        // and the layout fills the window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_pattern_select, container, true);
        tvTitle = view.findViewById(R.id.tv_pattern_select_title);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_pattern_select);
        TextView build = view.findViewById(R.id.tv_pattern_build);
        TextView cancel = view.findViewById(R.id.tv_dialog_cancel);
        tvTitle.setText(title);

        // The adapter is built on the current beanList, so data set before show() appears at the
        // first layout.
        adapter = new SceneSceneAdapter(beanList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The position given on is the row's index in the list passed to setBeanList.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        build.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuildClickListener != null) {
                    onBuildClickListener.onClick();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Width is 80% of the screen width, e.g. 1080 px × 0.8 = 864 px; the height keeps the
        // window's default.
        lp.width = (int) (metrics.widthPixels * 0.8);
        window.setAttributes(lp);
        // A transparent window background lets only the layout's own background and shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tvTitle = null;
        // With the view references cleared, later setTitle or setBeanList calls only store the
        // value until the next onCreateView.
        adapter = null;
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setBeanList(List<DeviceListBean> beanList) {
        // A null list is replaced by an empty one, so the adapter never receives null.
        this.beanList = beanList != null ? beanList : new ArrayList<DeviceListBean>();
        if (adapter != null) {
            adapter.setNewData(this.beanList);
        }
    }

    public void setOnBuildClickListener(onBuildClickListener listener) {
        this.onBuildClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Callback for the build button; it takes no arguments.
     */
    public interface onBuildClickListener {
        void onClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
