/*
 * Holds an options card view together with the ExpandableOptionsModule whose binding is set when
 * the card is bound.
 */
package app.billing.module

import android.view.View
import app.account.password.BaseViewHolder

class OptionsHolder(view: View, val module: ExpandableOptionsModule) : BaseViewHolder(view)
