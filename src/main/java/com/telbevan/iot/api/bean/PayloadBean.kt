package com.telbevan.iot.api.bean

/**
 * Payload of an InputListBean/OutputBean; no field of it is read in this library.
 */
class PayloadBean
