package x3

import android.os.Binder
import android.os.Parcel
import com.google.android.gms.tasks.TaskCompletionSource

/**
 * The callback binder of a wallet service call: the service's answer (transaction 1, a boolean)
 * completes [b]. [kind] 0 is the "is ready to pay" answer.
 */
class i(@JvmField val b: TaskCompletionSource<Boolean>, private val kind: Int) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 1) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        b.trySetResult(data.readInt() != 0)
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.google.android.gms.wallet.internal.IWalletServiceCallbacks"
    }
}
