// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): one device in range of the stand-in radio, and its state.
package com.telink.sig.mesh.light;

import com.telink.sig.mesh.model.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Lamp {

    static final int VENDOR_ID = 0x0211;
    static final int VENDOR_MODEL_S = 0x0211;
    static final int VENDOR_MODEL_C = 0x10211;

    /** mac address as a Bluetooth device shows it, e.g. A4:C1:38:00:00:01 */
    final String mac;
    /** model id (2 bytes), feature flags, chip model, as the device UUID carries them */
    final int productId;

    // provisioning
    int address;
    byte[] netKey;
    byte[] deviceKey;
    byte[] appKey;
    boolean bound;
    /** firmware version, two characters, kept as the composition data version id */
    int vid = '3' | ('4' << 8);

    // light state (Mesh Model: Light Lightness, Light CTL, Light HSL)
    boolean on = true;
    int lightnessLast = 0xFFFF;
    int kelvin = 4000;
    int hue;
    int saturation;
    /** time zone offset and TAI seconds last set */
    long taiSeconds;
    int zoneOffset;

    final Map<Integer, Set<Integer>> subscriptions = new HashMap<>();
    /** model id -> publish address, period in ms */
    final Map<Integer, int[]> publications = new HashMap<>();
    /** scene number -> on, lightness, kelvin, hue, saturation */
    final Map<Integer, int[]> scenes = new LinkedHashMap<>();
    int currentScene;
    /** scheduler register index -> 64 bits of the entry and its scene */
    final Map<Integer, long[]> schedulers = new LinkedHashMap<>();
    /** vendor scene parameters by scene */
    final Map<Integer, byte[]> sceneParams = new HashMap<>();

    // vendor state
    int blinkCount;
    boolean musicMode;
    /** music mode: rings of the colour range, start and end colour (h s l each), location, last amplitudes */
    int musicMaxIndex;
    byte[] musicColors = new byte[6];
    int musicLocation;
    final int[] musicBeat = new int[8];
    final List<Integer> linkedGroups = new ArrayList<>();
    final List<Integer> linkedScenes = new ArrayList<>();
    byte[] linkageSync;
    /** scene linkage with parameters: delay and whether the light is switched */
    int linkageDelay;
    boolean linkageLightOn;
    int radarGear = 1;
    int lightGear = 1;
    /** sensor trigger records (10 bytes) by id */
    final Map<Integer, byte[]> sensorParams = new LinkedHashMap<>();
    String wlanSsid;

    Lamp(String mac, int productId) {
        this.mac = mac;
        this.productId = productId;
        if (modelId() == 505) {
            // the table lamp ships with firmware 35, the version the app's update is for
            vid = '3' | ('5' << 8);
        }
    }

    int modelId() {
        return productId & 0xFFFF;
    }

    int mainType() {
        return (productId >> 8) & 0xFF;
    }

    boolean isLight() {
        return mainType() == 0x01 || mainType() == 0x0D;
    }

    boolean isSensor() {
        return mainType() == 0x05 || mainType() == 0x0D;
    }

    boolean isGateway() {
        return mainType() == 0x09;
    }

    boolean provisioned() {
        return address != 0;
    }

    int lightness() {
        return on ? lightnessLast : 0;
    }

    /** the SIG models of the one element */
    List<Integer> sigModels() {
        List<Integer> models = new ArrayList<>();
        models.add(0x0000);
        models.add(0x0002);
        if (isLight()) {
            int[] light = {0x1000, 0x1002, 0x1200, 0x1201, 0x1203, 0x1204, 0x1206, 0x1207,
                    0x1300, 0x1301, 0x1303, 0x1304, 0x1306, 0x1307, 0x1308};
            for (int m : light) {
                models.add(m);
            }
        } else {
            models.add(0x1001);
            models.add(0x1205);
            if (isGateway()) {
                models.add(0x1000);
            }
        }
        return models;
    }

    List<Integer> vendorModels() {
        List<Integer> models = new ArrayList<>();
        models.add(VENDOR_MODEL_S);
        models.add(VENDOR_MODEL_C);
        return models;
    }

    boolean hasModel(int modelId) {
        return sigModels().contains(modelId) || vendorModels().contains(modelId);
    }

    NodeInfo.CompositionData compositionData() {
        NodeInfo.CompositionData cps = new NodeInfo.CompositionData();
        cps.cid = VENDOR_ID;
        cps.pid = modelId();
        cps.vid = vid;
        cps.crpl = 0x0069;
        cps.features = 0x0007;
        NodeInfo.Element element = new NodeInfo.Element();
        element.sigModels.addAll(sigModels());
        element.vendorModels.addAll(vendorModels());
        element.sigNum = element.sigModels.size();
        element.vendorNum = element.vendorModels.size();
        cps.elements.add(element);
        return cps;
    }

    boolean subscribes(int group) {
        for (Set<Integer> set : subscriptions.values()) {
            if (set.contains(group)) {
                return true;
            }
        }
        return false;
    }

    Set<Integer> subscriptionsOf(int modelId) {
        Set<Integer> set = subscriptions.get(modelId);
        if (set == null) {
            set = new LinkedHashSet<>();
            subscriptions.put(modelId, set);
        }
        return set;
    }

    /** back to the state of a new device (Config Node Reset) */
    void reset() {
        address = 0;
        netKey = null;
        deviceKey = null;
        appKey = null;
        bound = false;
        subscriptions.clear();
        publications.clear();
        scenes.clear();
        currentScene = 0;
        schedulers.clear();
        sceneParams.clear();
        linkedGroups.clear();
        linkedScenes.clear();
        linkageSync = null;
        sensorParams.clear();
        wlanSsid = null;
        musicMode = false;
        linkageDelay = 0;
        linkageLightOn = false;
    }
}
