/*
 * Container of EventBus message types. Those with fields carry one value each, while the empty
 * ones are signals whose class alone tells subscribers what changed. EventBus routes events by
 * class, so each nested class is its own event kind.
 */
package com.garvevel.yomolight.event;

/**
 * EventBus 事件: 连接状态、状态刷新、固件升级进度、微信授权码，以及各列表的刷新与同步通知
 */
public class LampEvent {

    /**
     * 蓝牙 mesh 连接状态, state 为 ConnState 的名称 ("CONNECTED"、"DISCONNECTED"、"CONNECTING"…)
     */
    public static class Event {
        private String state;

        public Event(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    /**
     * 固件升级进度, 百分比
     */
    public static class OTAEvent {
        /**
         * Percent value as posted; no clamping to 0–100 happens here.
         */
        private int number;

        public OTAEvent(int number) {
            this.number = number;
        }

        public int getNumber() {
            return number;
        }
    }

    /**
     * 微信登录回调的授权码
     */
    public static class WechatEvent {
        /**
         * The code is stored as passed, null included.
         */
        private String code;

        public WechatEvent(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    //设备状态改变, 刷新所有列表
    public static class ReFreshEvent {
    }

    //添加设备后刷新灯列表
    public static class ReFreshLampEvent {
    }

    //刷新分组
    public static class RefreshGroupEvent {
    }

    //刷新场景
    public static class RefreshSceneEvent {
    }

    //创建了分组
    public static class BuildGroupEvent {
    }

    //创建了场景
    public static class BuildSceneEvent {
    }

    //本地数据改变, 同步到云端
    public static class SyncEvent {
    }
}
