// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): reads a Light CTL Status (Mesh Model 6.3.2.4).
package com.telink.sig.mesh.light;

public class CtlStatusNotificationParser {

    /** the colour temperature range of Light CTL Temperature, in kelvin */
    public static final int TEMP_MIN = 800;
    public static final int TEMP_MAX = 20000;

    public static CtlStatusNotificationParser create() {
        return new CtlStatusNotificationParser();
    }

    /**
     * present lightness (2), present temperature (2), [target lightness (2), target temperature (2),
     * remaining time (1)]; the target values are read when present.
     */
    public CtlStatusInfo parse(byte[] params) {
        CtlStatusInfo info = new CtlStatusInfo();
        if (params == null || params.length < 4) {
            return info;
        }
        int offset = params.length >= 8 ? 4 : 0;
        int lightness = (params[offset] & 0xFF) | ((params[offset + 1] & 0xFF) << 8);
        int kelvin = (params[offset + 2] & 0xFF) | ((params[offset + 3] & 0xFF) << 8);
        info.lum = Math.round(lightness * 100f / 0xFFFF);
        kelvin = Math.max(TEMP_MIN, Math.min(TEMP_MAX, kelvin));
        info.temp = Math.round((kelvin - TEMP_MIN) * 100f / (TEMP_MAX - TEMP_MIN));
        return info;
    }

    public static class CtlStatusInfo {
        /** lightness in percent */
        public int lum;
        /** colour temperature in percent of the range */
        public int temp;
    }
}
