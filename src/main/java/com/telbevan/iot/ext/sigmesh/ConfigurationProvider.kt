/*
 * Supplies a Configuration built with all builder defaults.
 */
package com.telbevan.iot.ext.sigmesh

private object ConfigurationProvider : () -> Configuration {
    override fun invoke(): Configuration = Configuration.Builder().build()
}
