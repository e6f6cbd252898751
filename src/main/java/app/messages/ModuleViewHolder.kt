/*
 * Pairs a row's view with the MessageStarViewHolder kept alongside it.
 */
package app.messages

import android.view.View
import app.account.password.BaseViewHolder

class ModuleViewHolder(input: View, val module: MessageStarViewHolder) : BaseViewHolder(input)
