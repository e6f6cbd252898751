/*
 * Works as a function object whose invoke call builds one service for GlobalAccess, with the mode
 * fixed at construction choosing which; mode 1 takes its value from ChatRepository.holder instead
 * of calling a constructor.
 */
package app.init2

import android.content.Context
import android.net.ConnectivityManager
import app.factory2.ApiPins
import velvivia.CertificatePinData
import network.HttpClientFactory
import app.network2.ConnectivityChecker
import app.payment.ChatRepository
import app.util.helpers.ConfigStore
import com.pelnelio.scm.application.GlobalAccess

/**
 * Builds singletons/services used by [GlobalAccess].
 */
class DependencyFactory(
    private val access: GlobalAccess,
    private val mode: Int
) : () -> Any? {

    /**
     * Any mode other than 0, 1 or 2, negatives included, falls through to the ConnectivityChecker
     * branch, so an unknown mode yields that checker instead of an error.
     */
    override fun invoke(): Any? =
        when (mode) {
            0 -> ConfigStore(access, 2)
            1 -> ChatRepository.holder.get(access)
            2 -> HttpClientFactory(
                GlobalAccess.appContext,
                CertificatePinData("pinned-host.example", ApiPins.pins)
            )
            else -> ConnectivityChecker(
                access.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            )
        }
}
