package app.account.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnelio.scm.R

/**
 * A section title row of the profile list (emotel_contact).
 */
class EmotelContactBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): EmotelContactBinding =
            EmotelContactBinding(inflater.inflate(R.layout.emotel_contact, parent, attach))
    }
}
