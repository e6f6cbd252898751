package app.binding

import android.content.Context

/** A waiting result of [kind] whose updater is [context] (DispatchAdapter(context, 5)). */
fun CustomTabsResult(context: Context, kind: Int): CustomTabsResult = CustomTabsResult(kind, context, null)
