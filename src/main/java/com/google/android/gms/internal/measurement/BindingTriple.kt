package com.google.android.gms.internal.measurement

import android.view.View

/**
 * A view binding of three views; [kind] tells the layouts apart (21: force_update_activity, its
 * root, the store button and the message).
 */
class BindingTriple(val root: View, val first: View, val second: View, val kind: Int)
