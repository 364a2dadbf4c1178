/*
 * Builds a lookup table that pairs a combined device-type key with a fixed byte array of
 * composition data for fast binding. Each non-virtual DeviceType is expanded over its own subtype
 * enum. Each subtype either maps to a literal byte array under a key made by concatType, or
 * becomes null and is dropped. Device types without a branch add nothing. The list is built once
 * on first read and holds no other state; concatType is the only helper, and it fixes how every
 * key is formed, so callers that search this list must build their keys the same way.
 */
package com.telbevan.iot.ext.sigmesh.provision

import com.telbevan.iot.api.DeviceType
import com.telbevan.iot.api.DimmerType
import com.telbevan.iot.api.ExtType
import com.telbevan.iot.api.GatewayType
import com.telbevan.iot.api.LightType
import com.telbevan.iot.api.PanelType
import com.telbevan.iot.api.PlugType
import com.telbevan.iot.api.RemoteType
import com.telbevan.iot.api.SensorType

/**
 * Builds the key by passing concat the ext type byte first and the main type byte second, so both
 * arguments must keep this order wherever a matching key is built elsewhere. Each value is
 * narrowed with toByte before concat sees it; for an Int, that keeps only the low eight bits, so
 * two values that differ only above that range would give the same key.
 */
private fun concatType(deviceType: DeviceType, extType: ExtType): Int =
    concat(extType.extType.toByte(), deviceType.mainType.toByte())

/**
 * Composition data used for fast binding, keyed by the combined ext type and main type
 * of every non-virtual device type.
 */
