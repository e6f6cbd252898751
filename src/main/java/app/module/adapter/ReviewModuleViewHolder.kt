/*
 * Row holder that keeps a HistoryDateRangeCreator as module beside its view.
 */
package app.module.adapter

import android.view.View
import app.account.password.BaseViewHolder
import app.account4.HistoryDateRangeCreator

class ReviewModuleViewHolder(
    view: View,
    val module: HistoryDateRangeCreator
) : BaseViewHolder(view)
