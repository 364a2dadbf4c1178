/*
 * Names the integer result codes, grouped by area: local and Bluetooth failures, general status,
 * account, server, add-on features and request outcomes. Each constant holds its code in state.
 * The companion turns a raw code or a name back into a constant and falls back to NONE (-65535)
 * when nothing matches, so callers never receive null.
 */
package com.telbevan.iot.api

/**
 * Codes follow no single ordering and are not unique: DeviceOffline and NotSupportedByNetwork both
 * hold 0xBB9 (3001). Finish is 0, while RequestSuccess is 0x07D0 (2000).
 */
enum class FinishStates(val state:Int) {
    /**
     * 未完成任何操作
     */
    NONE(-65535),

    /**
     * 内部错误
     */
    Error(-1),

    /**
     * 蓝牙故障
     */
    BluetoothError(-2),

    /**
     * 未初始化，SDK未初始化时的错误码
     */
    NotReady(-3),

    ///通用错误码
    /**
     * 发现设备或创建房间或创建场景或创建分组完成
     */
    Finish(0),

    /**
     * 操作超时
     */
    Timeout(0x01),

    /**
     * 设备不支持蓝牙配网
     */
    BleNotSupported(0x0A),

    /**
     * 设备不支持蓝牙
     */
    BluetoothNotSupported(0x0B),

    /**
     * 蓝牙未打开
     */
    BluetoothDisabled(0x0C),

    /**
     * 定位服务未打开
     */
    LocationServiceDisabled(0x14),

    /**
     * 定位权限未授权
     */
    LocationPermissionDenied(0x15),

    /**
     * 目标连接中断
     */
    Disconnected(0x1E),

    /**
     * 没有网络
     */
    NoNetwork(0x1F),

    /**
     * 没有足够的设备或分组地址
     */
    NoEnoughAddress(0x28),

    /**
     * 未搜索到设备
     */
    DeviceNotFound(0x29),

    /**
     * 达到分组数量上限
     */
    ReachedGroupLimitation(0x2A),

    /**
     * 达到场景数量上限
     */
    ReachedSceneLimitation(0x2B),

    /**
     * 已达到定时器数量上限
     */
    ReachedSchedulerLimitation(0x2C),

    /**
     * 定时器时间重复
     */
    SchedulerTimeRepeat(0x2D),

    /**
     * 不支持
     */
    NotSupported(0x32),

    /**
     * 设备忙
     */
    CmdErrorBusy(0x33),

    /**
     * 正在处理命令
     */
    CmdProcessing(0x34),

    /**
     * 网关配网无网络
     */
    ConfigNoNetwork(0x3C),

    /**
     * 网关配网连接失败
     */
    ConfigConnectFail(0x3D),

    /**
     * 配网WIFI密码错误
     */
    ConfigPasswordError(0x3E),

    /**
     * 配网操作超时
     */
    ConfigTimeout(0x3F),

    /**
     * WIFI dhcp错误
     */
    ConfigDHCPError(0x40),

    ///账号相关错误码
    /**
     * 账号已被另一个人登录
     */
    AccountRepeatLogin(0x72),

    /**
     * 账号未登录
     */
    AccountNotLoggedIn(0x73),

    /**
     * 账号不存在
     */
    AccountNotExist(0x03E8),

    /**
     * 账号未激活
     */
    AccountNotActivated(0x03E9),

    /**
     * 账号已存在
     */
    AccountExisted(0x03EA),

    /**
     * 密码错误
     */
    PasswordError(0x03EB),

    /**
     * Token错误
     */
    TokenError(0x03EC),

    /**
     * Token过期
     */
    TokenExpired(0x03ED),

    /**
     * 注册失败
     */
    RegisterFail(0x03EE),

    /**
     * 验证码错误
     */
    VerifyCodeError(0x03EF),

    /**
     * 手机号已注册
     */
    MobileExisted(0x03F0),

