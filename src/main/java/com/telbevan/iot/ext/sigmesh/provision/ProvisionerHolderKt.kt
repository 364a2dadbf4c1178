/*
 * Formats a number as uppercase hex padded with zeros to length digits, so 255.hexFormat() gives
 * 00FF.
 */
package com.telbevan.iot.ext.sigmesh.provision

fun Number.hexFormat(length : Int = 4) = String.format("%0" + length + "X", this)
