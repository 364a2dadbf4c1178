/*
 * Integer sub-type code, compared with a product code's low byte.
 */
package com.telbevan.iot.api

interface ExtType {
    val extType: Int
}
