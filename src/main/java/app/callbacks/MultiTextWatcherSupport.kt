package app.callbacks

import app.form.ItemGroup
import java.util.WeakHashMap

private val typedTexts = WeakHashMap<ItemGroup, String>()

/** The text typed into an address row's field (kind 1 of MultiTextWatcher keeps it up to date). */
internal var ItemGroup.inputText: String
    get() = typedTexts[this].orEmpty()
    set(value) { typedTexts[this] = value }

/** Records a non-fatal failure (the decompiled name of recordException). */
internal fun com.google.firebase.crashlytics.FirebaseCrashlytics.b(error: Throwable) = recordException(error)
