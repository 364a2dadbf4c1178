/*
 * Panel kinds with their ExtType codes: ALL_PANEL is 0xff, the others 0x0 through 0x04.
 */
package com.telbevan.iot.api

enum class PanelType(override val extType: Int) : ExtType {
    /**
     * 所有面板
     */
    ALL_PANEL(0xff),

    /**
     * 普通面板
     */
    PANEL(0x0),

    /**
     * 开关面板
     */
    SWITCH_PANEL(0x01),

    /**
     * 场景面板
     */
    SCENE_PANEL(0x02),

    /**
     * 旋钮面板
     */
    KNOB_PANEL(0x03),

    /**
     * 6键场景面板
     */
    SCENE_PANEL6(0x04);
}
