package app.account.password

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import com.pelnelio.scm.R

/**
 * A switch row of the profile list (emotel_ios_wifi).
 */
class EmotelIosWifiBinding private constructor(val root: View) {
    val switchButton: SwitchCompat = root.findViewById(R.id.switchButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean): EmotelIosWifiBinding =
            EmotelIosWifiBinding(inflater.inflate(R.layout.emotel_ios_wifi, parent, attach))
    }
}
