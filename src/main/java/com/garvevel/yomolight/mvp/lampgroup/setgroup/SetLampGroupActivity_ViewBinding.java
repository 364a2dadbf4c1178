/*
 * Connects SetLampGroupActivity's view fields and its onClick method to views found under a root
 * view, and undoes that in unbind. The constructor looks up each required view by id and casts it
 * to the field's type. Four views (the save button, back, the name row and the add-device row) get
 * a DebouncingOnClickListener that forwards taps to target.onClick, and each is kept so unbind can
 * clear its listener. unbind works only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.garvevel.yomolight.mvp.lampgroup.setgroup;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class SetLampGroupActivity_ViewBinding implements Unbinder {
  private SetLampGroupActivity target;

  private View viewSaveGroup;

  private View viewBack;

  private View viewSetGroupName;

  private View viewAddDevice;

  public SetLampGroupActivity_ViewBinding(SetLampGroupActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SetLampGroupActivity_ViewBinding(final SetLampGroupActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
    target.tv_set_group_name = Utils.findRequiredViewAsType(source, R.id.tv_set_group_name, "field 'tv_set_group_name'", TextView.class);
    // tv_save_group is both a field and a click target, so it is found once, cast for the field,
    // and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_save_group, "field 'btn_save' and method 'onClick'");
    target.btn_save = Utils.castView(view, R.id.tv_save_group, "field 'btn_save'", TextView.class);
    viewSaveGroup = view;
    // ButterKnife's debouncing listener suppresses rapid repeated taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_lamp_seleted, "field 'recyclerView'", RecyclerView.class);
    // Back, the name row and the add-device row have no fields, so only these local references are
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_set_group_name, "method 'onClick'");
    viewSetGroupName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add_device_to_group, "method 'onClick'");
    viewAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SetLampGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail with the exception above.
    this.target = null;

    target.tv_title = null;
    target.ll_title_bar = null;
    target.tv_set_group_name = null;
    target.btn_save = null;
    target.recyclerView = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    viewSaveGroup.setOnClickListener(null);
    viewSaveGroup = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewSetGroupName.setOnClickListener(null);
    viewSetGroupName = null;
    viewAddDevice.setOnClickListener(null);
    viewAddDevice = null;
  }
}
