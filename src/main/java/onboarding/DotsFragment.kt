package onboarding

/** A page of the dotted pager on a screen's main container; the container takes its colour. */
interface DotsFragment {
    fun getPageColor(): Int
}
