package com.telbevan.iot.api

interface StatusPubSetStrategy {
	/**
	 * Turns input of any type, including null, into list data.
	 */
	fun process(data: Any?): StatusPubSetData
}
