// Stand-in for the vendor mesh SDK (com.telink.sig.mesh): a message from a node; its type follows from the opcode.
package com.telink.sig.mesh.event;

import com.telink.sig.mesh.model.NotificationInfo;

public class NotificationEvent extends Event<String> {

    public static final String EVENT_TYPE_DEVICE_ON_OFF_STATUS = "com.telink.sig.mesh.EVENT_TYPE_DEVICE_ON_OFF_STATUS";
    public static final String EVENT_TYPE_DEVICE_LEVEL_STATUS = "com.telink.sig.mesh.EVENT_TYPE_DEVICE_LEVEL_STATUS";
    public static final String EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY = "com.telink.sig.mesh.EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY";
    public static final String EVENT_TYPE_TEMP_STATUS_NOTIFY = "com.telink.sig.mesh.EVENT_TYPE_TEMP_STATUS_NOTIFY";
    public static final String EVENT_TYPE_CTL_STATUS_NOTIFY = "com.telink.sig.mesh.EVENT_TYPE_CTL_STATUS_NOTIFY";
    public static final String EVENT_TYPE_GROUP_INFO = "com.telink.sig.mesh.EVENT_TYPE_GROUP_INFO";
    public static final String EVENT_TYPE_SUB_OP_CONFIRM = "com.telink.sig.mesh.EVENT_TYPE_SUB_OP_CONFIRM";
    public static final String EVENT_TYPE_PUBLICATION_STATUS = "com.telink.sig.mesh.EVENT_TYPE_PUBLICATION_STATUS";
    public static final String EVENT_TYPE_SCENE_REGISTER_STATUS = "com.telink.sig.mesh.EVENT_TYPE_SCENE_REGISTER_STATUS";
    public static final String EVENT_TYPE_SCHEDULER_STATUS = "com.telink.sig.mesh.EVENT_TYPE_SCHEDULER_STATUS";
    public static final String EVENT_TYPE_KICK_OUT_CONFIRM = "com.telink.sig.mesh.EVENT_TYPE_KICK_OUT_CONFIRM";
    public static final String EVENT_TYPE_VENDOR_RESPONSE = "com.telink.sig.mesh.EVENT_TYPE_VENDOR_RESPONSE";
    public static final String EVENT_TYPE_UNKNOWN = "com.telink.sig.mesh.EVENT_TYPE_UNKNOWN";

    private final byte[] rawData;
    private final NotificationInfo notificationInfo;

    public NotificationEvent(Object sender, byte[] rawData, NotificationInfo notificationInfo) {
        super(sender, typeOf(notificationInfo));
        this.rawData = rawData;
        this.notificationInfo = notificationInfo;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    /**
     * Opcodes are kept as the library keeps them: the first byte on air is the low byte
     * (Generic OnOff Status 0x8204 is 0x0482; vendor 0xC4 of company 0x0211 is 0x0211C4).
     */
    private static String typeOf(NotificationInfo info) {
        if (info == null) {
            return EVENT_TYPE_UNKNOWN;
        }
        if (info.isVendor) {
            return EVENT_TYPE_VENDOR_RESPONSE;
        }
        switch (info.opcode) {
            case 0x0482:
                return EVENT_TYPE_DEVICE_ON_OFF_STATUS;
            case 0x0882:
                return EVENT_TYPE_DEVICE_LEVEL_STATUS;
            case 0x4E82:
                return EVENT_TYPE_LIGHTNESS_STATUS_NOTIFY;
            case 0x6682:
                return EVENT_TYPE_TEMP_STATUS_NOTIFY;
            case 0x6082:
                return EVENT_TYPE_CTL_STATUS_NOTIFY;
            case 0x2A80:
                return EVENT_TYPE_GROUP_INFO;
            case 0x1F80:
                return EVENT_TYPE_SUB_OP_CONFIRM;
            case 0x1980:
                return EVENT_TYPE_PUBLICATION_STATUS;
            case 0x4582:
                return EVENT_TYPE_SCENE_REGISTER_STATUS;
            case 0x4A82:
            case 0x5F:
                return EVENT_TYPE_SCHEDULER_STATUS;
            case 0x4A80:
                return EVENT_TYPE_KICK_OUT_CONFIRM;
            default:
                return EVENT_TYPE_UNKNOWN;
        }
    }
}
