package compare

import androidx.lifecycle.ViewModel

/** The comparison screen's view model (SwitchingProvider kind 24's target). */
class CompareViewModel : ViewModel()
