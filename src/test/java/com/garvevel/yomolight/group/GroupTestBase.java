/*
 * Base of the group tests. Before each test it signs up a user, launches the main screen, then
 * discovers and binds the two mesh lamps the way the search screen does. It waits until both are
 * stored as online and selects the groups tab. Subclasses then use the view helpers to tap and
 * read screens, and check results through stored records, each lamp's own mesh state and the
 * user's mesh JSON on the server.
 */
package com.garvevel.yomolight.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** Host of the group tests: a signed-in user whose two lamps were added and are online, on the groups tab. */
public abstract class GroupTestBase {

    protected AppHost host;
    /**
     * The signed-up user; synced() reads this user's JSON from the server.
     */
    protected LoginInfo user;
    protected final Context app = RuntimeEnvironment.getApplication();
    /**
     * Ids of the stored lamps, in the order DeviceManager returns them.
     */
    protected List<String> lamps;

    @Before
    public void addTwoLampsAndOpenGroups() {
        host = AppHost.start("503,505");
        user = AppHost.signUp("abc12345");
        // the main screen starts a fresh mesh; the lamps are added the way the search screen does it
        host.launch(MainActivity.class, new Intent());
        // Lets two seconds pass so the main screen can set up its mesh before discovery starts.
        MeshHost.pass(2000);
        // A copy-on-write list, because the discovery callback adds ids while waitUntil reads the
        // size.
        List<String> found = new CopyOnWriteArrayList<>();
        JXManager.getInstance().getMeshManager().discoverDevice(list -> {
            for (DeviceListBean bean : list) {
                // Discovery can report the same lamp again, so ids are added once each.
                if (!found.contains(bean.getDeviceId())) {
                    found.add(bean.getDeviceId());
                }
            }
            return Unit.INSTANCE;
        }, null);
        MeshHost.waitUntil("two lamps found", () -> found.size() == 2);
        // Discovery is stopped before binding starts.
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
        // -1 means binding has not finished yet; the wait ends on any state of 0 or more.
        AtomicInteger bound = new AtomicInteger(-1);
        JXManager.getInstance().getMeshManager().bindDevice(found, null, list -> Unit.INSTANCE, null,
                state -> {
                    bound.set(state);
                    return Unit.INSTANCE;
                }, null);
        MeshHost.waitUntil("lamps bound", 30_000, () -> bound.get() >= 0);
        // The test fails unless binding ended in the Finish state.
        assertEquals(FinishStates.Finish.getState(), bound.get());
        // what the search screen does once the lamps are bound
        JXManager.getInstance().sendLampListToSdk(app);
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        EventBus.getDefault().post(new LampEvent.ReFreshLampEvent());
        // A lamp counts only once its reported state has been stored, as online() checks.
        MeshHost.waitUntil("lamps online", 20_000, () -> online() == 2);
        lamps = new ArrayList<>();
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            lamps.add(lamp.getDeviceId());
        }
        TabLayout tabs = host.current().findViewById(R.id.bottom_tabs);
        // Tab 1 is the groups tab; idling lets its page finish drawing.
        tabs.getTabAt(1).select();
        MeshHost.idle();
    }

    @After
    public void tearDown() {
        // Releases the mesh before the host stops.
        JXManager.getInstance().release();
        host.stop();
    }

    /**
     * Counts stored lamps that have states, non-zero active flags and a known on-state; a lamp
     * with active flags 0 is not counted.
     */
    protected int online() {
        int n = 0;
        for (DeviceListBean lamp : DeviceManager.getInstance().getSaveDeviceList(app)) {
            if (lamp.getStates() != null && lamp.getStates().getActiveFlags() != null && lamp.getStates().getActiveFlags() != 0
                    && lamp.getStates().getOn() != null) {
                n++;
            }
        }
        return n;
    }

    protected static View view(String id) {
        View view = AppHost.find(id);
        assertNotNull("no view " + id + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    /**
     * Finds a view by the text it shows, failing with a dump of the screen when the text is
     * missing.
     */
    protected static View text(String text) {
        View view = AppHost.findText(text);
        assertNotNull("no text " + text + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    protected static void tap(String id) {
        AppHost.click(view(id));
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected static String shown(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Idles first so that pending launches and finishes settle; returns null when no activity is
     * current.
     */
    protected String screen() {
        MeshHost.idle();
        Activity screen = host.current();
        return screen == null ? null : screen.getClass().getSimpleName();
    }

    /**
     * Screen changes can wait on mesh work, hence the 30-second limit.
     */
    protected void waitForScreen(String name) {
        MeshHost.waitUntil(name, 30_000, () -> name.equals(screen()));
    }

    /**
     * Returns null for an id with no stored record, as the deletion checks rely on.
     */
    protected DeviceListBean stored(String id) {
        return DeviceManager.getInstance().getDataBean(app, id);
    }

    protected List<DeviceListBean> groups() {
        return DeviceManager.getInstance().getSaveGroupList(app);
    }

    protected static List<String> ids(Collection<DeviceListBean> beans) {
        List<String> ids = new ArrayList<>();
        for (DeviceListBean bean : beans) {
            ids.add(bean.getDeviceId());
        }
        return ids;
    }

    /** A field of the stand-in lamp's own state (on, lightnessLast, kelvin, subscriptions, ...). */
    protected Object lampState(String id, String field) {
        // The mesh state is keyed by the record's integer id.
        return MeshHost.deviceState(stored(id).getIdInt(), field);
    }

    /** Whether the stand-in lamp subscribes any model to the group's address. */
    protected boolean subscribed(String lampId, DeviceListBean group) {
        // The subscriptions map each model to a set of addresses; one model holding the group's
        // integer id is enough.
        for (Object models : ((java.util.Map<?, ?>) lampState(lampId, "subscriptions")).values()) {
            if (((Set<?>) models).contains(group.getIdInt())) {
                return true;
            }
        }
        return false;
    }

    /** The mesh JSON of the user as the server keeps it. */
    protected String synced() {
        // Blocks until the server answers.
        return HttpManager.getCommonApi().downloadJson(user.getId()).blockingFirst().getResult().getJsonStr();
    }

    /** Creates a group on the groups tab through the create screen, with the lamps picked by their row numbers. */
    protected DeviceListBean createGroup(String name, int... rows) {
        // With no groups the tab shows an add button; otherwise the button is in the title bar.
        tap(groups().isEmpty() ? "ll_add_group" : "ll_right");
        assertEquals("SetLampGroupActivity", screen());
        tap("ll_set_group_name");
        type("et_dialog_input", name);
        tap("tv_dialog_confirm");
        assertEquals(name, shown("tv_set_group_name"));

        tap("ll_add_device_to_group");
        assertEquals("DevicesListActivity", screen());
        RecyclerView list = (RecyclerView) view("recycler_lamp_list");
        // Row numbers index the picker's attached rows.
        for (int row : rows) {
            AppHost.click(list.getChildAt(row));
        }
        tap("tv_btn_confirm");
        assertEquals("SetLampGroupActivity", screen());

        int before = groups().size();
        tap("tv_save_group");
        waitForScreen("MainActivity");
        assertEquals("灯组创建成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, groups().size());
        // The new group is expected at the end of the stored group list, at the old size's index.
        return groups().get(before);
    }
}
