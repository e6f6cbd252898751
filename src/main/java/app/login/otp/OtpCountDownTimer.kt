/*
 * Runs one of two countdowns, chosen by constructor: a 60-second timer ticking each second for a
 * TwoFactorAuthFragment, or a 10-minute timer for an OutageFragment that restarts itself whenever
 * it ends. In OTP mode each tick writes the remaining mm:ss into the fragment's timer view and
 * swaps that view with the resend link. Finishing re-enables the link and clears the fragment's
 * countDownTimer field. The fragment's binding must be non-null whenever the timer fires.
 */
package app.login.otp

import android.os.CountDownTimer
import androidx.fragment.app.Fragment
import app.util.AppUtils
import com.pelnelio.scm.application.GlobalAccess
import outage.view.OutageFragment
import java.util.Locale
import java.util.concurrent.TimeUnit

// mode 0: OTP resend countdown; mode 1: outage refresh timer
class OtpCountDownTimer : CountDownTimer {
    val mode: Int
    val target: Fragment

    constructor(fragment: OutageFragment) : super(600_000L, 1000L) {
        mode = 1
        target = fragment
    }

    constructor(fragment: TwoFactorAuthFragment) : super(60_000L, 1000L) {
        mode = 0
        target = fragment
    }
    override fun onFinish() {
        when (mode) {
            0 -> {
                val fragment = target as TwoFactorAuthFragment
                val binding = fragment.binding!!
                binding.tvResendAuthCode.isEnabled = true
                with(binding) {
                    AppUtils.show(tvResendAuthCode)
                    AppUtils.hide(tvtimer)
                    AppUtils.hide(tvOTPTimerDisclaimer)
                }
                fragment.countDownTimer = null
            }
            else ->{
                GlobalAccess.instance!!
                // The outage fragment's timer (its lazy holds this very timer) runs again.
                start()
            }
        }
    }

    override fun onTick(ms: Long) {
        when (mode) {
            0 -> {
                // With 59,500 ms left, the minutes are 0 and the seconds truncate to 59, which
                // gives " 00:59 ", padded by a space on each side.
                val text = String.format(
                    Locale.US, " %02d:%02d ",
                    *arrayOf<Any>(
                        TimeUnit.MILLISECONDS.toMinutes(ms) % 60L,
                        TimeUnit.MILLISECONDS.toSeconds(ms) % 60L
                    )
                )
                val fragment = target as TwoFactorAuthFragment
                val binding = fragment.binding!!
                binding.tvtimer.text = text
                val secs = TimeUnit.MILLISECONDS.toSeconds(ms)
                fragment.updateTimerLabels(secs)
                // Since secs truncates, any tick with under 1000 ms left already counts as
                // finished and shows the resend link.
                val isFinished = secs <= 0L
                val currentBinding = fragment.binding!!
                val tvtimer = currentBinding.tvtimer
                val tvResendAuthCode = currentBinding.tvResendAuthCode
                if (isFinished) {
                    AppUtils.show(tvResendAuthCode)
                    AppUtils.hide(tvtimer)
                } else {
                    AppUtils.hide(tvResendAuthCode)
                    AppUtils.show(tvtimer)
                }
            }
            else ->{
                GlobalAccess.instance!!
            }
        }
    }
}
