/*
 * Connects SceneDevicesListActivity's view fields to views in its layout, and routes clicks on the
 * confirm button, the right title button and the back area to its onClick. Each required lookup
 * fails with the quoted field description if the view is missing. unbind reverses all of this by
 * detaching the listeners and nulling the fields.
 */
package com.garvevel.yomolight.mvp.lampscene.scenedevicelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SceneDevicesListActivity_ViewBinding implements Unbinder {

    private SceneDevicesListActivity target;

    /**
     * Uses the window's decor view as the search root, so the activity's content must already be
     * set.
     */
    public SceneDevicesListActivity_ViewBinding(SceneDevicesListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SceneDevicesListActivity_ViewBinding(SceneDevicesListActivity target, View source)
    {
        this.target = target;

        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.tv_btn_confirm, "field 'tv_btn_confirm' and method 'onClick'");
        target.tv_btn_confirm = Utils.castView(view, R.id.tv_btn_confirm, "field 'tv_btn_confirm'", TextView.class);
        // Clickable views are kept in fields so that unbind can detach their listeners later.
        tvBtnConfirmView = view;
        // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession
        // before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_list, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
        target.tv_devices_null = Utils.findRequiredViewAsType(source, R.id.tv_devices_null, "field 'tv_devices_null'", TextView.class);
        // The back area has no matching field; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        llBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind()
    {
        SceneDevicesListActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.ll_title_bar = null;
        target.tv_btn_confirm = null;
        target.recyclerView = null;
        target.tv_right = null;
        target.tv_devices_null = null;
        // Listeners are cleared before the view references are dropped, so the views no longer
        // reach the activity through them.
        tvBtnConfirmView.setOnClickListener(null);
        tvBtnConfirmView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
        llBackView.setOnClickListener(null);
        llBackView = null;
    }

    private View tvBtnConfirmView;
    private View tvRightView;
    private View llBackView;

}
