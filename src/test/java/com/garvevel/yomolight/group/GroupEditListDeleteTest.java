/*
 * Covers editing, member handling and deletion of a two-lamp group built with
 * GroupTestBase.createGroup. Each test moves through the screens by tapping view ids and shown
 * texts. It checks the stored group, each lamp's subscription to the group's address, and the
 * server's synced JSON.
 */
package com.garvevel.yomolight.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.garvevel.yomolight.AppHost;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Jobs 2, 3 and 5: a group of both lamps is edited, its members are listed and handled, and it is deleted. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditListDeleteTest extends GroupTestBase {

    @Test
    public void editRemovesALampAndRenames() {
        DeviceListBean group = createGroup("客厅", 0, 1);
        // A long click on the group's name opens its bubble, and the first bubble entry leads to
        // the edit screen.
        AppHost.longClick(text("客厅"));
        tap("tv_bubble_1");
        assertEquals("ResetGroupActivity", screen());
        assertEquals("客厅", shown("tv_set_group_name"));
        RecyclerView members = (RecyclerView) view("recycler_lamp_seleted");
        assertEquals(2, members.getAdapter().getItemCount());
        // Removing the second member updates the edit list at once, before anything is saved.
        AppHost.click(members.getChildAt(1).findViewById(com.garvevel.yomolight.R.id.iv_group_delete));
        assertEquals(1, members.getAdapter().getItemCount());
        tap("ll_set_group_name");
        type("et_dialog_input", "书房");
        tap("tv_dialog_confirm");

        // Saving returns to the main screen with the edit toast.
        tap("tv_save_group");
        waitForScreen("MainActivity");
        assertEquals("灯组修改成功!", ShadowToast.getTextOfLatestToast());
        DeviceListBean edited = stored(group.getDeviceId());
        assertEquals("书房", edited.getName().getNickname());
        assertEquals(Collections.singletonList(lamps.get(0)), ids(edited.getSubList()));
        // Subscriptions follow the new membership: the kept lamp stays subscribed and the removed
        // lamp is unsubscribed.
        assertTrue(subscribed(lamps.get(0), group));
        assertFalse(subscribed(lamps.get(1), group));
        assertEquals("书房", shown("tv_group_name"));
        // The server copy eventually carries the new name.
        MeshHost.waitUntil("edit synced", () -> synced().contains("书房"));
    }

    @Test
    public void memberListRenamesOpensAndRemovesLamps() {
        DeviceListBean group = createGroup("客厅", 0, 1);
        AppHost.click(text("客厅"));
        assertEquals("GroupListActivity", screen());
        assertEquals("客厅", shown("tv_title"));
        RecyclerView members = (RecyclerView) view("recycler_group_list");
        assertEquals(2, members.getAdapter().getItemCount());
        // The second lamp's name is kept for later, since only the first lamp gets renamed.
        String second = stored(lamps.get(1)).getName().getNickname();

        // rename the first lamp from its bubble
        AppHost.longClick(text(stored(lamps.get(0)).getName().getNickname()));
        tap("tv_reset_lamp_name");
        type("et_reset_name", "台灯");
        tap("tv_dialog_confirm");
        assertEquals("台灯", stored(lamps.get(0)).getName().getNickname());
        // Asserts that the new name is now shown in the list.
        text("台灯");

        // detail, then the control screen of a member
        AppHost.longClick(text("台灯"));
        tap("tv_lamp_detail");
        assertEquals("LampDetailActivity", screen());
        tap("ll_back");
        assertEquals("GroupListActivity", screen());
        AppHost.click(text("台灯"));
        assertEquals("LampRegulateActivity", screen());
        assertEquals("台灯", shown("tv_title"));
        tap("ll_back");
        assertEquals("GroupListActivity", screen());

        // remove the first lamp: the group keeps the second
        AppHost.longClick(text("台灯"));
        tap("tv_delete_lamp");
        tap("tv_dialog_confirm");
        MeshHost.waitUntil("removed", () -> "剔除成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The member list shrinks only after the removal is confirmed, so the test waits for it.
        MeshHost.waitUntil("one member listed", () -> members.getAdapter().getItemCount() == 1);
        assertEquals(Collections.singletonList(lamps.get(1)), ids(stored(group.getDeviceId()).getSubList()));
        assertFalse(subscribed(lamps.get(0), group));

        // removing the last lamp deletes the group and closes the list
        AppHost.longClick(text(second));
        tap("tv_delete_lamp");
        tap("tv_dialog_confirm");
        waitForScreen("MainActivity");
        // A deleted group has no stored record left.
        assertNull(stored(group.getDeviceId()));
        assertFalse(subscribed(lamps.get(1), group));
        assertTrue(groups().isEmpty());
        MeshHost.waitUntil("deletion synced", () -> !synced().contains(group.getDeviceId()));
    }

    @Test
    public void deleteTakesTheGroupFromTheListAndTheSync() {
        DeviceListBean group = createGroup("客厅", 0, 1);
        // Waits for the group to reach the server first, so the later check proves that the
        // deletion was synced.
        MeshHost.waitUntil("group synced", () -> synced().contains(group.getDeviceId()));
        AppHost.longClick(text("客厅"));
        // The second bubble entry deletes the group after the dialog is confirmed.
        tap("tv_bubble_2");
        tap("tv_dialog_confirm");
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(groups().isEmpty());
        // The empty-groups text appears once no group is left.
        text("还没有分组");
        MeshHost.waitUntil("deletion synced", () -> !synced().contains(group.getDeviceId()));
    }
}