val fastBindCpsDataList: List<Pair<Int, ByteArray>> by lazy {
    // The default lazy mode is synchronized, so the list is built once, on the first read, and
    // every later read gets that same list. Virtual device types are filtered out before any
    // expansion. flatMap joins the per-type lists in DeviceType declaration order, and within each
    // type in subtype declaration order, so entries are not sorted by key. The list is never
    // deduplicated. Device types with no branch fall to the final else and return emptyList().
    DeviceType.values()
        .filter { !it.virtualDevice }
        .flatMap { deviceType ->
            when (deviceType) {
                // LIGHT walks every LightType value. DIM, CCT and the four RGBW-family values get
                // tables, RGB gets a placeholder pair, and any other value becomes null and is
                // removed.
                DeviceType.LIGHT -> {
                    // Because of the else branch, map produces nullable pairs. filterNotNull then
                    // strips them, so the number of LIGHT entries equals the number of values that
                    // hit a non-null branch, not the size of LightType.
                    LightType.values().map {
                        // The else branch makes this when total. A LightType value added later
                        // lands there and is left out of the list without error until a branch is
                        // written for it.
                        when (it) {
                            // The DIM table is one unbroken array. Unlike the CCT and RGBW-family
                            // tables, it has no further sections after a separator comment block.
                            // It starts with the same 0x11, 0x02 pair as every table in this file.
                            // Its third, fifth and sixth bytes (0x06, 0x33, 0x34) differ from the
                            // CCT table's (0x01, 0x32, 0x38).
                            LightType.DIM -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x06,//分组
                                0x00,
                                0x33,
                                0x34,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                0x00,
                                0x16, 0x01,
                                0x00,
                                0x00, 0x02,
                                0x00, 0x03,
                                0x00, 0x04,
                                0x00, 0x00,
                                0xfe.toByte(), 0x01, 0xfe.toByte(), 0x02,
                                0xfe.toByte(), 0x00, 0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00, 0x12, 0x01,
                                0x12, 0x00, 0x10, 0x02,
                                0x10, 0x04, 0x10, 0x06,
                                0x10, 0x07,
                                0x10, 0x03,
                                0x12, 0x04,
                                0x12, 0x06,
                                0x12, 0x07,
                                0x12, 0x00,//按键关灯调场景
                                0x13, 0x01,//场景控制灯关闭
                                0x13, 0x11, 0x02, 0x00, 0x00,
                            )

                            // The block comment inside this array only formats the source. The
                            // bytes before and after it form one contiguous array, with nothing
                            // inserted between them. So the section after the separator starts
                            // right after the preceding 0x00, 0x00 with 0x11, 0x02, and any byte
                            // added or removed earlier shifts where that section begins in the
                            // data.
                            LightType.CCT -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x01,//分组
                                0x00,
                                0x32,
                                0x38,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                0x00,
                                0x18, 0x02,
                                0x00,
                                0x00, 0x02,
                                0x00, 0x03,
                                0x00, 0x04,
                                0x00, 0x00,
                                0xfe.toByte(), 0x01, 0xfe.toByte(), 0x02,
                                0xfe.toByte(), 0x00, 0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00, 0x12, 0x01,
                                0x12, 0x00, 0x10, 0x02,
                                0x10, 0x04, 0x10, 0x06,
                                0x10, 0x07,
                                0x10, 0x03,
                                0x12, 0x04,
                                0x12, 0x06,
                                0x12, 0x07,
                                0x12, 0x00,//按键关灯调场景
                                0x13, 0x01,//场景控制灯关闭
                                0x13, 0x03, 0x13, 0x04,//主灯，场景主灯
                                0x13, 0x11, 0x02,
                                0x00, 0x00, /*
                                            ===============================
                                            ============下层开关配置===========
                                            ===============================
                                            */
                                0x11, 0x02,//分组
                                0x01,
                                0x00,
                                0x00, 0x00,
                                0x02,
                                0x00, 0x02,
                                0x10, 0x06,
                                0x13,
                            )

                            // RGB yields the pair (0, empty array) instead of null, so
                            // filterNotNull keeps it. Whenever LIGHT is not virtual, the list
                            // therefore holds an entry with key 0 and no bytes, placed between the
                            // CCT entry and the first RGBW-family entry.
                            LightType.RGB -> 0 to byteArrayOf()
                            // These four values share one branch, but the byteArrayOf expression
                            // is evaluated once per value. Each pair therefore gets its own array
                            // instance with the same contents, under a key that differs only by
                            // ext type. Mutating one entry's array leaves the other three
                            // unchanged. Compared with CCT, this table has one extra 0x13, 0x07,
                            // 0x13, 0x08 pair before 0x13, 0x11. It also has two more
                            // separator-marked groups, each 0x00, 0x00, 0x02, 0x00, 0x02, 0x10, n,
                            // 0x13, where n is 0x0A and then 0x0B after the first group's 0x06.
                            LightType.RGBW, LightType.RGBW2, LightType.RGBCW, LightType.RGBWWW -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x05,//分组
                                0x00,
                                0x32,
                                0x38,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                0x00,
                                0x1A, 0x02,
                                0x00,
                                0x00, 0x02,
                                0x00, 0x03,
                                0x00, 0x04,
                                0x00, 0x00,
                                0xfe.toByte(), 0x01, 0xfe.toByte(), 0x02,
                                0xfe.toByte(), 0x00, 0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00, 0x12, 0x01,
                                0x12, 0x00, 0x10, 0x02,
                                0x10, 0x04, 0x10, 0x06,
                                0x10, 0x07,
                                0x10, 0x03,
                                0x12, 0x04,
                                0x12, 0x06,
                                0x12, 0x07,
                                0x12, 0x00,//按键关灯调场景
                                0x13, 0x01,//场景控制灯关闭
                                0x13, 0x03, 0x13, 0x04,//主灯，场景主灯
                                0x13, 0x07, 0x13, 0x08,//主灯，场景主灯
                                0x13, 0x11, 0x02,
                                0x00, 0x00, /*
                                            ===============================
                                            ============下层开关配置===========
                                            ===============================
                                            */
                                0x11, 0x02,//分组
                                0x01,
                                0x00,
                                0x00, 0x00,
                                0x02,
                                0x00, 0x02,
                                0x10, 0x06,
                                0x13,
                                /*
                                            ===============================
                                            ============下层开关配置===========
                                            ===============================
                                            */
                                0x00, 0x00,
                                0x02,
                                0x00, 0x02,
                                0x10, 0x0A,
                                0x13,
                                /*
                                            ===============================
                                            ============下层开关配置===========
                                            ===============================
                                            */
                                0x00, 0x00,
                                0x02,
                                0x00, 0x02,
                                0x10, 0x0B,
                                0x13,
                            )
                            else -> null
                        }
                    }.filterNotNull()
                }
                // DIMMER produces entries only for RADAR_LIGHT_SENSOR and PIR_LIGHT_DIMMER. Every
                // other DimmerType falls to else and is filtered out, so those subtypes have no
                // key in the list.
                DeviceType.DIMMER -> {
                    // As with LIGHT, mapping over every enum value and then filtering nulls keeps
                    // declaration order among the two surviving dimmer entries.
                    DimmerType.values().map {
                        // Any DimmerType outside the two named values reaches else, so a new
                        // dimmer subtype is silently absent until a branch is added here.
                        when (it) {
                            // The radar table follows the light layout up to its trailing 0x13,
                            // 0x11, 0x02, 0x00, 0x00. It has no separator sections, and its fifth
                            // and sixth bytes are 0x33, 0x36. The trailing comma inside
                            // byteArrayOf is allowed by Kotlin and adds no element.
                            DimmerType.RADAR_LIGHT_SENSOR -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x06,//分组
                                0x00,//私有
                                //直接开关
                                0x33,
                                0x36,//雷达
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x16, 0x01,
                                //灯
                                0x00,
                                0x00, 0x02,//分组
                                0x00, 0x03,//场景
                                0x00, 0x04,//数量
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x12, 0x01,//按键一号短按
                                //时间模块
                                0x12, 0x00,//第【0】号时间模块
                                0x10, 0x02,//分组地址
                                0x10, 0x04,//分组地址
                                0x10, 0x06,//分组地址
                                0x10, 0x07,//分组地址
                                0x10, 0x03,//分组地址
                                0x12, 0x04,//分组地址
                                0x12, 0x06,//分组地址
                                0x12, 0x07,//分组地址
                                //场景
                                0x12, 0x00,//按键关灯调场景
                                0x13, 0x01,
                                0x13, 0x11, 0x02, 0x00, 0x00,

                                )

                            // This table is shorter than the radar one. It has only one 0xfe pair
                            // before the 0xfe, 0x00 pair, and it omits the 0x12, 0x01 and 0x12,
                            // 0x06/0x07 pairs. It ends with the same 0x13, 0x01 and 0x13, 0x11,
                            // 0x02, 0x00, 0x00 run.
                            DimmerType.PIR_LIGHT_DIMMER -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x06,//分组
                                0x00,//私有
                                //直接开关
                                0x31,
                                0x30,//人体感应
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x11, 0x01,
                                //灯
                                0x00,
                                0x00, 0x02,//分组
                                0x00, 0x03,//场景
                                0x00, 0x04,//数量
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x10, 0x02,//分组地址
                                0x10, 0x04,//分组地址
                                0x10, 0x06,//分组地址
                                0x10, 0x07,//分组地址
                                0x10, 0x03,//分组地址
                                0x12, 0x04,//分组地址
                                0x12, 0x00,//第【0】号时间模块
                                0x13, 0x01,
                                0x13, 0x11, 0x02, 0x00, 0x00,

                                )

                            else -> null
                        }
                    }.filterNotNull()
                }
                // GATEWAY contributes at most one entry, for GatewayType.GATEWAY. Any other
                // gateway subtype is mapped to null and removed.
                DeviceType.GATEWAY -> {
                    // Mapping over the whole enum and then filtering keeps this branch in the same
                    // shape as the others, so a second gateway table can be added by adding
                    // another when arm.
                    GatewayType.values().map {
                        // Only the GATEWAY arm is non-null. The else arm decides what every other
                        // GatewayType contributes, which is nothing.
                        when (it) {
                            // These bytes match the REMOTE, PANEL and DM_PLUG tables byte for
                            // byte, but each is a separate literal. Editing one leaves the others
                            // unchanged, and keeping them equal has to be done by hand.
                            GatewayType.GATEWAY -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x07,//分组
                                0x00,//私有
                                //直接开关
                                0x32,
                                0x38,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x0A, 0x02,
                                //灯
                                0x00,
                                0x00, 0x02,//分组
                                0x00, 0x03,//场景
                                0x00, 0x04,//数量
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x10, 0x11, 0x02,
                                0x00,
                                0x00, 0x11, 0x02,//分组
                                0x01,
                                0x00,//灯
                            )
                            else -> null
                        }
                    }.filterNotNull()
                }
                // REMOTE gives one entry per listed remote subtype. Other RemoteType values become
                // null and are filtered out.
                DeviceType.REMOTE -> {
                    // Each RemoteType value is tested on its own, so the three listed values
                    // produce three entries in enum order, not one.
                    RemoteType.values().map {
                        // The else arm makes unlisted remote subtypes disappear from the list
                        // rather than failing.
                        when (it) {
                            // Three subtypes share this arm. Each gets its own key, because
                            // concatType includes the subtype's ext type.
                            RemoteType.REMOTE, RemoteType.ALL_REMOTE, RemoteType.REMOTE2 -> {
                                // A new array is built on each pass through this arm, so the three
                                // remote entries hold equal but separate arrays with the gateway
                                // layout.
                                concatType(deviceType, it) to byteArrayOf(
                                    0x11,
                                    0x02,
                                    0x07,//分组
                                    0x00,//私有
                                    //直接开关
                                    0x32,
                                    0x38,
                                    0x69,
                                    0x00,
                                    0x07,//情景
                                    0x00,
                                    0x00,
                                    //延时
                                    0x00,
                                    0x0A, 0x02,
                                    //灯
                                    0x00,
                                    0x00, 0x02,//分组
                                    0x00, 0x03,//场景
                                    0x00, 0x04,//数量
                                    0x00, 0x00,
                                    //开关
                                    0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                    0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                    0xfe.toByte(), 0x00,//表示通知
                                    0xff.toByte(), 0x01,//左一灯亮度状态变化
                                    0xff.toByte(), 0x00,//表示通知
                                    0x10, 0x11, 0x02,
                                    0x00,
                                    0x00, 0x11, 0x02,//分组
                                    0x01,
                                    0x00,//灯
                                )
                            }
                            else -> null
                        }
                    }.filterNotNull()
                }
                // PANEL creates entries only for the three listed panel subtypes, and each carries
                // the same bytes as the gateway table.
                DeviceType.PANEL -> {
                    // Every PanelType value is visited. The ones not named in the shared arm drop
                    // out at filterNotNull.
                    PanelType.values().map {
                        // The else arm returns null, so panel subtypes with no table give no entry
                        // instead of an empty one.
                        when (it) {
                            // SCENE_PANEL6, SCENE_PANEL and ALL_PANEL share one arm, so they
                            // differ only in their keys and in owning separate array instances.
                            PanelType.SCENE_PANEL6, PanelType.SCENE_PANEL, PanelType.ALL_PANEL -> {
                                // This literal repeats the gateway byte layout. The key comes from
                                // concatType with DeviceType.PANEL, so it stays distinct from the
                                // gateway and remote keys only if concat separates those main
                                // types.
                                concatType(deviceType, it) to byteArrayOf(
                                    0x11,
                                    0x02,
                                    0x07,//分组
                                    0x00,//私有
                                    //直接开关
                                    0x32,
                                    0x38,
                                    0x69,
                                    0x00,
                                    0x07,//情景
                                    0x00,
                                    0x00,
                                    //延时
                                    0x00,
                                    0x0A, 0x02,
                                    //灯
                                    0x00,
                                    0x00, 0x02,//分组
                                    0x00, 0x03,//场景
                                    0x00, 0x04,//数量
                                    0x00, 0x00,
                                    //开关
                                    0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                    0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                    0xfe.toByte(), 0x00,//表示通知
                                    0xff.toByte(), 0x01,//左一灯亮度状态变化
                                    0xff.toByte(), 0x00,//表示通知
                                    0x10, 0x11, 0x02,
                                    0x00,
                                    0x00, 0x11, 0x02,//分组
                                    0x01,
                                    0x00,//灯
                                )
                            }
                            else -> null
                        }
                    }.filterNotNull()
                }
                // SENSOR creates entries for three sensor subtypes that share one table. Other
                // SensorType values are filtered out.
                DeviceType.SENSOR -> {
                    // The map-then-filterNotNull pattern keeps the three sensor entries in
                    // SensorType declaration order.
                    SensorType.values().map {
                        // Any sensor subtype not named in the shared arm returns null from this
                        // when and is removed.
                        when (it) {
                            // The sensor table differs from the light tables at its fourth byte
                            // (0x03 rather than 0x00). It ends with a single separator-marked
                            // group ending 0x10, 0x06, 0x13, which matches the first lower group
                            // of the CCT and RGBW-family tables. The blank lines and trailing
                            // comma before the closing parenthesis add no bytes.
                            SensorType.PIR_SENSOR, SensorType.PIR_LIGHT_SENSOR, SensorType.ALL_SENSOR -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x01,//分组
                                0x03,//私有
                                //人体感应
                                0x32,
                                0x38,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x18, 0x02,
                                //单灯
                                0x00,
                                0x00, 0x02,//分组==？
                                0x00, 0x03,//场景==？
                                0x00, 0x04,//数量==？
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x12, 0x01,//按键一号单击
                                0x12, 0x00,//按键关灯
                                0x10, 0x02,//分组状态变化通知
                                0x10, 0x04,//分组状态变化通知
                                0x10, 0x06,//分组状态变化通知
                                0x10, 0x07,//分组状态变化通知
                                0x10, 0x03,//分组状态变化通知
                                0x12, 0x04,//按键4状态变化通知
                                0x12, 0x06,//按键6状态变化通知
                                0x12, 0x07,//按键7状态变化通知
                                0x12, 0x00,//按键关灯调场景
                                0x13, 0x01,
                                0x13, 0x03,//场景变化重新获取灯状态==？
                                0x13, 0x04,//场景变化重新获取灯状态==？
                                0x13, 0x11, //场景控制灯关闭
                                0x02,//分组
                                0x00, 0x00,
                                0x11, 0x02,//分组
                                0x01,
                                0x00,//灯
                                /*
                                ===============================
                                ============下层开关配置===========
                                ===============================
                                */
                                0x00, 0x00,
                                0x02,
                                0x00, 0x02,
                                0x10, 0x06,
                                0x13,

                                )


                            else -> null
                        }
                    }.filterNotNull()
                }
                // PLUG uses two different tables. PLUG and ALL_PLUG share one, DM_PLUG has its
                // own, and any other plug subtype gives no entry.
                DeviceType.PLUG -> {
                    // Each PlugType value is evaluated once, so PLUG and ALL_PLUG become two
                    // entries with equal contents but different keys.
                    PlugType.values().map {
                        // The two arms here pick the table; the else arm drops every other
                        // PlugType value.
                        when (it) {
                            // This table differs from the DM_PLUG one in its fifth and sixth bytes
                            // (0x01, 0x00), in the 0x0E that follows the delay comment, and in a
                            // 0x12-led middle run in place of DM_PLUG's 0x10, 0x11, 0x02.
                            PlugType.PLUG, PlugType.ALL_PLUG -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x07,//分组
                                0x00,//私有
                                //直接开关
                                0x01,
                                0x00,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x0E, 0x02,
                                //灯
                                0x00,
                                0x00, 0x02,//分组
                                0x00, 0x03,//场景
                                0x00, 0x04,//数量
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x12, 0x01,
                                0x12, 0x00,
                                0x10, 0x06,
                                0x12, 0x07,
                                0x12, 0x11, 0x02,
                                0x00,
                                0x00, 0x11, 0x02,//分组
                                0x01,
                                0x00,//灯
                            )
                            // The DM_PLUG table is the gateway layout again, built as its own
                            // literal. Its key is formed from DeviceType.PLUG and the DM_PLUG ext
                            // type, so it sits next to the other plug entries in the list.
                            PlugType.DM_PLUG -> concatType(deviceType, it) to byteArrayOf(
                                0x11,
                                0x02,
                                0x07,//分组
                                0x00,//私有
                                //直接开关
                                0x32,
                                0x38,
                                0x69,
                                0x00,
                                0x07,//情景
                                0x00,
                                0x00,
                                //延时
                                0x00,
                                0x0A, 0x02,
                                //灯
                                0x00,
                                0x00, 0x02,//分组
                                0x00, 0x03,//场景
                                0x00, 0x04,//数量
                                0x00, 0x00,
                                //开关
                                0xfe.toByte(), 0x01,//左一开关亮度状态变化
                                0xfe.toByte(), 0x02,//左二开关亮度状态变化
                                0xfe.toByte(), 0x00,//表示通知
                                0xff.toByte(), 0x01,//左一灯亮度状态变化
                                0xff.toByte(), 0x00,//表示通知
                                0x10, 0x11, 0x02,
                                0x00,
                                0x00, 0x11, 0x02,//分组
                                0x01,
                                0x00,//灯
                            )
                            else -> null
                        }
                    }.filterNotNull()
                }
                else -> emptyList()

            }
        }
}
