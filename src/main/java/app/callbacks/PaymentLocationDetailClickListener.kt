package app.callbacks

import android.content.Intent
import android.net.Uri
import android.view.View

/**
 * The payment location detail screen's taps ([kind]): 0 directions to the location in a maps app,
 * 1 a call to its phone number.
 */
class PaymentLocationDetailClickListener(
    private val fragment: PaymentLocationDetailFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val location = fragment.paymentLocation ?: return
        val intent = when (kind) {
            0 -> Intent(Intent.ACTION_VIEW, Uri.parse("geo:${location.latitude},${location.longitude}?q=" + Uri.encode(location.toString())))
            else -> {
                val phone = location.primaryPhoneNumber.orEmpty().filter { it.isDigit() }
                if (phone.isEmpty()) return
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            }
        }
        if (intent.resolveActivity(fragment.requireContext().packageManager) != null) fragment.startActivity(intent)
    }
}
