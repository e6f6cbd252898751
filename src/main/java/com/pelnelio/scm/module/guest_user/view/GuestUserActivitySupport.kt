package com.pelnelio.scm.module.guest_user.view

import android.view.LayoutInflater
import app.callback.MultiCallback

/** The guest user screen's container (the activity layout with its fragment container). */
fun MultiCallback.Companion.inflate(inflater: LayoutInflater): MultiCallback = inflateCoordinator(inflater)

/** The container's root view (the CoordinatorLayout the container form holds). */
val MultiCallback.root: android.view.View
    get() = target as android.view.View
