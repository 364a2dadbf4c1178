/*
 * Runs the main screen and lamp jobs from a freshly signed-up user's first start, going by view id
 * names through AppHost. It waits on MeshHost whenever mesh traffic, UI posts or server calls must
 * finish. Before each test, a new host is started, a user is signed up, MainActivity is opened and
 * the first sync is awaited. Lamps added from the search screen are stored by DeviceManager and
 * uploaded as a mesh JSON, which synced() downloads so tests can check what reached the server.
 * After each test, tearDown releases JXManager and then stops the host.
 */
package com.garvevel.yomolight.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.event.LampEvent;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.login_register.login.PhoneLoginActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.main.fragment_group.HomeLampGroupFragment;
import com.garvevel.yomolight.mvp.main.fragment_lamp.HomeLampFragment;
import com.garvevel.yomolight.mvp.main.fragment_mine.HomeMineFragment;
import com.garvevel.yomolight.mvp.main.fragment_scene.HomeSceneFragment;
import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;
import com.telink.sig.mesh.light.MeshService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main screen and lamp jobs from a signed-up user's first start: the tabs and the mesh, the cloud sync, adding
 * the two lamps of the mesh stand-in from the search screen, and the lamp list's switch, bar, rename, detail and remove.
 */
@RunWith(RobolectricTestRunner.class)
public class LampsJobsTest {

    /**
     * The same password is used for sign-up and for the later phone login in
     * cloudSyncReachesAFreshInstall.
     */
    private static final String PASSWORD = "abc12345";

    private AppHost host;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set before each test. Its id downloads the synced JSON, and its phone is used to log in
     * again after the fresh install.
     */
    private LoginInfo user;

    /** the connection states the mesh posts */
    public static class Connection {
        /**
         * A copy-on-write list lets the waitUntil predicate read the states while EventBus adds to
         * them.
         */
        final List<String> states = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(LampEvent.Event event) {
            states.add(event.getState());
        }
    }

    @Before
    public void signUpAndOpenTheMainScreen() {
        host = AppHost.start("503,505");
        user = AppHost.signUp(PASSWORD);
        host.launch(MainActivity.class, new Intent());
        // The first sync is done once the loading tip is gone, so no test taps while it still
        // runs.
        MeshHost.waitUntil("first sync done", () -> AppHost.find("tv_loading_tips") == null);
    }

    @After
    public void tearDown() {
        JXManager.getInstance().release();
        host.stop();
    }

