package app.home.listener

/**
 * The screen under a notification popup: hears when the popup's action closes it.
 */
interface PopupListener {
    fun onPopupAction()
}
