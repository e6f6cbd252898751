/*
 * Turns a tap on a contact panel row into a dial or email intent. The type picks which bound text
 * view supplies the phone number or address, and the hosting fragment launches the intent. Types 0
 * and 1 dial; type 2 and any other value compose mail.
 */
package contactus

import android.content.Intent
import android.net.Uri
import android.view.View
import app.util.SessionManager

class ContactActionListener (
    private val binding: ContactUsPanelBinding,
    private val fragment: ContactUsFragment,
    // Selects which contact action this listener performs
    private val type: Int
) : View.OnClickListener {

    /**
     * Takes the fragment and the binding in swapped order and forwards to the primary constructor.
     */
    constructor(fragment: ContactUsFragment, binding: ContactUsPanelBinding, type: Int) : this(binding, fragment, type)

    override fun onClick(v: View) {
        // The text view's current text goes into the URI unchanged, so whatever the panel shows is
        // what is dialed or addressed.
        when (type) {
            0 -> {
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:${binding.callHomePowerValue.text}")
                }
                fragment.startActivity(intent)
            }
            1 -> {
                val intent = Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:${binding.callEmergencyValue.text}")
                }
                fragment.startActivity(intent)
            }
            2 -> {
                SessionManager.isLoggedIn()
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:${binding.mailHomePowerValue.text}")
                }
                fragment.startActivity(intent)
            }
            else -> {
                SessionManager.isLoggedIn()
                val intent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:${binding.mailEnterpriseDataValue.text}")
                }
                fragment.startActivity(intent)
            }
        }
    }

}
