package inappupdate

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import payments.PaymentLifecycleObserver

/** Hears the update's install state; a downloaded update is completed (installed) at once. */
class InstallStateListener(private val observer: PaymentLifecycleObserver) : InstallStateUpdatedListener {
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            observer.completeUpdate2()
        }
    }
}
