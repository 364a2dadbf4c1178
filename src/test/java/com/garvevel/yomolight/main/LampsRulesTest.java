/*
 * Checks, under Robolectric, the rules the lamp screens lean on: how DeviceManager sorts saved
 * records by type into lamps, groups, scenes and schedules and hands out copies, how records and
 * the stored network survive an upload and then an import into a cleared store, and how the lamp
 * list treats a missing or zero active flag as offline. Every test shares the store singleton and
 * the application context held in fields. Only the two tests that go through startWithStoredMesh
 * set host, so tearDown releases the mesh and stops the host just for them. Records are built with
 * record and lamp and compared by id through ids.
 */
package com.garvevel.yomolight.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.lampRegulate.LampRegulateActivity;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.mvp.main.fragment_lamp.HomeLampFragment;
import com.google.gson.Gson;
import com.telbevan.iot.api.bean.DeviceInfoBean;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.NameBean;
import com.telbevan.iot.api.bean.StatesBean;
import com.telbevan.iot.api.https.bean.SigMeshBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the lamp jobs rest on: DeviceManager's records, the sync JSON round trip, the online test. */
@RunWith(RobolectricTestRunner.class)
public class LampsRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The singleton the app itself reads: records saved here are the ones the sync test later
     * finds uploaded by the main screen.
     */
    private final DeviceManager store = DeviceManager.getInstance();
    /**
     * Stays null unless startWithStoredMesh ran, which is how tearDown tells the store-only test
     * apart.
     */
    private AppHost host;

    @After
    public void tearDown() {
        // The first test never starts the app, so there is no mesh to release and no host to stop.
        if (host != null) {
            JXManager.getInstance().release();
            host.stop();
        }
    }

    /**
     * The type string alone decides which list a record lands in. Members are wrapped in a new
     * mutable list, and with none given subList is left unset rather than set to an empty list.
     */
    private static DeviceListBean record(String id, String type, String name, DeviceListBean... members) {
        DeviceListBean bean = new DeviceListBean();
        bean.setDeviceId(id);
        bean.setType(type);
        bean.setName(new NameBean());
        bean.getName().setNickname(name);
        if (members.length > 0) {
            bean.setSubList(new ArrayList<>(Arrays.asList(members)));
        }
        return bean;
    }

    /**
     * A LIGHT record with model id 505, one of the ids handed to AppHost.start. States are built
     * only when a flag or an on value is given, so lamp(id, name, null, null) has no states at
     * all, which is the first row of the online test.
     */
    private static DeviceListBean lamp(String id, String name, Integer activeFlags, Boolean on) {
        DeviceListBean bean = record(id, "LIGHT", name);
        bean.setDeviceInfo(new DeviceInfoBean());
        bean.getDeviceInfo().setModelId(505);
        if (activeFlags != null || on != null) {
            bean.setStates(new StatesBean());
            bean.getStates().setActiveFlags(activeFlags);
            bean.getStates().setOn(on);
            // Brightness is fixed at 60 whenever states exist; no test reads it.
            bean.getStates().setBrightness(60);
        }
        return bean;
    }

    /**
     * Keeps the store's order, so each equals below checks order as well as membership.
     */
    private static List<String> ids(List<DeviceListBean> beans) {
        List<String> ids = new ArrayList<>();
        for (DeviceListBean bean : beans) {
            ids.add(bean.getDeviceId());
        }
        return ids;
    }

    @Test
    public void recordsAreKeptApartAndHandedOutAsFreshCopies() {
        // Five records, two of them LIGHT, with one record of each other type.
        store.saveData(app, lamp("l1", "台灯", 16, true));
        store.saveData(app, lamp("l2", "球泡灯", null, null));
        store.saveData(app, record("g1", "GROUP", "客厅", record("l1", "LIGHT", "台灯")));
        store.saveData(app, record("s1", "SCENE", "阅读"));
        store.saveData(app, record("a1", "SCHEDULER", "早上"));

        // The lamps come back in saving order, and each other kind stays in its own list.
        assertEquals(Arrays.asList("l1", "l2"), ids(store.getSaveDeviceList(app)));
        assertEquals(Collections.singletonList("g1"), ids(store.getSaveGroupList(app)));
        assertEquals(Collections.singletonList("s1"), ids(store.getSaveSceneList(app)));
        assertEquals(Collections.singletonList("a1"), ids(store.getSaveAlarmList(app)));
        // The whole list holds all five, whatever their type.
        assertEquals(5, store.getSaveDataList(app).size());

        // callers remove from and change what they get: the store keeps its records until saved
        List<DeviceListBean> lamps = store.getSaveDeviceList(app);
        // After this removal lamps holds only l2, so the rename below hits the copy of l2. The
        // next two asserts show that both the list and each bean are copies: l1 is still there and
        // l2 keeps its old nickname.
        lamps.remove(0);
        lamps.get(0).getName().setNickname("改名");
        assertEquals(Arrays.asList("l1", "l2"), ids(store.getSaveDeviceList(app)));
        assertEquals("球泡灯", store.getDataBean(app, "l2").getName().getNickname());

        // saving the same id replaces it; updateDevice adds an unknown one; deleting forgets it
        store.saveData(app, lamp("l2", "书桌灯", null, null));
        assertEquals("书桌灯", store.getDataBean(app, "l2").getName().getNickname());
        // Still five, because a save with a known id replaces the record in place instead of
        // adding one.
        assertEquals(5, store.getSaveDataList(app).size());
        // l3 is unknown, so updateDevice adds it and the count becomes 6. Deleting s1 then brings
        // it back to 5, and l3 goes to the end of the lamp order.
        store.updateDevice(app, "l3", lamp("l3", "吸顶灯", 0, false));
        store.deleteData(app, "s1");
        assertNull(store.getDataBean(app, "s1"));
        assertEquals(Arrays.asList("l1", "l2", "l3"), ids(store.getSaveDeviceList(app)));

        // at a start every lamp is offline until it reports; groups get no states
        store.makeOffDevices(app);
        // l2 was saved without states, so this loop passes only if makeOffDevices creates states
        // for it before setting the flag to 0.
        for (DeviceListBean lamp : store.getSaveDeviceList(app)) {
            assertEquals(Integer.valueOf(0), lamp.getStates().getActiveFlags());
        }
        // Only the flag is changed: l1 still reports on.
        assertEquals(Boolean.TRUE, store.getDataBean(app, "l1").getStates().getOn());
        // The group gets no states, so makeOffDevices touches LIGHT records only.
        assertNull(store.getDataBean(app, "g1").getStates());

        // One call empties every kind of list.
        store.removeAll(app);
        assertTrue(store.getSaveDataList(app).isEmpty());
        assertTrue(store.getSaveGroupList(app).isEmpty());
    }

    /** The main screen of a logged-in user whose cloud sync is done, started with a stored network. */
    private MainActivity startWithStoredMesh(LoginInfo[] user, SigMeshBean mesh) {
        // The one-element array carries the signed-up user back to the caller, since the method
        // returns the activity.
        host = AppHost.start("503,505");
        user[0] = AppHost.signUp("abc12345");
        // Sync is marked done before the launch, so the main screen starts as it would after a
        // finished cloud sync.
        UserManager.setNotSync(false);
        // The network is stored as Gson JSON, and the main screen is expected to start its mesh
        // from it.
        DeviceManager.getInstance().saveSigmeshBean(new Gson().toJson(mesh));
        MainActivity main = host.launch(MainActivity.class, new Intent());
        // Until the mesh is up, exportNetworkInfo throws IllegalStateException and the poll
        // returns false. If the callback has not run yet, String.valueOf(null) gives "null", which
        // never equals the hex key, so the poll keeps waiting.
        MeshHost.waitUntil("mesh started", () -> {
            AtomicReference<String> key = new AtomicReference<>();
            try {
                JXManager.getInstance().getMeshManager().exportNetworkInfo(null, null, info -> {
                    key.set(info.getNetKey());
                    return kotlin.Unit.INSTANCE;
                });
            } catch (IllegalStateException notYet) {
                return false;
            }
            return mesh.getNetKey().equalsIgnoreCase(String.valueOf(key.get()));
        });
        return main;
    }

    @Test
    public void syncJsonRoundTrip() {
        SigMeshBean mesh = new SigMeshBean();
        mesh.setNetKey("00112233445566778899AABBCCDDEEFF");
        mesh.setAppKey("FFEEDDCCBBAA99887766554433221100");
        LoginInfo[] user = new LoginInfo[1];
        MainActivity main = startWithStoredMesh(user, mesh);

        // The nesting covers each sub-list case: the group holds a lamp, the scene holds a lamp
        // and the schedule holds the scene.
        List<DeviceListBean> records = Arrays.asList(lamp("a4c1380000aa", "台灯", 16, true),
                lamp("a4c1380000bb", "球泡灯", 0, false),
                record("g1", "GROUP", "客厅", record("a4c1380000aa", "LIGHT", "台灯")),
                record("s1", "SCENE", "阅读", record("a4c1380000bb", "LIGHT", "球泡灯")),
                record("a1", "SCHEDULER", "早上", record("s1", "SCENE", "阅读")));
        store.saveDataList(app, records);
        // The sync event makes the app upload, and the poll below asks the server until it returns
        // a JSON string for this user.
        EventBus.getDefault().post(new LampEvent.SyncEvent());
        AtomicReference<String> uploaded = new AtomicReference<>();
        MeshHost.waitUntil("uploaded", () -> {
            com.garvevel.yomolight.bean.JsonBean json = HttpManager.getCommonApi().downloadJson(user[0].getId())
                    .blockingFirst().getResult();
            uploaded.set(json == null ? null : json.getJsonStr());
            return uploaded.get() != null;
        });

        // another phone imports it: the same network and the same records, each kind apart
        store.removeAll(app);
        // Clearing the records and the stored network makes this look like a second phone with
        // nothing on it.
        DeviceManager.getInstance().saveSigmeshBean("");
        main.getPresenter().importCloudJson(uploaded.get());
        // Five records back means the import restored every one, the group, scene and schedule
        // included.
        MeshHost.waitUntil("imported", () -> store.getSaveDataList(app).size() == 5);
        assertEquals(Arrays.asList("a4c1380000aa", "a4c1380000bb"), ids(store.getSaveDeviceList(app)));
        assertEquals(Collections.singletonList("g1"), ids(store.getSaveGroupList(app)));
        assertEquals(Collections.singletonList("s1"), ids(store.getSaveSceneList(app)));
        assertEquals(Collections.singletonList("a1"), ids(store.getSaveAlarmList(app)));
        assertEquals("客厅", store.getDataBean(app, "g1").getName().getNickname());
        // Sub-lists and the model id come through the JSON intact, not just the top-level ids.
        assertEquals(Collections.singletonList("a4c1380000aa"), ids(store.getDataBean(app, "g1").getSubList()));
        assertEquals(Collections.singletonList("s1"), ids(store.getDataBean(app, "a1").getSubList()));
        assertEquals(Integer.valueOf(505), store.getDataBean(app, "a4c1380000aa").getDeviceInfo().getModelId());
        SigMeshBean saved = new Gson().fromJson(store.getSigmeshBean(), SigMeshBean.class);
        // The keys are compared ignoring case, so a change of hex case in the round trip does not
        // fail the test.
        assertTrue(mesh.getNetKey().equalsIgnoreCase(saved.getNetKey()));
        assertTrue(mesh.getAppKey().equalsIgnoreCase(saved.getAppKey()));
        // The import leaves the sync flag as it was, still marked done.
        assertFalse(UserManager.getNotSync());
    }

    private static String name(RecyclerView list, int position) {
        // Idling first lets the adapter lay out its rows. findViewByPosition returns null for a
        // row that is not laid out, and the cast would then throw.
        MeshHost.idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.tv_lamp_name)).getText().toString();
    }

    @Test
    public void onlineIsANonZeroActiveFlag() {
        LoginInfo[] user = new LoginInfo[1];
        SigMeshBean mesh = new SigMeshBean();
        mesh.setNetKey("00112233445566778899AABBCCDDEEFF");
        mesh.setAppKey("FFEEDDCCBBAA99887766554433221100");
        MainActivity main = startWithStoredMesh(user, mesh);
        // The lamp fragment is taken to be the first fragment the main screen adds.
        HomeLampFragment lamps = (HomeLampFragment) main.getSupportFragmentManager().getFragments().get(0);
        // n1 has no states, n2 is on but has no flag, n3 has flag 0, and n4 and n5 both have flag
        // 16 and differ only in on. The name asserts show that the first three get the offline
        // suffix and that only a non-zero flag counts as online, whatever on says.
        lamps.showData(Arrays.asList(lamp("n1", "无状态", null, null), lamp("n2", "未上报", null, true),
                lamp("n3", "离线灯", 0, true), lamp("n4", "开着", 16, true), lamp("n5", "关着", 16, false)));
        RecyclerView list = main.findViewById(R.id.recycler_lamp_binding);
        MeshHost.idle();
        assertEquals("无状态(离线)", name(list, 0));
        assertEquals("未上报(离线)", name(list, 1));
        assertEquals("离线灯(离线)", name(list, 2));
        assertEquals("开着", name(list, 3));
        assertEquals("关着", name(list, 4));
        // The status icon's selected state follows on: selected for n4, not selected for n5.
        assertTrue(list.getLayoutManager().findViewByPosition(3).findViewById(R.id.iv_lamp_status).isSelected());
        assertFalse(list.getLayoutManager().findViewByPosition(4).findViewById(R.id.iv_lamp_status).isSelected());

        // a tap on an offline row only says so; an online one opens the lamp
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request of the start
        }
        // The started-activity queue was drained just above, so the null check after this tap can
        // only see a start caused by the offline row n3. n5 is off but online, and its tap opens
        // the regulate screen with its id as the deviceId extra.
        AppHost.click(list.getLayoutManager().findViewByPosition(2).findViewById(R.id.rl_item_lamp_binding));
        assertEquals("设备离线,无法控制，请确认在房间内，手机蓝牙处于开启状态!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        AppHost.click(list.getLayoutManager().findViewByPosition(4).findViewById(R.id.rl_item_lamp_binding));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LampRegulateActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("n5", opened.getStringExtra("deviceId"));
    }
}
