/*
 * Holds a row view together with an IndexPayload module; it adds only that module field to
 * BaseViewHolder.
 */
package app.billing.module

import android.view.View
import app.account.password.BaseViewHolder

class ModuleHolder(view: View, val module: IndexPayload) : BaseViewHolder(view)
