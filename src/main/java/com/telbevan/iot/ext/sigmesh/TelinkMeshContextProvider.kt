/*
 * Returns the Telink SDK's shared TelinkSigMeshContext from getInstance on each call.
 */
package com.telbevan.iot.ext.sigmesh

import com.telink.sig.mesh.TelinkSigMeshContext

private object TelinkMeshContextProvider : () -> TelinkSigMeshContext {
    override fun invoke(): TelinkSigMeshContext = TelinkSigMeshContext.getInstance()
}
