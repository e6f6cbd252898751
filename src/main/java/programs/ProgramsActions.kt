package programs

import androidx.fragment.app.Fragment

/** The programs screen (SwitchingProvider kind 20's target). */
open class ProgramsFragment : Fragment()

/** The programs screen's actions on [fragment]. */
class ProgramsActions(val fragment: ProgramsFragment, val kind: Int)
