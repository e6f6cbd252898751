package biometric

import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** What the biometric prompt shows and the result it reports to. */
class BiometricViewModel : ViewModel() {
    var promptInfo: Any? = null
    var cryptoObject: Any? = null
    var negativeButtonText: CharSequence? = null
    var isConfirmingDeviceCredential: Boolean = false
    var callback: BiometricPrompt.AuthenticationCallback = object : BiometricPrompt.AuthenticationCallback() {}
}

/**
 * The headless fragment that shows the system biometric prompt for its host (added under the tag
 * "androidx.biometric.BiometricFragment").
 */
class BiometricFragment : Fragment() {
    val viewModel = BiometricViewModel()
    val handler = Handler(Looper.getMainLooper())

    /** Shows the prompt described by [BiometricViewModel.promptInfo]. */
    fun showPrompt() {
        val info = viewModel.promptInfo as? BiometricPrompt.PromptInfo ?: return
        val prompt = BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()), viewModel.callback)
        val crypto = viewModel.cryptoObject as? BiometricPrompt.CryptoObject
        if (crypto != null) prompt.authenticate(info, crypto) else prompt.authenticate(info)
    }
}

/** Shows the fragment's prompt when it runs (posted while a credential confirmation finishes). */
class ShowPromptRunnable(private val fragment: BiometricFragment) : Runnable {
    override fun run() = fragment.showPrompt()
}

/** Adds the prompt fragment to a fragment manager under a tag. */
class BackStackRecord(private val manager: androidx.fragment.app.FragmentManager) {
    private val transaction = manager.beginTransaction()

    fun doAddOp(containerId: Int, fragment: Fragment, tag: String?, opcmd: Int) {
        if (containerId != 0) transaction.add(containerId, fragment, tag) else transaction.add(fragment, tag)
    }

    fun commitInternal(allowStateLoss: Boolean): Int =
        if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
