/*
 * Holds an inflated option row together with the PasswordValidationListener module whose binding
 * the adapter delegate fills during bind.
 */
package app.billing.module

import android.view.View
import app.account.password.BaseViewHolder

class ItemViewHolder(view: View, val module: PasswordValidationListener) : BaseViewHolder(view)
