/*
 * Non-cancellable loading DialogFragment that first shows the text given to setTips, then replaces
 * it with firmware upgrade progress from LampEvent.OTAEvent posts on the EventBus. It registers
 * itself when its view is created and unregisters in onDestroy, so it receives events only between
 * those two points.
 */
package com.garvevel.yomolight.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvevel.yomolight.R;
import com.garvevel.yomolight.event.LampEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OtaLoadingDialog extends DialogFragment {
    private String tips;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        // Registration happens before textView is assigned, but MAIN-mode delivery runs on the
        // main thread, as this method does, so no event reaches Event before the assignment below.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.dialog_ota_loading, container, true);
        textView = view.findViewById(R.id.tv_loading_tips);
        textView.setText(tips);
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(LampEvent.OTAEvent event) {
        // This runs on the main thread whichever thread posted the event. For example, number 45
        // shows as 固件升级45%.
        textView.setText("固件升级"+event.getNumber()+"%");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
