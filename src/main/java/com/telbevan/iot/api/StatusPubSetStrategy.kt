package com.telbevan.iot.api

interface StatusPubSetStrategy {
	/**
	 * Turns input of any type into list data; null when the input can't be turned into it.
	 */
	fun process(data: Any): StatusPubSetData?
}
