package accountselector

import android.content.Context
import app.binding.DialogBuilder
import app.callback3.ContactValue
import text.StringUtils

/**
 * The names ReviewClickListener (the edit dialog's save and cancel) calls on the field validation
 * of app.binding.DialogBuilder: the validation over a context, the listener of its positive answer
 * (DialogBuilder's callback, told onItemsChanged when every field passes) and the run over the
 * fields' checks.
 */

/** A field validation for [context] (the second and third values are the decompiled call's names). */
fun StringUtils.createDialogBuilder(context: Context, @Suppress("UNUSED_PARAMETER") name: String, @Suppress("UNUSED_PARAMETER") owner: Context): DialogBuilder =
    DialogBuilder(context)

/** Told the outcome of the checks (app.callback3.ClickListener: onItemsChanged when all pass). */
var DialogBuilder.onPositiveListener: Any?
    get() = callback
    set(value) { callback = value }

/** Checks the fields (their ContactValues), showing each failure on its field. */
fun DialogBuilder.validate(fields: ArrayList<Any?>) = setValidations(fields.filterIsInstance<ContactValue>())
