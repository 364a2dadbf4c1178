/*
 * Holds the string keys used to read and write entries in the parameter maps passed through this
 * API, covering device, group, mesh, scene and light-state fields. Each key is a read-only val on
 * a single object.
 */
package com.telbevan.iot.api

object ParamKey {
    val on = "on"
    val color = "color"
    val colorTemperature = "colorTemperature"
    val host = "host"
    val token = "token"
    val clientId = "clientId"
    val deviceId = "deviceId" // String
    val deviceIdInt = "deviceIdInt" // int
    val byDeviceId = "byDeviceId" //  true：使用传入的 deviceId 字段  false: 使用传入的 deviceIdInt 字段
    val action = "action"
    val exchange = "exchange"
    val groupId = "groupId"
    val deviceIdInts = "deviceIdInts" // int[]
    /**
     * groupIdInt is not a separate key: it returns the same string as deviceIdInts, so a lookup by
     * either name reads the same map entry.
     */
    val groupIdInt = deviceIdInts
    val userId = "userId"
    val states = "states"
    val net = "net"
    val statesHex = "statesHex"
    val paramList = "paramList"
    val statesHexMapList = "statesHexMapList"
    val NAME = "name"
    val requiredNetFlags = "requiredNetFlags"
    val activeFlags = "activeFlags"
    val brightness = "brightness"

    val extType = "extType"
    val compactCommands = "compactCommands"
    val groupPassword = "groupPassword"
    val meshPassword = "meshPassword"
    val meshName = "meshName"
    val extraParam = "extraParam"
}
