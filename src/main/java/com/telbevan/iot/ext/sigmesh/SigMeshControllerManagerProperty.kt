package com.telbevan.iot.ext.sigmesh

import kotlin.reflect.KMutableProperty0

/**
 * Property reference to the lateinit manager; get and set act on the controller's field.
 */
private val SigMeshController.sigMeshControllerManagerProperty: KMutableProperty0<SigMeshManager> get() = this::manager
