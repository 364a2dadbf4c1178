/*
 * Declares the single call for subscribing to route strings.
 */
package com.telbevan.iot.api

interface RouteSubscribe {
    fun subscribeRouteList(routeList: List<String>)
}
