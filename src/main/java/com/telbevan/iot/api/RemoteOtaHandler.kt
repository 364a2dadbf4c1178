package com.telbevan.iot.api

/**
 * 专门处理遥控器的 固件升级业务
 */
interface RemoteOtaHandler {

    /**
     * deviceId, [states]
     *            [extParam] 一些备用扩展字段做后续升级扩展时使用
     *            扩展字段说明：
     *                1: [platformId] [int] 平台id表 客户如果没有则填0x00 如果有则填真实平台id
     *                2: [otaType] [int] 升级mcu 0x01 升级ble 0x02 默认mcu
     *                3: [hardwareId] [int] 硬件id, 客户如果没有则填0x00 如果有则填真实硬件id
     *                4: [productId] [int] 型号id，客户如果没有则填0x00 如果有则填真实型号id
     *                5: [fixVoltage] [float] 电池电压补偿值
     *                6: [targetVersion] [int] 升级目标版本
     * @param onSuccess 升级接口调取成功
     * @param onFailure 升级失败[errcode] 0:设备不在线 1:设备在线但无可替换bin文件 2:设备在线的客户有bin文件 但是远程传输失败
     */
    fun startRemoteOta(
        deviceId: String,
        extParam: Map<String, Any>,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((errCode: Int?) -> Unit)? = null
    )

    /**
     * 仅保存 bin 文件
     * @see startRemoteOta
     * @param onSuccess 升级接口调取成功
     * @param onFailure 升级失败[errcode] 0:设备不在线 1:设备在线但无可替换bin文件 2:设备在线的客户有bin文件 但是远程传输失败
     */
    fun pushRemoteOtaInfo(
        deviceId: String,
        extParam: Map<String, Any>,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((errCode: Int?) -> Unit)? = null
    )
}
