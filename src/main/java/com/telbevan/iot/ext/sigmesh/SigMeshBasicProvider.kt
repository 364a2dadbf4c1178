/*
 * Returns the SigMeshBasic singleton object itself on every call.
 */
package com.telbevan.iot.ext.sigmesh

import com.telbevan.sigmeshlib.telink.SigMeshBasic

private object SigMeshBasicProvider : () -> SigMeshBasic {
    override fun invoke(): SigMeshBasic = SigMeshBasic
}
