package service

/** A screen that can file a support ticket about the signed-in user's account (BaseActivity). */
interface ServiceStatusFragment {
    fun sendSupportTicket()
}
