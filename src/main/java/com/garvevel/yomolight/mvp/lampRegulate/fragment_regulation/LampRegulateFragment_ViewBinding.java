/*
 * Connects LampRegulateFragment to its inflated layout. The constructor finds each required view
 * in source, stores six widget fields on the fragment, and gives six controls a debouncing click
 * listener that forwards to LampRegulateFragment.onClick, which tells them apart by view id. The
 * private view fields keep those six clickable views so unbind can detach their listeners. unbind
 * clears the fragment's widget fields and the listeners and may run only once.
 */
package com.garvevel.yomolight.mvp.lampRegulate.fragment_regulation;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class LampRegulateFragment_ViewBinding implements Unbinder {
  private LampRegulateFragment target;

  private View view2131230865;

  private View view2131231139;

  private View view2131230901;

  private View view2131230906;

  private View view2131230869;

  private View view2131230871;

  public LampRegulateFragment_ViewBinding(final LampRegulateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the layout lacks the id or the view has another type, so a
    // layout change shows up here rather than as a null field later.
    target.seekbar_brightness = Utils.findRequiredViewAsType(source, R.id.seekbar_brightness, "field 'seekbar_brightness'", SeekBar.class);
    target.tv_brightness = Utils.findRequiredViewAsType(source, R.id.tv_brightness, "field 'tv_brightness'", TextView.class);
    target.seekbar_color_temperature = Utils.findRequiredViewAsType(source, R.id.seekbar_color_temperature, "field 'seekbar_color_temperature'", SeekBar.class);
    target.tv_color_temperature = Utils.findRequiredViewAsType(source, R.id.tv_color_temperature, "field 'tv_color_temperature'", TextView.class);
    // The switch is both a fragment field and a click source, so it is found once, cast for the
    // field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_lamp_switch_button, "field 'iv_lamp_switch_button' and method 'onClick'");
    target.iv_lamp_switch_button = Utils.castView(view, R.id.iv_lamp_switch_button, "field 'iv_lamp_switch_button'", ImageView.class);
    view2131230865 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before doClick forwards the tap to
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_to_pattern, "field 'tv_save_to_pattern' and method 'onClick'");
    target.tv_save_to_pattern = Utils.castView(view, R.id.tv_save_to_pattern, "field 'tv_save_to_pattern'", TextView.class);
    view2131231139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The plus/minus controls are only click sources; no fragment field holds them.
    view = Utils.findRequiredView(source, R.id.ll_reduce_brightness, "method 'onClick'");
    view2131230901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rise_brightness, "method 'onClick'");
    view2131230906 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_reduce_color, "method 'onClick'");
    view2131230869 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_rise_color, "method 'onClick'");
    view2131230871 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LampRegulateFragment target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekbar_brightness = null;
    target.tv_brightness = null;
    target.seekbar_color_temperature = null;
    target.tv_color_temperature = null;
    target.iv_lamp_switch_button = null;
    target.tv_save_to_pattern = null;

    // Detaching the listeners drops the references they hold to the fragment through target.
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131231139.setOnClickListener(null);
    view2131231139 = null;
    view2131230901.setOnClickListener(null);
    view2131230901 = null;
    view2131230906.setOnClickListener(null);
    view2131230906 = null;
    view2131230869.setOnClickListener(null);
    view2131230869 = null;
    view2131230871.setOnClickListener(null);
    view2131230871 = null;
  }
}
