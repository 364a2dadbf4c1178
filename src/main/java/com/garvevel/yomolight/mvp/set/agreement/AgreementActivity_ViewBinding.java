/*
 * Binds AgreementActivity's title bar and title text and attaches one debouncing click listener to
 * each of three rows, back, privacy and serve, all calling the same onClick, which tells them
 * apart by view id. unbind nulls the fields, detaches all three listeners and throws on a second
 * call.
 */
package com.garvevel.yomolight.mvp.set.agreement;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garvevel.yomolight.R;

public class AgreementActivity_ViewBinding implements Unbinder {
    private AgreementActivity target;

    private View llBack;
    private View llAgreementPrivacy;
    private View llAgreementServe;

    @UiThread
    public AgreementActivity_ViewBinding(AgreementActivity target) {
        // Using the decor view as the root lets the lookups find views anywhere in the window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
        this.target = target;

        target.ll_title_bar = Utils.findRequiredViewAsType(source, R.id.ll_title_bar, "field 'll_title_bar'", LinearLayout.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        // One local variable is reused for each row; each row is also kept in its own field so
        // unbind can detach that listener later.
        View view;
        view = Utils.findRequiredView(source, R.id.ll_back, "method 'onClick'");
        llBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Every listener forwards to the same onClick, so a new row needs both a case there and
        // its id bound here.
        view = Utils.findRequiredView(source, R.id.ll_agreement_privacy, "method 'onClick'");
        llAgreementPrivacy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_agreement_serve, "method 'onClick'");
        llAgreementServe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AgreementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the views so any later unbind call fails at the check above.
        this.target = null;

        target.ll_title_bar = null;
        target.tv_title = null;

        llBack.setOnClickListener(null);
        llBack = null;
        llAgreementPrivacy.setOnClickListener(null);
        llAgreementPrivacy = null;
        llAgreementServe.setOnClickListener(null);
        llAgreementServe = null;
    }
}
