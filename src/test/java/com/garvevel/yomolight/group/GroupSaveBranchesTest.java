/*
 * Runs the edit screen's save branches one after another on a single group, starting with only the
 * first lamp as a member. The branches are add only, remove only, both together and rename only.
 * After each save, save() checks the stored name and members, each lamp's subscription and the
 * shown name.
 */
package com.garvevel.yomolight.group;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** The save branches of the edit screen, one edit after another on one group: each moves the lamps' subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class GroupSaveBranchesTest extends GroupTestBase {

    /**
     * Opens the edit screen from the group's bubble and returns its member list.
     */
    private RecyclerView openEdit(String name) {
        AppHost.longClick(text(name));
        tap("tv_bubble_1");
        assertEquals("ResetGroupActivity", screen());
        return (RecyclerView) view("recycler_lamp_seleted");
    }

    /**
     * Picks the picker's first row; the picker leaves out current members, so here that row is the
     * lamp outside the group.
     */
    private void addFirstOffered() {
        tap("ll_add_device_to_group");
        assertEquals("DevicesListActivity", screen());
        AppHost.click(((RecyclerView) view("recycler_lamp_list")).getChildAt(0));
        tap("tv_btn_confirm");
        assertEquals("ResetGroupActivity", screen());
    }

    private void removeRow(RecyclerView members, int row) {
        AppHost.click(members.getChildAt(row).findViewById(R.id.iv_group_delete));
    }

    /**
     * Checks the subscription of every lamp against the expected members: with members [second
     * lamp], the first lamp must be unsubscribed and the second subscribed.
     */
    private void save(DeviceListBean group, String name, List<String> members) {
        tap("tv_save_group");
        waitForScreen("MainActivity");
        assertEquals("灯组修改成功!", ShadowToast.getTextOfLatestToast());
        DeviceListBean saved = stored(group.getDeviceId());
        assertEquals(name, saved.getName().getNickname());
        assertEquals(members, ids(saved.getSubList()));
        for (String lamp : lamps) {
            assertEquals(lamp, members.contains(lamp), subscribed(lamp, group));
        }
        assertEquals(name, shown("tv_group_name"));
    }

    @Test
    public void addedOnlyRemovedOnlyBothAndRenamedOnly() {
        DeviceListBean group = createGroup("客厅", 0);
        assertEquals(Collections.singletonList(lamps.get(0)), ids(group.getSubList()));

        // added only: the picker offers the lamp not in the group
        openEdit("客厅");
        addFirstOffered();
        save(group, "客厅", lamps);

        // removed only
        removeRow(openEdit("客厅"), 0);
        save(group, "客厅", Collections.singletonList(lamps.get(1)));

        // both: the member goes, the other lamp comes
        RecyclerView members = openEdit("客厅");
        removeRow(members, 0);
        addFirstOffered();
        // After one member is removed and one lamp is added, the list holds exactly one member.
        assertEquals(1, members.getAdapter().getItemCount());
        // The first lamp comes back, because the picker offered the only lamp not in the group.
        save(group, "客厅", Collections.singletonList(lamps.get(0)));

        // renamed only: the members keep their subscriptions
        openEdit("客厅");
        tap("ll_set_group_name");
        type("et_dialog_input", "餐厅");
        tap("tv_dialog_confirm");
        // The member list is unchanged by a rename, so save() confirms that the subscriptions stay
        // as they were.
        save(group, "餐厅", Collections.singletonList(lamps.get(0)));
        // The server copy carries the new name.
        MeshHost.waitUntil("rename synced", () -> synced().contains("餐厅"));
    }
}
