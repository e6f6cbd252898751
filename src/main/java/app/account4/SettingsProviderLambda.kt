package app.account4

import com.pelnelio.scm.R

import app.base.ResultDispatcher
import app.dispatch3.DispatchAdapter
import module.items.AddressDetailDelegate

/**
 * kind 0 builds the detail row delegate, 1 gives the download error fallback text, any other value a
 * result dispatcher.
 */
class SettingsProviderLambda(private val owner: AccountInfoFragment, private val kind: Int) : Function0<Any> 
{
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val adapter = DispatchAdapter(owner, 2)
                return AddressDetailDelegate(adapter)
            }
            1 -> {
                // Used by downloadData as the fallback message when the error cannot be resolved.
                return owner.formatResourceStrings(R.string.green_button_message, R.string.green_button_message_1)
            }
            else -> {
                return ResultDispatcher<Any?>(owner, 5)
            }
        }
    }
}
