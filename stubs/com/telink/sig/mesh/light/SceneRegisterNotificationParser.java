// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): reads a Scene Register Status (Mesh Model 5.2.2.8).
package com.telink.sig.mesh.light;

public class SceneRegisterNotificationParser {

    public static SceneRegisterNotificationParser create() {
        return new SceneRegisterNotificationParser();
    }

    /** status (1), current scene (2), scenes (2 each); null when shorter than 3 bytes */
    public SceneRegisterStatusInfo parse(byte[] params) {
        if (params == null || params.length < 3) {
            return null;
        }
        SceneRegisterStatusInfo info = new SceneRegisterStatusInfo();
        info.status = params[0] & 0xFF;
        info.currentScene = (params[1] & 0xFF) | ((params[2] & 0xFF) << 8);
        int count = (params.length - 3) / 2;
        if (count > 0) {
            info.scenes = new int[count];
            for (int i = 0; i < count; i++) {
                info.scenes[i] = (params[3 + i * 2] & 0xFF) | ((params[4 + i * 2] & 0xFF) << 8);
            }
        }
        return info;
    }

    public static class SceneRegisterStatusInfo {
        public int status;
        public int currentScene;
        public int[] scenes;
    }
}
