/*
 * Two SDK lifecycle states: Initialized after setup, Destroyed after teardown.
 */
package com.telbevan.iot.api

enum class InitState {
    /**
     * SDK初始化完成，开始获取信息
     */
    Initialized,

    /**
     * SDK销毁之后
     */
    Destroyed;
}
