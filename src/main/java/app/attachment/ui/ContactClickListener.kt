/*
 * Action 0 dials the text of binding.totalText as a tel: URI, and any other action opens a mail
 * composer addressed to the text of binding.priceText. Both texts are read at click time.
 */
package app.attachment.ui

import android.content.Intent
import android.net.Uri
import android.view.View
import app.binding2.FormBinding2

internal class ContactClickListener(
    private val binding: FormBinding2,
    private val fragment: ContactUsFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (action == 0) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:" + binding.totalText.text)
            }
            fragment.startActivity(intent)
        } else {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse("mailto:" + binding.priceText.text)
            }
            fragment.startActivity(intent)
        }
    }
}
