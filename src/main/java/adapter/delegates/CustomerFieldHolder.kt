/*
 * View holder that keeps the CustomerFieldFragment it was created for as module.
 */
package adapter.delegates

import android.view.View
import app.account.password.BaseViewHolder

class CustomerFieldHolder(view: View, val module: CustomerFieldFragment) : BaseViewHolder(view)
