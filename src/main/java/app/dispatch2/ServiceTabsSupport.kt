package app.dispatch2

/** The services screen's tab row (its binding's tab layout), as the tab set-up here reads it. */
val app.callbacks2.CallbackAdapter.tlService: com.google.android.material.tabs.TabLayout
    get() = delegate as com.google.android.material.tabs.TabLayout
