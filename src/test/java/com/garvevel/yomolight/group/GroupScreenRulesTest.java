/*
 * Checks the group screens' own rules with no mesh behind them. AppHost starts with null, records
 * are written straight through DeviceManager, and each screen is launched with an Intent. It
 * covers what the picker leaves out and returns, and the name, lamp and pick checks of the create
 * and edit screens, read from toasts, results and stored data.
 */
package com.garvevel.yomolight.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.mvp.lampgroup.resetgroup.ResetGroupActivity;
import com.garvevel.yomolight.mvp.lampgroup.selectdevices.DevicesListActivity;
import com.garvevel.yomolight.mvp.lampgroup.setgroup.SetLampGroupActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbevan.iot.api.DeviceType;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.api.bean.NameBean;
import com.telbevan.iot.api.bean.StatesBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The rules the group screens keep before any mesh call: the picker's exclusions and result, and each screen's checks. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreenRulesTest {

    private AppHost host;
    /**
     * The Robolectric application, used for every DeviceManager call and Intent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        host = AppHost.start(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Stores a minimal record named after its id. With null active flags the record has no states;
     * otherwise its states are on with the given flags. Members are attached only to GROUP
     * records, and the varargs are ignored for lamps.
     */
    private DeviceListBean store(String id, DeviceType type, Integer activeFlags, DeviceListBean... members) {
        DeviceListBean bean = new DeviceListBean();
        bean.setDeviceId(id);
        bean.setType(type.name());
        NameBean name = new NameBean();
        name.setNickname(id);
        bean.setName(name);
        if (activeFlags != null) {
            StatesBean states = new StatesBean();
            states.setActiveFlags(activeFlags);
            states.setOn(true);
            bean.setStates(states);
        }
        if (type == DeviceType.GROUP) {
            bean.setSubList(Arrays.asList(members));
        }
        DeviceManager.getInstance().saveData(app, bean);
        return bean;
    }

    private static View view(String id) {
        View view = AppHost.find(id);
        assertNotNull("no view " + id + " shown:\n" + AppHost.screen(), view);
        return view;
    }

    private static void tap(String id) {
        AppHost.click(view(id));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the picker, passing the excluded ids as a JSON array in the "devices" extra.
     */
    private DevicesListActivity picker(String... excluded) {
        return host.launch(DevicesListActivity.class,
                new Intent(app, DevicesListActivity.class).putExtra("devices", new Gson().toJson(Arrays.asList(excluded))));
    }

    @Test
    public void pickerLeavesOutTheGroupsLampsAndReturnsOnlinePicks() {
        store("lamp-a", DeviceType.LIGHT, 1);
        store("lamp-b", DeviceType.LIGHT, 1);
        // Active flags 0 make this lamp appear offline in the picker.
        store("lamp-c", DeviceType.LIGHT, 0);
        store("group-1", DeviceType.GROUP, null);
        DevicesListActivity picker = picker("lamp-a");
        RecyclerView rows = (RecyclerView) view("recycler_lamp_list");
        // Two rows: lamp-a is excluded and the group is never listed.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("lamp-b", ((TextView) rows.getChildAt(0).findViewById(com.garvevel.yomolight.R.id.tv_lamp_name)).getText().toString());
        // The offline lamp is listed with a suffix after its name.
        assertEquals("lamp-c(离线)", ((TextView) rows.getChildAt(1).findViewById(com.garvevel.yomolight.R.id.tv_lamp_name)).getText().toString());
        // an offline row can't be picked, and with one shown, "select all" is off
        assertFalse(view("tv_right").isClickable());
        AppHost.click(rows.getChildAt(1));
        assertEquals("离线设备无法操控哦!", toast());
        // picking twice drops the pick again
        AppHost.click(rows.getChildAt(0));
        AppHost.click(rows.getChildAt(0));
        // The third click picks lamp-b again, so it is the only pick when confirm is tapped.
        AppHost.click(rows.getChildAt(0));
        tap("tv_btn_confirm");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker returns the picked lamps as a JSON list of records under the same "devices"
        // extra it was given.
        List<DeviceListBean> picked = new Gson().fromJson(shadowOf(picker).getResultIntent().getStringExtra("devices"),
                new TypeToken<List<DeviceListBean>>() {
                }.getType());
        assertEquals(1, picked.size());
        assertEquals("lamp-b", picked.get(0).getDeviceId());
    }

    @Test
    public void pickerWithNothingPickedOrNothingLeft() {
        store("lamp-a", DeviceType.LIGHT, 1);
        // Confirming with no pick shows a toast and closes the picker with RESULT_CANCELED.
        DevicesListActivity none = picker();
        tap("tv_btn_confirm");
        assertEquals("未选择设备!", toast());
        assertTrue(none.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());

        // Excluding the only stored lamp leaves nothing to list, so the empty view is visible.
        picker("lamp-a");
        assertEquals(View.VISIBLE, view("tv_devices_null").getVisibility());
    }

    @Test
    public void createScreenWantsLampsANameAndAPick() {
        // No lamps are stored, so adding devices shows a toast and saving without a name is
        // refused.
        host.launch(SetLampGroupActivity.class, new Intent());
        tap("ll_add_device_to_group");
        assertEquals("当前手机未绑定任何设备!", toast());
        tap("tv_save_group");
        assertEquals("请输入分组名称!", toast());
        tap("ll_set_group_name");
        // Choosing a preset name in the dialog fills the name field.
        AppHost.click(view("tv_select_2"));
        tap("tv_dialog_confirm");
        assertEquals("卧室", ((TextView) view("tv_set_group_name")).getText().toString());
        tap("tv_save_group");
        assertEquals("请添加设备!", toast());
        // Each refused save leaves the stored group list empty.
        assertTrue(DeviceManager.getInstance().getSaveGroupList(app).isEmpty());
    }

    @Test
    public void editScreenWantsAName() {
        DeviceListBean lamp = store("lamp-a", DeviceType.LIGHT, 1);
        // A stored group with one member, for the edit screen to load by its id.
        store("group-1", DeviceType.GROUP, null, lamp);
        ResetGroupActivity edit = host.launch(ResetGroupActivity.class,
                new Intent(app, ResetGroupActivity.class).putExtra("title", "客厅").putExtra("groupId", "group-1"));
        RecyclerView rows = (RecyclerView) view("recycler_lamp_seleted");
        assertEquals(1, rows.getAdapter().getItemCount());
        tap("ll_set_group_name");
        ((TextView) view("et_dialog_input")).setText("  ");
        tap("tv_dialog_confirm");
        tap("tv_save_group");
        // A name made only of spaces counts as no name, so the save is refused.
        assertEquals("请输入分组名称!", toast());
        assertFalse(edit.isFinishing());
        // The edit screen stays open and the stored group keeps its member.
        assertEquals(lamp.getDeviceId(), DeviceManager.getInstance().getDataBean(app, "group-1").getSubList().get(0).getDeviceId());
    }
}
