package dropdown

/** A drop-down field's end icon, turned as the list opens or closes (TaskRunnable kind 21). */
fun interface DropdownView {
    fun animateIcon(open: Boolean)
}
