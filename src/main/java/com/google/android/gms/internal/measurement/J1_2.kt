package com.google.android.gms.internal.measurement

/** The app's popup menu (app.menu2.ItemPopup), under the name its click handlers use. */
typealias J1_2 = app.menu2.ItemPopup
