package login

import androidx.lifecycle.ViewModel

/** The log-in screen's view model (SwitchingProvider's last kind's target). */
class LoginViewModel : ViewModel()
