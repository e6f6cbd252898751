package app.callbacks

import app.util.emptyIfNull

import android.content.Intent
import android.net.Uri
import android.view.View

import b5.d_2

/**
 * Click listener for a payment location: action 0 opens map directions to it,
 * any other action dials its phone number.
 */
class LocationClickListener(private val owner: PaymentLocationDetailFragment, private val action: Int) :
    View.OnClickListener {
    /**
     * Both branches read owner.paymentLocation at click time, so they use whatever location the
     * fragment holds then.
     */
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val context = view.context
                // A null location gives the string "null" for both coordinates, so the maps URI
                // still gets built.
                val latitude = owner.paymentLocation?.latitude.toString()
                val longitude = owner.paymentLocation?.longitude.toString()
                context?.let { ctx ->
                    val uri = "https://maps.google.com/maps?daddr=$latitude,$longitude"
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // Find an intent-filter which supports the data type and handle if found.
                    if (intent.resolveActivity(ctx.packageManager) != null) {
                        ctx.startActivity(intent)
                    } else {
                        try {
                            ctx.startActivity(intent)
                        } catch (e: Exception) {
                            d_2.a().b(e)
                        }
                    }
                }

                return
            }

            else -> {
                // A null location or a null number passes this check, and emptyIfNull then dials
                // an empty "tel:" URI.
                if (owner.paymentLocation?.primaryPhoneNumber != "NA") {


                    val context = view.context
                    val numberToDial = emptyIfNull(owner.paymentLocation?.primaryPhoneNumber)
                    context?.let { ctx ->
                        val uri = "tel:$numberToDial"
                        // ACTION_DIAL only opens the dialer prefilled with the number, so no call
                        // permission is needed.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
                        // Find an intent-filter which supports the data type and handle if found.
                        if (intent.resolveActivity(ctx.packageManager) != null) {
                            ctx.startActivity(intent)
                        } else {
                            try {
                                ctx.startActivity(intent)
                            } catch (e: Exception) {
                                // No app can dial; the click is ignored.
                            }
                        }
                    }

                }
            }
        }


    }
}
