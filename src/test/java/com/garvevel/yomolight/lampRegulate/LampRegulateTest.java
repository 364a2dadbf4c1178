/*
 * Tests the regulate tab of the lamp control screen: the switch, the brightness and warmth step
 * buttons, and the two bars. Each test starts the app, binds two lamps and works on the model 505
 * lamp unless it reassigns the lamp field. Most checks wait on two things: the lamp's state in
 * MeshHost, read by mesh address, and the record in DeviceManager. This is because the screen, the
 * lamp and the stored record are updated at different times. setUp and tearDown bracket every test
 * with one mesh session, which tearDown releases before the host stops.
 */
package com.garvevel.yomolight.lampRegulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The regulate tab of the lamp control screen, on the mesh stand-in's lamps. */
@RunWith(RobolectricTestRunner.class)
public class LampRegulateTest {

    private AppHost host;
    /**
     * address() and lampBrightness() read this field, so reassigning it points every later check
     * at another lamp.
     */
    private DeviceListBean lamp;

    @Before
    public void setUp() {
        host = AppHost.start("503,505");
        // Binds both lamps, then keeps the record whose model id is 505.
        MeshLamps.add(2);
        lamp = MeshLamps.lamp(505);
    }

    @After
    public void tearDown() {
        MeshLamps.release();
        host.stop();
    }

    /**
     * Builds the intent from the lamp's own record (nickname, id and model) and idles so the
     * reported state reaches the screen before any assertion.
     */
    private void open(DeviceListBean lamp) {
        host.launch(LampRegulateActivity.class, new Intent(RuntimeEnvironment.getApplication(), LampRegulateActivity.class)
                .putExtra("title", lamp.getName().getNickname()).putExtra("deviceId", lamp.getDeviceId())
                .putExtra("modeId", lamp.getDeviceInfo().getModelId()));
        MeshHost.idle();
    }

    private int address() {
        // getIdInt serves as the mesh address passed to MeshHost.deviceState.
        return lamp.getIdInt();
    }

    private int lampBrightness() {
        // Scales lightnessLast from 0..0xFFFF to a rounded percent. For example, 3277 × 100 /
        // 65535 ≈ 5.0004, which gives 5.
        return Math.round((Integer) MeshHost.deviceState(address(), "lightnessLast") * 100f / 0xFFFF);
    }

    /** Waits until the lamp reports that brightness and the screen has shown the report. */
    private void reported(int brightness) {
        // Both the lamp and the stored record must reach the value. The 100 ms pass after the wait
        // gives the screen time to show the report.
        MeshHost.waitUntil("the lamp at " + brightness + "%", () -> lampBrightness() == brightness
                && MeshLamps.stored(lamp.getDeviceId()).getStates().getBrightness() == brightness);
        MeshHost.pass(100);
    }

    private static String text(String id) {
        return ((TextView) AppHost.find(id)).getText().toString();
    }

    private static SeekBar bar(String id) {
        return (SeekBar) AppHost.find(id);
    }

    /** A drag of the bar to value, released: the listener sees a change from the user, then the release. */
    private static void drag(SeekBar bar, int value) {
        // The arguments are the new progress, fromUser set to true, and animate set to false, so
        // the progress is set at once.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true),
                ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // The listener sits in a private field and is called directly, because no touch event ever
        // reaches the bar.
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener");
        listener.onStopTrackingTouch(bar);
        MeshHost.idle();
    }

