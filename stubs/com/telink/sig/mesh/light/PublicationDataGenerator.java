// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): the tail of a Config Model Publication Set.
package com.telink.sig.mesh.light;

import com.telink.sig.mesh.model.PublishModel;

public final class PublicationDataGenerator {

    private PublicationDataGenerator() {
    }

    /**
     * AppKeyIndex (12 bits) and CredentialFlag, PublishTTL, PublishPeriod, PublishRetransmit
     * (Mesh Profile 4.3.2.16); the period in milliseconds becomes steps and a resolution.
     */
    public static byte[] getSettingData(PublishModel model, int appKeyIndex) {
        return new byte[]{
                (byte) appKeyIndex,
                (byte) (((appKeyIndex >> 8) & 0x0F) | ((model.credential & 1) << 4)),
                (byte) model.ttl,
                periodByte(model.period),
                (byte) ((model.transmitCount & 0x07) | ((model.transmitInterval & 0x1F) << 3))
        };
    }

    static byte periodByte(int periodMs) {
        int[] resolutions = {100, 1000, 10_000, 600_000};
        for (int r = 0; r < resolutions.length; r++) {
            int steps = (periodMs + resolutions[r] - 1) / resolutions[r];
            if (steps <= 0x3F) {
                return (byte) ((steps & 0x3F) | (r << 6));
            }
        }
        return (byte) (0x3F | (3 << 6));
    }

    /** the period in milliseconds of a PublishPeriod byte */
    static int periodMillis(byte period) {
        int[] resolutions = {100, 1000, 10_000, 600_000};
        return (period & 0x3F) * resolutions[(period >> 6) & 0x03];
    }
}
