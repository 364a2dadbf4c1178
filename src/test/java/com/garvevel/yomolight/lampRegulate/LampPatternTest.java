/*
 * Tests the pattern tab of the lamp control screen in two ways. The first test calls the presenter
 * directly, with no screen and no app host, and compares the preset lists for each model id. The
 * other tests start the app, bind one lamp through MeshLamps and open the screen on the pattern
 * tab. They then tap presets and check the mesh device state, the DeviceManager record, the row
 * highlight and the loading dialog, including when the dialog's timer runs out while the app is in
 * the background. The host field is shared with tearDown, which ends the mesh session and the app
 * only when a test started them.
 */
package com.garvevel.yomolight.lampRegulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.PatternInfo;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern.LampPatternContract;
import com.garvevel.yomolight.mvp.lampRegulate.fragment_pattern.LampPatternPresenter;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The pattern tab of the lamp control screen: the presets of the lamp's model, each setting brightness then colour temperature. */
@RunWith(RobolectricTestRunner.class)
public class LampPatternTest {

    /**
     * Stays null in eachModelHasItsFourPresets, which never starts the app.
     */
    private AppHost host;

    @After
    public void tearDown() {
        // Without this check, tearDown would release a mesh session and stop an app that the
        // presenter-only test never created.
        if (host != null) {
            // The mesh session is ended before the host stops, the same order the other lamp tests
            // use.
            MeshLamps.release();
            host.stop();
        }
    }

    /**
     * Attaches a view whose only job is to collect what showData delivers, then calls getData. The
     * list is returned straight after that call, so it holds only data the presenter showed during
     * getData.
     */
    private static List<PatternInfo> presets(int modelId) {
        List<PatternInfo> shown = new ArrayList<>();
        LampPatternPresenter presenter = new LampPatternPresenter(RuntimeEnvironment.getApplication());
        presenter.attachView(new LampPatternContract.View() {
            @Override
            public void showData(List<PatternInfo> data) {
                shown.addAll(data);
            }

            @Override
            public void showDeviceBean(DeviceListBean deviceListBean) {
            }
        });
        presenter.getData(modelId);
        return shown;
    }

    /**
     * Flattens presets into "name brightness/colour;" entries, so a whole list compares as one
     * string. For example, the first preset of model 505 becomes "阅读模式 100/50;".
     */
    private static String describe(List<PatternInfo> presets) {
        StringBuilder out = new StringBuilder();
        for (PatternInfo p : presets) {
            out.append(p.getName()).append(' ').append(p.getBrightness()).append('/').append(p.getColor()).append(';');
        }
        return out.toString();
    }

    /** Opens the control screen of a table lamp on its pattern tab. */
    private LampRegulateActivity openPatterns(DeviceListBean lamp) {
        // The model id is always 505, whatever the lamp's record says. Tab 1 is the pattern tab,
        // and idle lets the tab's pending work run before the list is read.
        LampRegulateActivity screen = host.launch(LampRegulateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LampRegulateActivity.class)
                        .putExtra("title", "台灯").putExtra("deviceId", lamp.getDeviceId()).putExtra("modeId", 505));
        ((TabLayout) screen.findViewById(R.id.bottom_regulate_tabs)).getTabAt(1).select();
        MeshHost.idle();
        return screen;
    }

    @Test
    public void eachModelHasItsFourPresets() {
        // The order of the presets matters: rows, values and names in eachPresetSetsTheTableLamp
        // are indexed in this same order.
        assertEquals("阅读模式 100/50;屏幕模式 30/17;绘图模式 90/60;宝宝模式 5/0;", describe(presets(505)));
        assertEquals("阅读模式 100/50;美食模式 70/10;观影模式 30/50;宝宝模式 2/0;", describe(presets(503)));
        // a screen opened without a model gets the second set
        assertEquals(describe(presets(503)), describe(presets(-1)));
    }

    @Test
    public void eachPresetSetsTheTableLamp() {
        // Only one lamp is bound, and its record is taken from the list MeshLamps returns.
        host = AppHost.start("505");
        DeviceListBean lamp = MeshLamps.add(1).get(0);
        openPatterns(lamp);
        RecyclerView list = (RecyclerView) AppHost.find("recycler_pattern");
        assertEquals(4, list.getAdapter().getItemCount());

        // Each pair is {brightness, temperature} for the row with the same index, matching the
        // model 505 string in eachModelHasItsFourPresets.
        int[][] values = {{100, 50}, {30, 17}, {90, 60}, {5, 0}};
        String[] names = {"阅读模式", "屏幕模式", "绘图模式", "宝宝模式"};
        for (int i = 0; i < 4; i++) {
            // Effectively-final copy of i for the lambda passed to waitUntil.
            int row = i;
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_item_pattern)).getText().toString());
            if (list.getChildAt(row).isSelected()) {
                continue; // the lamp is already there: a tap on the shown preset does nothing
            }
            AppHost.click(list.getChildAt(row));
            // The loading tip must show straight after the tap, before the lamp has answered.
            assertEquals("模式设置中,请稍后...", ((TextView) AppHost.find("tv_loading_tips")).getText().toString());
            MeshHost.waitUntil(names[i] + " shown", () -> list.getChildAt(row).isSelected());
            // lightnessLast is on a 0..0xFFFF scale and is converted to a rounded percent. For
            // example, 19660 × 100 / 65535 ≈ 29.9992, which rounds to 30, the second preset's
            // brightness.
            int brightness = Math.round((Integer) MeshHost.deviceState(lamp.getIdInt(), "lightnessLast") * 100f / 0xFFFF);
            assertEquals(values[i][0], brightness);
            // The record DeviceManager keeps must match the lamp as well, for both brightness and
            // colour temperature.
            DeviceListBean stored = MeshLamps.stored(lamp.getDeviceId());
            assertEquals(values[i][0], (int) stored.getStates().getBrightness());
            assertEquals(values[i][1], (int) stored.getStates().getColor().getTemperature());
            assertNull("the loading dialog closes", AppHost.find("tv_loading_tips"));
            // Exactly one row is highlighted: the one just tapped.
            for (int other = 0; other < 4; other++) {
                assertEquals(other == row, list.getChildAt(other).isSelected());
            }
        }
    }

    @Test
    public void theLoadingDialogClosesWhileTheAppIsInTheBackground() {
        host = AppHost.start("505");
        DeviceListBean lamp = MeshLamps.add(1).get(0);
        LampRegulateActivity screen = openPatterns(lamp);
        RecyclerView list = (RecyclerView) AppHost.find("recycler_pattern");
        // Picks a row that is not already highlighted, because a tap on the highlighted row opens
        // no dialog.
        int row = list.getChildAt(0).isSelected() ? 1 : 0;
        AppHost.click(list.getChildAt(row));
        // The loading dialog is looked up by its fragment tag.
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("单灯模式");
        assertTrue(dialog.isAdded());

        // the home key before the lamp answers: its answer and the dialog's 15 s timer come while
        // the app is in the background
        host.toBackground(screen);
        // 1000 ms lets the lamp answer, then 15000 ms of idle time lets the dialog's timer run
        // out, all before the app returns to the foreground.
        MeshHost.pass(1000);
        MeshHost.idleFor(15000);
        // The dialog was removed while the screen was in the background, not on its return.
        assertFalse(dialog.isAdded());
        host.toForeground(screen);
        assertNull(AppHost.find("tv_loading_tips"));
        // The lamp's answer still reached the list while the app was away.
        assertTrue(list.getChildAt(row).isSelected());
    }
}
