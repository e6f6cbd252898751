/*
 * Pairs a row view with the ContentModule given at construction.
 */
package app.billing.home

import android.view.View
import app.account.password.BaseViewHolder

class ContentModuleViewHolder(
    view: View, val module: ContentModule
) : BaseViewHolder(view)
