/*
 * Two lifecycle callbacks with empty defaults, so implementers may override either one alone.
 */
package com.telbevan.iot.api

interface AppLifecycle {

    fun onAppInActive(){

    }

    fun onAppInBackground(){

    }
}
