/*
 * Builds on GroupTestBase's two bound, online lamps to create a group of both and then control it
 * as one. The group is switched from the groups tab icon and from the group control screen, then
 * dimmed and tuned with the two sliders. Each step waits until the lamps' own state, the stored
 * state and the shown view all agree.
 */
package com.garvevel.yomolight.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import com.garvevel.yomolight.AppHost;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 and 4: a group of both lamps is made, then switched, dimmed and tuned as one. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateControlTest extends GroupTestBase {

    /**
     * Compares both lamps' stored on-states with the wanted value; a null stored on-state would
     * throw when it is unboxed.
     */
    private boolean bothOn(boolean on) {
        return stored(lamps.get(0)).getStates().getOn() == on && stored(lamps.get(1)).getStates().getOn() == on;
    }

    @Test
    public void createGroupOfTwoLamps() {
        // Rows 0 and 1 of the picker select both lamps.
        DeviceListBean group = createGroup("客厅", 0, 1);

        assertEquals("客厅", group.getName().getNickname());
        // The members keep the order in which the lamps were stored.
        assertEquals(lamps, ids(group.getSubList()));
        assertTrue(subscribed(lamps.get(0), group));
        assertTrue(subscribed(lamps.get(1), group));
        assertEquals("客厅", shown("tv_group_name"));
        // The server's copy of the mesh JSON eventually holds the new group's id.
        MeshHost.waitUntil("group synced", () -> synced().contains(group.getDeviceId()));
    }

    @Test
    public void groupSwitchesDimsAndTunesBothLamps() {
        createGroup("客厅", 0, 1);
        // The tab icon starts selected because both lamps are on.
        assertTrue(view("iv_group_status").isSelected());
        tap("iv_group_status");
        // Waits first on the lamps' own state, then on the stored states the reports bring back,
        // then on the icon, following the order the change travels.
        MeshHost.waitUntil("both lamps off", () -> !(Boolean) lampState(lamps.get(0), "on") && !(Boolean) lampState(lamps.get(1), "on"));
        MeshHost.waitUntil("states back", () -> bothOn(false));
        MeshHost.waitUntil("tab icon off", () -> !view("iv_group_status").isSelected());

        AppHost.click(text("客厅"));
        assertEquals("GroupListActivity", screen());
        tap("tv_btn_to_group_control");
        assertEquals("GroupControlActivity", screen());
        assertFalse(view("iv_lamp_group_switch_button").isSelected());
        tap("iv_lamp_group_switch_button");
        MeshHost.waitUntil("both lamps on", () -> (Boolean) lampState(lamps.get(0), "on") && (Boolean) lampState(lamps.get(1), "on"));
        MeshHost.waitUntil("states on", () -> bothOn(true));
        MeshHost.waitUntil("switch shows on", () -> view("iv_lamp_group_switch_button").isSelected());

        SeekBar brightness = (SeekBar) view("seekbar_brightness");
        // The brightness before the slide, so the wait below can tell that the value changed.
        int full = stored(lamps.get(0)).getStates().getBrightness();
        AppHost.slide(brightness, 30);
        MeshHost.waitUntil("brightness back", () -> stored(lamps.get(0)).getStates().getBrightness() != full
                && stored(lamps.get(0)).getStates().getBrightness().equals(stored(lamps.get(1)).getStates().getBrightness()));
        // The brightness both lamps settled on, later compared with the shown percentage.
        int level = stored(lamps.get(0)).getStates().getBrightness();
        // Both lamps received the same stored lightness, so one group command reached each.
        assertEquals(lampState(lamps.get(0), "lightnessLast"), lampState(lamps.get(1), "lightnessLast"));

        SeekBar temperature = (SeekBar) view("seekbar_color_temperature");
        int before = stored(lamps.get(0)).getStates().getColor().getTemperature();
        AppHost.slide(temperature, 70);
        // the value sent is the bar's at release; a report landing meanwhile may move the bar, so it is read off the lamps
        MeshHost.waitUntil("temperature back", () -> stored(lamps.get(0)).getStates().getColor().getTemperature() != before
                && stored(lamps.get(0)).getStates().getColor().getTemperature()
                .equals(stored(lamps.get(1)).getStates().getColor().getTemperature()));
        int warmth = stored(lamps.get(0)).getStates().getColor().getTemperature();
        assertEquals(lampState(lamps.get(0), "kelvin"), lampState(lamps.get(1), "kelvin"));
        // The screen shows the stored values as percentages, for example a level of 30 shown as
        // "30%".
        MeshHost.waitUntil("both shown", () -> (level + "%").equals(shown("tv_brightness"))
                && (warmth + "%").equals(shown("tv_color_temperature")));
    }
}
