package layouts

/** A sheet's binding whose grid of options is [list] (SwitchRunnable kinds 1 and 3). */
interface ListLayoutBinding {
    val list: Any?
}
