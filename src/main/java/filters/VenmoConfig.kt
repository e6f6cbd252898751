package filters

import app.databinding.EnrollmentBinding

/** A screen whose scroll view (binding slot second) is put back at a saved offset (SwitchRunnable kind 10). */
interface VenmoConfig {
    val binding: EnrollmentBinding?
}
