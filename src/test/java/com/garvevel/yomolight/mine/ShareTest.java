/*
 * Covers sharing the mesh by QR code and importing it by scanning. addLamps starts a new mesh and
 * then discovers and binds two lamps. share reads the code off the share screen with zxing and
 * saves it as a PNG, and freshPhone clears the store and signs up a second account. scan reaches
 * the scanner through the mine tab, where it reads the image or text named by the qrcode.image and
 * qrcode.text system properties, which tearDown clears. Other tests skip the mesh: they upload
 * share JSON directly through sharer, then scan text and check dialog titles, toasts and what the
 * store holds.
 */
package com.garvevel.yomolight.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.yomolight.AppHost;
import com.garvevel.yomolight.R;
import com.garvevel.yomolight.base.BaseResponse;
import com.garvevel.yomolight.bean.JsonBean;
import com.garvevel.yomolight.manager.HttpManager;
import com.garvevel.yomolight.manager.UserManager;
import com.garvevel.yomolight.mvp.main.MainActivity;
import com.garvevel.yomolight.bean.LoginInfo;
import com.garvevel.yomolight.manager.DeviceManager;
import com.garvevel.yomolight.manager.JXManager;
import com.garvevel.yomolight.mvp.zxing.qrcode.ShareActivity;
import com.garvevel.yomolight.mvp.zxing.scan.ScanQrCodeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.telbevan.iot.api.FinishStates;
import com.telbevan.iot.api.bean.DeviceListBean;
import com.telbevan.iot.ext.sigmesh.MeshHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** Sharing the mesh by QR code and importing it by scanning. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private AppHost host;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        host = AppHost.start("503,505");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // The properties belong to the whole process; clearing them keeps a later test's scanner
        // from reading this one's code.
        System.clearProperty("qrcode.image");
        System.clearProperty("qrcode.text");
        JXManager.getInstance().release();
        host.stop();
    }

    private DeviceListBean lamp(String id) {
        // Reads the stored record anew on each call, so a poll sees the latest states.
        return DeviceManager.getInstance().getDataBean(app, id);
    }

    private static Object adapterItem(RecyclerView list, int position) {
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
    }

    /** A fresh mesh with the lamps in range added the way the lamp search does. */
    private List<DeviceListBean> addLamps() {
        startMesh();
        List<String> ids = new ArrayList<>();
        // The discovery callback can run more than once, and ids collects every lamp found.
        JXManager.getInstance().getMeshManager().discoverDevice(found -> {
            for (DeviceListBean bean : found) {
                ids.add(bean.getDeviceId());
            }
            return Unit.INSTANCE;
        }, null);
        MeshHost.waitUntil("two lamps found", () -> ids.size() == 2);
        // Discovery is stopped before binding starts.
        JXManager.getInstance().getMeshManager().stopDiscoverDevice();
        // Stays at -1 until the finish callback runs, and the wait allows up to 30 s for both
        // bindings.
        AtomicInteger finish = new AtomicInteger(-1);
        JXManager.getInstance().getMeshManager().bindDevice(ids, null, bound -> Unit.INSTANCE, null, state -> {
            finish.set(state);
            return Unit.INSTANCE;
        }, null);
        MeshHost.waitUntil("lamps bound", 30_000, () -> finish.get() != -1);
        assertEquals(FinishStates.Finish.getState(), finish.get());
        // Once the bound lamps are handed to the SDK, the store lists exactly two.
        JXManager.getInstance().sendLampListToSdk(app);
        List<DeviceListBean> lamps = DeviceManager.getInstance().getSaveDeviceList(app);
        assertEquals(2, lamps.size());
        return lamps;
    }

    /** The mesh as the main screen starts it on a phone without one: a new network. */
    private void startMesh() {
        AtomicBoolean started = new AtomicBoolean();
        // The start callback sets the flag; the listener is added only after the mesh is up.
        JXManager.getInstance().init(app, null, () -> started.set(true));
        MeshHost.waitUntil("mesh started", started::get);
        JXManager.getInstance().addJxListener(app);
    }

    /** The text of the QR code an image view shows, read with zxing core. */
    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Holds one ARGB int per pixel, width times height, in rows.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // MultiFormatReader throws NotFoundException when no code is found, and that fails the
        // test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** A shares its lamps: the share screen shows its QR code (checked); returns the code as a PNG file. */
    private File share(LoginInfo a) throws Exception {
        ShareActivity share = host.launch(ShareActivity.class, new Intent());
        ImageView code = share.findViewById(R.id.iv_build_qrcode);
        MeshHost.waitUntil("code shown", () -> code.getDrawable() != null);
        // The first tab shows "YOMO:" + user id + "+left".
        assertEquals("YOMO:" + a.getId() + "+left", decode(code));
        File png = File.createTempFile("share", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        share.finish();
        return png;
    }

    /** Another account on a phone that has no mesh and no lamps yet; the main screen started for it. */
    private MainActivity freshPhone() {
        // The mesh is released and the records and network cleared, so the second account starts
        // as a new phone.
        JXManager.getInstance().release();
        DeviceManager.getInstance().removeAll(app);
        DeviceManager.getInstance().saveSigmeshBean("");
        AppHost.signUp("abc12345");
        MainActivity main = host.launch(MainActivity.class, new Intent());
        // Waits until sync is done and the add button is shown.
        MeshHost.waitUntil("main screen synced", () -> !UserManager.getNotSync() && AppHost.find("btn_add") != null);
        return main;
    }

    /** Opens the scanner from the mine tab; it scans what qrcode.image / qrcode.text hold. */
    private void scan() {
        AppHost.click(AppHost.findText("我的"));
        AppHost.click(AppHost.findText("扫描"));
        assertTrue(host.current() instanceof ScanQrCodeActivity);
        MeshHost.idle();
    }

    private static String text(String id) {
        return ((TextView) AppHost.find(id)).getText().toString();
    }

    private static String json(String userId) {
        BaseResponse<JsonBean> r = HttpManager.getCommonApi().downloadJson(userId).blockingFirst();
        // Gives null when the account has uploaded nothing.
        return r.getResult() == null ? null : r.getResult().getJsonStr();
    }

    private static String netKey(String shared) throws Exception {
        // The network sits as a JSON string under "JSON", so it is parsed twice:
        // {"JSON":"{\"netKey\":...}"} gives the inner netKey.
        return new JSONObject(new JSONObject(shared).getString("JSON")).getString("netKey");
    }

    @Test
    public void shareUploadsTheMeshAndShowsTheCodeOfEachTab() throws Exception {
        LoginInfo a = AppHost.signUp("abc12345");
        List<DeviceListBean> lamps = addLamps();

        ShareActivity share = host.launch(ShareActivity.class, new Intent());
        ImageView code = share.findViewById(R.id.iv_build_qrcode);
        MeshHost.waitUntil("code shown", () -> code.getDrawable() != null);
        assertEquals("YOMO:" + a.getId() + "+left", decode(code));
        AppHost.click(AppHost.find("ll_temporary_qr_code"));
        // The second tab changes only the suffix to "+right", and going back to the first tab
        // gives "+left" again.
        assertEquals("YOMO:" + a.getId() + "+right", decode(code));
        AppHost.click(AppHost.find("ll_limited_qr_code"));
        assertEquals("YOMO:" + a.getId() + "+left", decode(code));

        JSONObject uploaded = new JSONObject(json(a.getId()));
        // Opening the share screen uploads the lamps under "Device" and the stored network under
        // "JSON".
        assertTrue(uploaded.getString("Device").contains(lamps.get(0).getDeviceId()));
        assertTrue(uploaded.getString("Device").contains(lamps.get(1).getDeviceId()));
        assertTrue(uploaded.getString("JSON").contains(new JSONObject(DeviceManager.getInstance().getSigmeshBean()).getString("netKey")));
    }

    @Test
    public void anotherAccountScansTheCodeAndSwitchesTheSharedLamps() throws Exception {
        LoginInfo a = AppHost.signUp("abc12345");
        List<DeviceListBean> lamps = addLamps();
        File png = share(a);

        MainActivity main = freshPhone();
        String b = UserManager.getUserId();
        System.setProperty("qrcode.image", png.getPath());
        scan();
        MeshHost.waitUntil("asked", () -> AppHost.find("tv_dialog_confirm") != null);
        // The title shows that a phone without lamps is asked to add the data.
        assertEquals("添加数据", text("tv_delete_dialog_title"));
        AppHost.click(AppHost.find("tv_dialog_confirm"));
        MeshHost.waitUntil("back on the main screen", () -> host.current() == main);

        List<DeviceListBean> imported = DeviceManager.getInstance().getSaveDeviceList(app);
        assertEquals(2, imported.size());
        // After the import the second account's upload carries the first account's net key.
        assertEquals(netKey(json(a.getId())), netKey(json(b)));
        AppHost.click(AppHost.findText("设备"));
        RecyclerView list = main.findViewById(R.id.recycler_lamp_binding);
        MeshHost.waitUntil("lamps listed", () -> list.getAdapter().getItemCount() == 2);
        String id = lamps.get(0).getDeviceId();
        // The adapter's order is not assumed, so the row of the first bound lamp is found by its
        // id.
        int row = id.equals(((DeviceListBean) adapterItem(list, 0)).getDeviceId()) ? 0 : 1;
        MeshHost.waitUntil("lamp shown online", () -> !((TextView) list.getLayoutManager().findViewByPosition(row)
                .findViewById(R.id.tv_lamp_name)).getText().toString().contains("离线"));
        // A null on counts as off, and the wait below expects the opposite value once the status
        // icon is tapped.
        boolean on = Boolean.TRUE.equals(lamp(id).getStates().getOn());
        AppHost.click(list.getLayoutManager().findViewByPosition(row).findViewById(R.id.iv_lamp_status));
        MeshHost.waitUntil("lamp switched", () -> Boolean.valueOf(!on).equals(lamp(id).getStates().getOn()));
    }

    /** Uploads a shared mesh with one lamp, a group of it and a scene under a new account, as its share screen would; returns the account's id. */
    private static String sharer(String lampId, String data) {
        LoginInfo a = AppHost.signUp("abc12345");
        String lamp = "{\"deviceId\":\"" + lampId + "\",\"type\":\"LIGHT\",\"name\":{\"nickname\":\"" + data + "\"}}";
        String mesh = "{\"appKey\":\"00112233445566778899AABBCCDDEEFF\",\"netKey\":\"FFEEDDCCBBAA99887766554433221100\"}";
        String group = "{\"deviceId\":\"c001\",\"type\":\"GROUP\",\"name\":{\"nickname\":\"客厅\"},\"subList\":[" + lamp + "]}";
        String scene = "{\"deviceId\":\"s1\",\"type\":\"SCENE\",\"name\":{\"nickname\":\"回家\"},\"subList\":[" + lamp + "]}";
        // Five keys, with an empty schedule. A return code of 0 is what the scan tests need before
        // they run.
        String json = new com.google.gson.Gson().toJson(java.util.Map.of("JSON", mesh, "Device", lamp, "Group", group,
                "Scene", scene, "Schedule", ""));
        assertEquals(0L, (long) HttpManager.getCommonApi().uploadJson(a.getId(), json).blockingFirst().getReturnCode());
        return a.getId();
    }

    private ScanQrCodeActivity scanText(String text) {
        System.setProperty("qrcode.text", text);
        ScanQrCodeActivity scan = host.launch(ScanQrCodeActivity.class, new Intent());
        // Lets the scanner read the property and act on it for half a second.
        MeshHost.pass(500);
        return scan;
    }

    private void confirm(String title) {
        MeshHost.waitUntil("asked", () -> AppHost.find("tv_dialog_confirm") != null);
        assertEquals(title, text("tv_delete_dialog_title"));
        AppHost.click(AppHost.find("tv_dialog_confirm"));
    }

    @Test
    public void theScannerTakesTheSharerFromEitherCodeAndRefusesOtherTexts() throws Exception {
        String a = sharer("a4c1380000aa", "灯A");
        AppHost.signUp("abc12345");
        // A text that does not start with the code prefix gives a toast, opens no dialog and keeps
        // the scanner open.
        ScanQrCodeActivity foreign = scanText("https://shop.example/item/12345");
        assertEquals("当前二维码不可用!", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.find("tv_dialog_confirm"));
        assertFalse(foreign.isFinishing());
        foreign.finish();

        // A "+right" code imports the same way as a "+left" one.
        ScanQrCodeActivity scan = scanText("YOMO:" + a + "+right");
        confirm("添加数据");
        MeshHost.waitUntil("imported", scan::isFinishing);
        assertEquals("a4c1380000aa", DeviceManager.getInstance().getSaveDeviceList(app).get(0).getDeviceId());
        // The stored network is wrapped as {"JSON": quoted string} so that netKey can read it.
        assertEquals("FFEEDDCCBBAA99887766554433221100", netKey("{\"JSON\":" + JSONObject.quote(DeviceManager.getInstance().getSigmeshBean()) + "}"));
    }

    @Test
    public void aPhoneWithLampsIsAskedToReplaceThem() {
        String a = sharer("a4c1380000aa", "灯A");
        AppHost.signUp("abc12345");
        // An existing lamp makes the scan ask to replace rather than add.
        DeviceListBean own = new com.google.gson.Gson().fromJson("{\"deviceId\":\"a4c1380000bb\",\"type\":\"LIGHT\"}", DeviceListBean.class);
        DeviceManager.getInstance().saveData(app, own);

        ScanQrCodeActivity cancelled = scanText("YOMO:" + a + "+left");
        MeshHost.waitUntil("asked", () -> AppHost.find("tv_dialog_cancel") != null);
        // Cancelling leaves the phone's own lamp in place.
        AppHost.click(AppHost.find("tv_dialog_cancel"));
        assertEquals("a4c1380000bb", DeviceManager.getInstance().getSaveDeviceList(app).get(0).getDeviceId());
        cancelled.finish();

        ScanQrCodeActivity scan = scanText("YOMO:" + a + "+left");
        confirm("替换数据");
        MeshHost.waitUntil("imported", scan::isFinishing);
        List<DeviceListBean> lamps = DeviceManager.getInstance().getSaveDeviceList(app);
        assertEquals(1, lamps.size());
        assertEquals("a4c1380000aa", lamps.get(0).getDeviceId());
        assertEquals("客厅", DeviceManager.getInstance().getSaveGroupList(app).get(0).getName().getNickname());
        assertEquals("a4c1380000aa", DeviceManager.getInstance().getSaveSceneList(app).get(0).getSubList().get(0).getDeviceId());
        // The import replaced everything: one lamp, one group and one scene, three records in all,
        // and lamp bb is gone.
        assertEquals(3, DeviceManager.getInstance().getSaveDataList(app).size());
    }

    @Test
    public void dataSharedFromIosIsRefused() {
        // The nickname here begins with "ios-", and the scan is expected to refuse the data, toast
        // and leave the store empty.
        String a = sharer("a4c1380000aa", "ios-灯");
        AppHost.signUp("abc12345");
        ScanQrCodeActivity scan = scanText("YOMO:" + a + "+left");
        MeshHost.waitUntil("closed", scan::isFinishing);
        assertEquals("暂时不支持同步苹果端数据!", ShadowToast.getTextOfLatestToast());
        assertTrue(DeviceManager.getInstance().getSaveDataList(app).isEmpty());
    }

    @Test
    public void theCodeOfAnAccountWithoutDataClosesTheScanner() {
        // This account uploaded nothing, so its code gives a toast and closes the scanner.
        String a = AppHost.signUp("abc12345").getId();
        ScanQrCodeActivity scan = scanText("YOMO:" + a + "+left");
        MeshHost.waitUntil("closed", scan::isFinishing);
        assertEquals("暂无云端数据", ShadowToast.getTextOfLatestToast());
    }
}