    @Test
    public void switchDimAndWarmFollowTheLamp() {
        open(lamp);
        // the lamp's reported state fills the screen
        assertTrue(AppHost.find("iv_lamp_switch_button").isSelected());
        assertEquals("100%", text("tv_brightness"));
        assertEquals(100, bar("seekbar_brightness").getProgress());
        int temperature = MeshLamps.stored(lamp.getDeviceId()).getStates().getColor().getTemperature();
        assertEquals(temperature + "%", text("tv_color_temperature"));

        AppHost.click(AppHost.find("iv_lamp_switch_button"));
        // Each toggle waits first for the lamp's state and then for the switch to follow.
        MeshHost.waitUntil("the lamp off", () -> !(Boolean) MeshHost.deviceState(address(), "on"));
        MeshHost.waitUntil("the switch shown off", () -> !AppHost.find("iv_lamp_switch_button").isSelected());
        AppHost.click(AppHost.find("iv_lamp_switch_button"));
        MeshHost.waitUntil("the lamp on", () -> (Boolean) MeshHost.deviceState(address(), "on"));
        MeshHost.waitUntil("the switch shown on", () -> AppHost.find("iv_lamp_switch_button").isSelected());

        // One step of 5 down from 100 gives 95. The second step is checked on the screen before
        // the lamp.
        AppHost.click(AppHost.find("ll_reduce_brightness"));
        reported(95);
        AppHost.click(AppHost.find("ll_reduce_brightness"));
        MeshHost.waitUntil("90% shown", () -> "90%".equals(text("tv_brightness")));
        MeshHost.waitUntil("the lamp at 90%", () -> lampBrightness() == 90);

        AppHost.click(AppHost.find("iv_rise_color"));
        // Warmth rises by one step of 5 from the stored starting temperature.
        MeshHost.waitUntil("warmer shown", () -> ((temperature + 5) + "%").equals(text("tv_color_temperature")));
        MeshHost.waitUntil("the lamp warmer", () -> MeshLamps.stored(lamp.getDeviceId()).getStates().getColor()
                .getTemperature() == temperature + 5);
        MeshHost.pass(200);
        // The bars are checked once the reports have settled: 90 after two brightness steps, and
        // the starting temperature plus 5.
        assertEquals(90, bar("seekbar_brightness").getProgress());
        assertEquals(temperature + 5, bar("seekbar_color_temperature").getProgress());
    }

    @Test
    public void theBarsKeepTheirStepsAndLimits() {
        open(lamp);
        // the buttons step by 5 and stop at the ends; brightness never goes under 5
        for (int i = 0; i < 25; i++) {
            AppHost.click(AppHost.find("ll_reduce_brightness"));
            MeshHost.pass(100);
        }
        assertEquals(5, bar("seekbar_brightness").getProgress());
        assertEquals("5%", text("tv_brightness"));
        reported(5);
        AppHost.click(AppHost.find("ll_rise_brightness"));
        assertEquals(10, bar("seekbar_brightness").getProgress());
        reported(10);
        // Five warmth steps of 5 each; the bar and the text are then expected at 0.
        for (int i = 0; i < 5; i++) {
            AppHost.click(AppHost.find("iv_reduce_color"));
            MeshHost.pass(100);
        }
        assertEquals(0, bar("seekbar_color_temperature").getProgress());
        assertEquals("0%", text("tv_color_temperature"));
        AppHost.click(AppHost.find("iv_rise_color"));
        assertEquals("5%", text("tv_color_temperature"));
        MeshHost.waitUntil("the lamp at 5% warm", () -> MeshLamps.stored(lamp.getDeviceId()).getStates().getColor()
                .getTemperature() == 5);
        MeshHost.pass(100);

        // a drag of the table lamp's bar under 5 snaps back to 5, and 5 is sent
        drag(bar("seekbar_brightness"), 2);
        // The snap back to 5 must not leave the bar disabled.
        assertEquals(5, bar("seekbar_brightness").getProgress());
        assertEquals("5%", text("tv_brightness"));
        assertTrue(bar("seekbar_brightness").isEnabled());
        reported(5);
        // 64 is not a multiple of 5: a drag sets any value and is not bound to the button step.
        drag(bar("seekbar_brightness"), 64);
        assertEquals("64%", text("tv_brightness"));
        reported(64);
        drag(bar("seekbar_color_temperature"), 33);
        assertEquals("33%", text("tv_color_temperature"));
        MeshHost.waitUntil("the lamp at 33%", () -> MeshLamps.stored(lamp.getDeviceId()).getStates().getColor()
                .getTemperature() == 33);
        // Closes the table lamp's screen before the bulb's screen opens.
        host.current().finish();

        // another model's floor is 1
        DeviceListBean bulb = MeshLamps.lamp(503);
        // Retargets lampBrightness() and reported() at the bulb.
        lamp = bulb;
        open(bulb);
        // A drag to 0 on this model ends at 1, on the bar, on the screen and on the lamp.
        drag(bar("seekbar_brightness"), 0);
        assertEquals(1, bar("seekbar_brightness").getProgress());
        assertEquals("1%", text("tv_brightness"));
        MeshHost.waitUntil("the bulb at 1%", () -> lampBrightness() == 1);
    }
}
