/*
 * Pairs a list of model ids with a list of periods.
 */
package com.telbevan.iot.api

data class StatusPubSetData(val modelIdList: List<Int>, val periodList: List<Int>)
