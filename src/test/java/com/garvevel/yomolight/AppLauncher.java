package com.garvevel.yomolight;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garvevel.yomolight.mvp.splashActivity.SplashActivity;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app at its launcher screen on Robolectric, with the cloud server replacement and the mesh stand-in's lamps
 * (setting mesh.lamps) running, and prints what the screen shows. The system property app.steps drives it on, one step
 * after another, separated by ';': "id" taps the view with that id, "id=text" types text into it, "@text" taps the view
 * showing that text (or its clickable parent), "id#n" the n-th view with that id (rows repeat their ids), "~" before
 * either long-presses it, "id=number" slides a seek bar there or drags across another view to that percent of its
 * width, "id=hh:mm" sets a time picker, "wait" lets two seconds pass, "mail:address" follows the link of the last mail
 * the server sent there; a typed "sms:phone" stands for the last SMS code the server sent to that phone. Toasts are
 * printed as they come. Not a test: run it with mvn test -Dtest=AppLauncher (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        AppHost host = AppHost.start(System.getProperty("mesh.lamps"));
        try {
            host.launch(SplashActivity.class, new Intent());
            show(host);
            for (String step : System.getProperty("app.steps", "").split(";")) {
                step = step.trim();
                if (step.isEmpty()) {
                    continue;
                }
                System.out.println("-> " + step);
                if (step.startsWith("mail:")) {
                    System.out.println(AppHost.followMailLink(step.substring(5)));
                } else if (!step.equals("wait")) {
                    String[] parts = step.split("=", 2);
                    boolean longPress = parts[0].startsWith("~");
                    String name = longPress ? parts[0].substring(1) : parts[0];
                    int hash = name.startsWith("@") ? -1 : name.indexOf('#');
                    View view = name.startsWith("@") ? AppHost.findText(name.substring(1)) : hash < 0 ? AppHost.find(name)
                            : AppHost.find(name.substring(0, hash), Integer.parseInt(name.substring(hash + 1)));
                    if (view == null) {
                        System.out.println("no view " + parts[0] + " on this screen");
                        break;
                    }
                    if (parts.length == 2 && view instanceof android.widget.SeekBar) {
                        AppHost.slide((android.widget.SeekBar) view, Integer.parseInt(parts[1]));
                    } else if (parts.length == 2 && view instanceof android.widget.TimePicker) {
                        // as turning its spinners would: its change listener runs
                        String[] time = parts[1].split(":");
                        ((android.widget.TimePicker) view).setHour(Integer.parseInt(time[0]));
                        ((android.widget.TimePicker) view).setMinute(Integer.parseInt(time[1]));
                    } else if (parts.length == 2 && !(view instanceof TextView)) {
                        AppHost.drag(view, Integer.parseInt(parts[1]));
                    } else if (longPress) {
                        AppHost.longClick(view);
                    } else if (parts.length == 2) {
                        ((TextView) view).setText(parts[1].startsWith("sms:") ? AppHost.server().lastCode(parts[1].substring(4)) : parts[1]);
                    } else {
                        AppHost.click(view);
                    }
                }
                MeshHost.pass(2000);
                show(host);
            }
        } finally {
            host.stop();
        }
    }

    private static int toasts;

    /** the screen in front at the last step, and the screens another screen has covered since they were in front */
    private static Activity front;
    private static final java.util.Set<Activity> covered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    private static void show(AppHost host) {
        Activity screen = host.current();
        MeshHost.pass(1500);
        screen = host.current();
        if (screen != front) {
            if (front != null && !front.isFinishing()) {
                covered.add(front);
            }
            if (covered.remove(screen)) {
                // the user is back on a screen: the system resumes it (it runs its onResume)
                host.returnTo(screen);
                MeshHost.pass(500);
            }
            front = screen;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("=== " + (screen == null ? "the app has closed" : screen.getClass().getSimpleName()));
        System.out.print(AppHost.screen(screen));
    }
}
