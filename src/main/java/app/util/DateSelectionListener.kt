/*
 * Takes the date a Material date picker confirms and routes it by kind: USER_SELECTION hands the
 * raw selection to a callback held in owner, and any other kind stores it as a Date on a
 * GuestUserFragment2 and shows it formatted.
 */
package app.util

import app.account.guest.GuestUserFragment2
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.pelnelio.scm.application.GlobalAccess
import java.util.Date

class DateSelectionListener(
    private val owner: Any,
    private val kind: Int,
) : MaterialPickerOnPositiveButtonClickListener<Long> {

    override fun onPositiveButtonClick(selection: Long?) {
        when (kind) {
            USER_SELECTION -> {
                @Suppress("UNCHECKED_CAST")
                (owner as Function1<Long?, Unit>).invoke(selection)
            }

            else -> {
                val guest = owner as GuestUserFragment2
                // A null selection throws here, while the USER_SELECTION path passes null on to
                // its callback.
                val millis = selection!!
                GlobalAccess.instance!!
                /* Save new setting and update display */
                val date = Date(millis)
                guest.accessExpiryDate = date
                guest.accessPeriodField?.setDisplayedText(formatWithLocalPattern(date))
            }
        }
    }

    companion object {
        const val USER_SELECTION = 0
    }
}
