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

/**
 * Starts the app at its launcher screen on Robolectric, with the cloud server replacement and the mesh stand-in's lamps
 * (setting mesh.lamps) running, and prints what the screen shows. The system property app.steps drives it on, one step
 * after another, separated by ';': "id" taps the view with that id, "id=text" types text into it, "wait" lets two
 * seconds pass. Not a test: run it with mvn test -Dtest=AppLauncher (see the README).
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
                if (!step.equals("wait")) {
                    String[] parts = step.split("=", 2);
                    View view = AppHost.find(parts[0]);
                    if (view == null) {
                        System.out.println("no view " + parts[0] + " on this screen");
                        break;
                    }
                    if (parts.length == 2) {
                        ((TextView) view).setText(parts[1]);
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

    private static void show(AppHost host) {
        Activity screen = host.current();
        MeshHost.pass(1500);
        screen = host.current();
        System.out.println("=== " + (screen == null ? "the app has closed" : screen.getClass().getSimpleName()));
        System.out.print(AppHost.screen());
    }
}
