package com.telbevan.iot.api

/**
 * setMusicModeLocation and setMusicModeMaxIndexAndColor have empty default bodies, so an
 * implementation that does not override them does nothing and never calls onResult or onFinish.
 * setMusicModeMaxIndexAndColor takes no deviceId.
 */
interface MusicModeController {
    /**
     * 进入音乐模式
     * @param deviceId 要进入音乐模式的设备
     */
    fun enterMusicMode(deviceId: String, onResult: ((deviceId: String) -> Unit)? = null, onFinish: ((state: Int) -> Unit)? = null)

    /**
     * 退出灯带音乐模式
     * @param deviceId 要退出音乐模式的设备
     */
    fun exitMusicMode(deviceId: String, onResult: ((deviceId: String) -> Unit)? = null, onFinish: ((state: Int) -> Unit)? = null)

    /**
     * 发送节律数据
     * @param extParam 节律值为String类型，用JSONObject序列化
     */
    fun sendBeatData(deviceId: String, extParam: Map<String, Any?>, onResult: ((deviceId: String) -> Unit)? = null, onFinish: ((state: Int) -> Unit)? = null)

    /**
     * 设置节律评率盘左右的位置
     * @param coordinate 含x和y的对象表示坐标
     */
    fun setMusicModeLocation(deviceId: String, coordinate: Map<String, Any>, onResult: ((deviceId: String) -> Unit)? = null, onFinish: ((state: Int) -> Unit)? = null) {
    }

    /**
     * 设置节律中颜色序列的显示颜色区间及其圈数
     * @param maxIndex 颜色显示的圈数
     * @param startColor 数据为颜色区间起始值，含h,s,b
     * @param endColor 数据为颜色区间结束值，含h,s,b
     */
    fun setMusicModeMaxIndexAndColor(maxIndex: Number, startColor: Map<String, Any>, endColor: Map<String, Any>, onResult: ((deviceId: String) -> Unit)? = null, onFinish: ((state: Int) -> Unit)? = null) {}
}
