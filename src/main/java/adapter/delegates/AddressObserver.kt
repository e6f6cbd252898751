/*
 * Observes address lookup results for an AddressSelectionModule. Type 0 shows the found addresses
 * in the module's list, and any other type handles lookup errors. Both types reach the views
 * through the owner's binding, so it must be set whenever results arrive.
 */
package adapter.delegates

import android.view.View
import androidx.lifecycle.Observer
import app.account.model.AccountDetails
import app.callback2.CallbackHandler
import app.error2.ApiErrorDetails
import app.help.MultiTypeAdapter
import app.result.Resource
import adapter.delegates.fadeOut

class AddressObserver(
    private val owner: AddressSelectionModule,
    private val observerType: Int,
) : Observer<Resource<*>> {
    override fun onChanged(value: Resource<*>) {
        when (observerType) {
            0 -> {
                owner.apply {
                    // binding!! throws if the module's views are gone. The progress bar hides even
                    // when the result holds no list.
                    binding!!.progressBar.visibility = View.GONE
                    binding!!.rcvAddressList.fadeOut()
                    val result = value.getContent() as ArrayList<AccountDetails>?
                    result?.let {
                        binding!!.rcvAddressList.visibility = View.VISIBLE
                        // Builds a new adapter over a copy of the results, with CallbackHandler
                        // code 20 on the owner.
                        binding!!.rcvAddressList.adapter =
                            MultiTypeAdapter(
                                binding!!.rcvAddressList.context,
                                ArrayList<Any?>(it),
                                CallbackHandler(owner, 20),
                            )
                    }
                }
            }

            else -> {
                val error = value.getContent() as ApiErrorDetails?
                error?.let { err ->
                    if (err.tag.equals("GET_PREMISE_IDS_BY_ADDRESS", false)) {
                        owner.binding!!.progressBar.visibility = View.GONE
                    }
                }
            }
        }
    }
}