    /**
     * 用户名已注册
     */
    UsernameExisted(0x03F1),

    /**
     * 邮箱已存在
     */
    EmailExisted(0x03F2),

    /**
     * 邮箱格式错误
     */
    EmailInvalid(0x03F3),

    /**
     * 权限不够
     */
    PermissionDenied(0x03F4),

    /**
     * 账号已锁定
     */
    AccountLocked(0x03F6),

    /**
     * 账号被永久锁定
     */
    AccountLockedForever(0x03F7),

    ///服务器错误码
    /**
     * 服务器错误
     */
    ServerError(0x07D1),

    /**
     * 参数错误
     */
    ParamsError(0x07D2),

    /**
     * Auth过期
     */
    AuthExpired(0x07D3),

    /**
     * Auth错误
     */
    AuthFail(0x07D4),

    /**
     * 缺少服务器证书
     */
    SslCertificateNotFound(0x07D5),

    /**
     * 服务器证书错误
     */
    SslCertificateFail(0x07D6),

    /**
     * 服务器断开连接
     */
    ServerDisconnected(0x007C),

    /**
     * 设备离线
     */
    DeviceOffline(0x0BB9),

    /**
     * 设备已关闭
     */
    DeviceTurnedOff(0x83),

    /**
     * 参数值超出范围
     */
    ValueOutOfRange(0x84),

    /**
     * 协议错误
     */
    ProtocolError(0x85),

    ///附加功能错误码
    /**
     * SDK不支持此参数
     */
    ParameterNotSupport(0xFA1),

    /**
     * 红外传感器已存在
     */
    SensorHasAdd(0xFA2),

    /**
     * 红外传感器已达上限
     */
    SensorNumReachLimit(0xFA3),

    /**
     * 未找到红外传感器
     */
    SensorNotFound(0xFA4),

    ///业务处理结果
    /**
     * 请求成功
     */
    RequestSuccess(0x07D0),

    /**
     * 设备不支持此功能
     */
    NotSupportedByDeviceType(0xBB8),

    /**
     * 不支持在此网络环境执行此命令
     */
    NotSupportedByNetwork(0xBB9),

    /**
     * 不支持在mesh网络下执行此命令
     */
    NotSupportedByMeshNetwork(0xBBA),

    /**
     * 不支持在wifi网络下执行此命令
     */
    NotSupportedByWiFiNetwork(0xBBB),

    /**
     * 不支持在远程网络下执行此命令，请到同一局域网下执行此命令
     */
    NotSupportedByRemoteNetwork(0xBBC),

    /**
     * 目前不支持在多种网络下执行此功能
     */
    NotSupportedByMultipleNetworks(0xBBD),

    /**
     * 未知网络连接状态
     */
    NetworkTypeUnknown(0xC1C);

    companion object {
        /**
         * Scans values() in declaration order and returns the first constant whose state equals
         * the argument. For example, fromState(0x2B) gives ReachedSceneLimitation, and
         * fromState(0xBB9) gives DeviceOffline, never NotSupportedByNetwork. A null or unknown
         * code gives NONE.
         */
        fun fromState(state: Int?): FinishStates {
            return values().find { it.state == state } ?: NONE
        }

        /**
         * Resolves a constant by its name; an omitted or null name yields NONE.
         */
        fun fromName(name: String? = null) : FinishStates {
            if (name == null) {
                return NONE
            }
            // The exact-case valueOf is tried first; it throws for anything that is not a declared
            // name, which leads to the case-insensitive fallback. So "timeout" still resolves to
            // Timeout, while "Timeouts" yields NONE.
            return try {
                valueOf(name)
            } catch (e: Exception) {
                // The stack trace is printed on every miss of the exact lookup, including misses
                // that the fallback then resolves.
                e.printStackTrace()
                values().find { it.name.uppercase() == name.uppercase() } ?: NONE
            }
        }
    }
}