    private static View view(String id) {
        View view = AppHost.find(id);
        // On failure, the message carries a dump of the current screen.
        assertNotNull("no view " + id + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    private static void tap(String id) {
        AppHost.click(view(id));
    }

    private Activity screen() {
        // Idling first lets started or finished screens take effect before the current one is
        // read.
        MeshHost.idle();
        return host.current();
    }

    private DeviceListBean lamp(String id) {
        return DeviceManager.getInstance().getDataBean(app, id);
    }

    private static View row(RecyclerView list, int position) {
        MeshHost.idle();
        // findViewByPosition gives null for a position not laid out, so the list is idled before
        // it is read.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_lamp_name)).getText().toString();
    }

    private RecyclerView lampList() {
        return screen().findViewById(R.id.recycler_lamp_binding);
    }

    /** the user's mesh JSON on the server */
    private String synced() {
        return HttpManager.getCommonApi().downloadJson(user.getId()).blockingFirst().getResult().getJsonStr();
    }

    /** Adds both lamps from the search screen; back on the lamp list once they are listed online. */
    private RecyclerView addBothLamps() {
        tap("btn_add");
        assertEquals("LampSearchActivity", screen().getClass().getSimpleName());
        RecyclerView found = (RecyclerView) view("recycler_lamp_search");
        MeshHost.waitUntil("two lamps listed", () -> found.getAdapter().getItemCount() == 2);
        tap("tv_right"); // select all
        tap("tv_search_add");
        // Binding two lamps can take a while, so this wait allows up to 30 s.
        MeshHost.waitUntil("lamps added", 30_000, () -> screen() instanceof MainActivity);
        RecyclerView list = lampList();
        // A lamp counts as online when its row name lacks the offline mark. Both rows must be
        // present and online.
        MeshHost.waitUntil("listed online", 20_000, () -> list.getAdapter().getItemCount() == 2
                && !name(list, 0).contains("离线") && !name(list, 1).contains("离线"));
        return list;
    }

    private static void back(Activity screen) {
        // The key is sent straight to onKeyDown, which is where the screen handles back.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        MeshHost.idle();
    }

    @Test
    public void mainScreenTabsMeshAndLeaving() {
        Connection connection = new Connection();
        EventBus.getDefault().register(connection);
        try {
            addBothLamps();
            // The subscriber is removed in finally, so a failed wait does not leave it registered
            // for later tests.
            MeshHost.waitUntil("connected reported", () -> connection.states.contains("CONNECTED"));
        } finally {
            EventBus.getDefault().unregister(connection);
        }
        MainActivity main = (MainActivity) screen();
        TabLayout tabs = main.findViewById(R.id.bottom_tabs);
        Class<?>[] pages = {HomeLampGroupFragment.class, HomeSceneFragment.class, HomeMineFragment.class,
                HomeLampFragment.class};
        // Tab (i + 1) % 4 is selected, so i = 0 picks tab 1 and expects pages[0], and i = 3 picks
        // tab 0 and expects the lamp page, ending back on the first tab.
        for (int i = 0; i < 4; i++) {
            tabs.getTabAt((i + 1) % 4).select();
            MeshHost.idle();
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only the app's own pages, whose class names contain ".fragment_", are counted,
                // so other fragments do not spoil the comparison.
                if (f.isVisible() && f.getClass().getName().contains(".fragment_")) {
                    shown.add(f.getClass());
                }
            }
            // Exactly one page is visible after each switch.
            assertEquals(List.of(pages[i]), shown);
        }

        // The first back press only shows the press-again toast. The second finishes the screen.
        back(main);
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        back(main);
        assertTrue(main.isFinishing());
        assertNull(screen()); // the host destroys the finished screen
        // Leaving unregisters the screen from EventBus and stops MeshService.
        assertFalse(EventBus.getDefault().isRegistered(main));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(MeshService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void cloudSyncReachesAFreshInstall() {
        // The mesh net key is read before adding, so the test can check that it reaches the server
        // and later comes back unchanged.
        String meshKey = new Gson().fromJson(DeviceManager.getInstance().getSigmeshBean(),
                com.telbevan.iot.api.https.bean.SigMeshBean.class).getNetKey();
        addBothLamps();
        // Both lamp ids must be present in the server's JSON, and the net key with them.
        MeshHost.waitUntil("both lamps synced", () -> synced().contains("a4c138000001") && synced().contains("a4c138000002"));
        assertTrue(synced().contains(meshKey));

        // Two back presses leave the app, as in mainScreenTabsMeshAndLeaving.
        back(screen());
        back(screen());
        assertNull(screen());
        freshInstall();
        host.launch(PhoneLoginActivity.class, new Intent());
        ((TextView) view("et_login_phone")).setText(user.getPhone());
        ((TextView) view("et_login_pwd")).setText(PASSWORD);
        tap("tv_btn_login");
        MeshHost.waitUntil("main screen", () -> screen() instanceof MainActivity);
        RecyclerView list = lampList();
        MeshHost.waitUntil("the same lamps, online", 20_000, () -> list.getAdapter().getItemCount() == 2
                && !name(list, 0).contains("离线") && !name(list, 1).contains("离线"));
        // After the password login, the fresh install got the same mesh key from the cloud.
        assertEquals(meshKey, new Gson().fromJson(DeviceManager.getInstance().getSigmeshBean(),
                com.telbevan.iot.api.https.bean.SigMeshBean.class).getNetKey());
        // the lamps go on reporting to the new mesh service: still online past the offline timeout (16 to 24 s)
        MeshHost.pass(25_000);
        // After 25 s of simulated time, neither row carries the offline mark.
        assertFalse(name(list, 0).contains("离线") || name(list, 1).contains("离线"));
    }

    /** What a new install of the app starts with: no preferences, no files. */
    private void freshInstall() {
        // list() is null when the folder does not exist, so the loop then runs over an empty
        // array. Removing ".xml" gives the preference name, and commit writes the clearing at
        // once.
        String[] names = new File(app.getApplicationInfo().dataDir, "shared_prefs").list();
        for (String name : names != null ? names : new String[0]) {
            app.getSharedPreferences(name.replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().commit();
        }
        deleteUnder(app.getFilesDir());
    }

    private static void deleteUnder(File dir) {
        // Depth-first: a folder's contents are deleted before the folder itself, since delete only
        // removes an empty folder.
        File[] files = dir.listFiles();
        for (File f : files != null ? files : new File[0]) {
            deleteUnder(f);
            f.delete();
        }
    }

    @Test
    public void addLampsFromTheSearch() {
        // a lamp of this list that was reset by hand shows up in the scan again: it is refused
        DeviceListBean earlier = new DeviceListBean();
        // The second scanned lamp's id is stored beforehand, as if it had been added before and
        // then reset by hand.
        earlier.setDeviceId("a4c138000002");
        earlier.setType("LIGHT");
        earlier.setName(new com.telbevan.iot.api.bean.NameBean());
        earlier.getName().setNickname("台灯");
        DeviceManager.getInstance().saveData(app, earlier);

        tap("btn_add");
        Activity search = screen();
        RecyclerView found = (RecyclerView) view("recycler_lamp_search");
        MeshHost.waitUntil("two lamps listed", () -> found.getAdapter().getItemCount() == 2);
        assertEquals("球泡灯-01", name(found, 0));
        assertEquals("台灯-02", name(found, 1));
        // A tap selects only the second row, the one already stored.
        AppHost.click(row(found, 1));
        tap("tv_search_add");
        // The add is refused by name, and the search screen stays open.
        assertEquals("[台灯]设备已存在设备列表中,\n请手动删除后再重新添加。", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        // Once the stored record is gone, the second row is still selected. Tapping the first then
        // selects both.
        DeviceManager.getInstance().deleteData(app, "a4c138000002");

        // picking both adds them: bound, stored, synced, back on the list
        AppHost.click(row(found, 0));
        tap("tv_search_add");
        MeshHost.waitUntil("lamps added", 30_000, () -> screen() instanceof MainActivity);
        assertEquals(2, DeviceManager.getInstance().getSaveDeviceList(app).size());
        // The first lamp is stored with model id 503, one of the values given to AppHost.start.
        assertEquals(Integer.valueOf(503), lamp("a4c138000001").getDeviceInfo().getModelId());
        MeshHost.waitUntil("synced", () -> synced().contains("a4c138000002"));
        assertEquals(2, lampList().getAdapter().getItemCount());

        // a scan stops when its screen pauses: its end is never reported
        tap("ll_right");
        Activity again = screen();
        new Instrumentation().callActivityOnPause(again);
        ShadowToast.reset();
        // Two minutes idle and 200 ms more pass with no toast, so the paused scan never reports
        // its end.
        MeshHost.idleFor(120_000);
        MeshHost.pass(200);
        assertNull(ShadowToast.getTextOfLatestToast());

        // the reset help
        tap("tv_reset_device");
        assertEquals("ResetTypesActivity", screen().getClass().getSimpleName());
        tap("ll_reset_table_lamp");
        assertEquals("ResetTableActivity", screen().getClass().getSimpleName());
        assertEquals("台灯重置", ((TextView) screen().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void lampListSwitchDimRenameDetailRemove() {
        RecyclerView list = addBothLamps();
        // Row 0 is taken to be the first stored lamp.
        String first = DeviceManager.getInstance().getSaveDeviceList(app).get(0).getDeviceId();

        AppHost.click(row(list, 0).findViewById(R.id.iv_lamp_status));
        MeshHost.waitUntil("switched off", () -> Boolean.FALSE.equals(lamp(first).getStates().getOn()));
        // Off means the switch icon is not selected and the brightness bar is hidden.
        MeshHost.waitUntil("row off", () -> !row(list, 0).findViewById(R.id.iv_lamp_status).isSelected()
                && row(list, 0).findViewById(R.id.view_lamp_progress).getVisibility() == View.GONE);
        AppHost.click(row(list, 0).findViewById(R.id.iv_lamp_status));
        MeshHost.waitUntil("switched on", () -> Boolean.TRUE.equals(lamp(first).getStates().getOn()));
        MeshHost.waitUntil("row on", () -> row(list, 0).findViewById(R.id.iv_lamp_status).isSelected());

        // drag the bar from its end to 30 % of the row
        MeshHost.pass(500); // the list draws its bars again 300 ms after a refresh
        ViewGroup bar = row(list, 0).findViewById(R.id.view_lamp_progress);
        // The target fill width is 30 % of the bar: a 300 px bar gives 90 px.
        int to = bar.getWidth() * 30 / 100;
        AppHost.drag(bar, 30);
        MeshHost.waitUntil("dimmed", () -> Integer.valueOf(30).equals(lamp(first).getStates().getBrightness()));
        MeshHost.waitUntil("bar follows", () -> {
            ViewGroup b = row(list, 0).findViewById(R.id.view_lamp_progress);
            // The fill may differ from the target by up to 2 px for rounding.
            return Math.abs(b.getChildAt(0).getWidth() - to) <= 2;
        });

        // A long press opens the lamp's menu.
        AppHost.longClick(row(list, 0).findViewById(R.id.rl_item_lamp_binding));
        tap("tv_reset_lamp_name");
        ((TextView) view("et_dialog_input")).setText("书桌灯");
        tap("tv_dialog_confirm");
        // The new name is stored locally and shown at once. The upload follows later.
        assertEquals("书桌灯", lamp(first).getName().getNickname());
        assertEquals("书桌灯", name(list, 0));
        MeshHost.waitUntil("rename synced", () -> synced().contains("书桌灯"));

        AppHost.longClick(row(list, 0).findViewById(R.id.rl_item_lamp_binding));
        tap("tv_lamp_detail");
        Activity detail = screen();
        assertEquals("LampDetailActivity", detail.getClass().getSimpleName());
        String shown = AppHost.screen();
        // The detail screen must show the id, the nickname, the mesh address, the MAC and the
        // fixed type, chip and version strings.
        for (String value : new String[]{first, "书桌灯", String.valueOf(lamp(first).getIdInt()),
                lamp(first).getDeviceInfo().getMac(), "SIGMESH", "TELINK8258", "v34"}) {
            assertTrue(value + " in\n" + shown, shown.contains(value));
        }
        tap("ll_back");
        assertTrue(screen() instanceof MainActivity);

        // remove the other lamp, online: it leaves the mesh (factory state) and the list
        String second = DeviceManager.getInstance().getSaveDeviceList(app).get(1).getDeviceId();
        // The address is read now, since the lamp's record is gone after removal.
        int address = lamp(second).getIdInt();
        AppHost.longClick(row(list, 1).findViewById(R.id.rl_item_lamp_binding));
        tap("tv_delete_lamp");
        tap("tv_dialog_confirm");
        MeshHost.waitUntil("removed", 20_000, () -> lamp(second) == null && list.getAdapter().getItemCount() == 1);
        MeshHost.waitUntil("removal synced", () -> !synced().contains(second));
        MeshHost.waitUntil("the other lamp listed online", () -> "书桌灯".equals(name(list, 0)));
        // A failing query to the old address is read as the lamp having left the mesh.
        boolean stillInTheMesh;
        try {
            MeshHost.deviceState(address, "on");
            stillInTheMesh = true;
        } catch (AssertionError reset) {
            stillInTheMesh = false;
        }
        assertFalse(stillInTheMesh);

        // a lamp out of range is offline: removing it only drops it here
        DeviceListBean away = new Gson().fromJson(new Gson().toJson(lamp(first)), DeviceListBean.class);
        away.setDeviceId("a4c1380000ff");
        away.setIdInt(0x20);
        away.getName().setNickname("阳台灯");
        // With the active flags at 0, the list shows the lamp as offline.
        away.getStates().setActiveFlags(0);
        DeviceManager.getInstance().saveData(app, away);
        // A refresh event redraws the list, and a sync event uploads the new record.
        EventBus.getDefault().post(new LampEvent.ReFreshEvent());
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        MeshHost.waitUntil("synced", () -> synced().contains("阳台灯"));
        MeshHost.waitUntil("listed offline", () -> list.getAdapter().getItemCount() == 2 && "阳台灯(离线)".equals(name(list, 1)));
        AppHost.longClick(row(list, 1).findViewById(R.id.rl_item_lamp_binding));
        tap("tv_delete_lamp");
        // For an offline lamp, the dialog warns that only the record is deleted and no factory
        // reset is done.
        assertEquals("设备信息将会全部被删除\n但是不会恢复出厂设置状态", ((TextView) view("tv_delete_desc")).getText().toString());
        tap("tv_dialog_confirm");
        MeshHost.waitUntil("dropped", () -> lamp("a4c1380000ff") == null && list.getAdapter().getItemCount() == 1);
        MeshHost.waitUntil("drop synced", () -> !synced().contains("阳台灯"));
    }
}
