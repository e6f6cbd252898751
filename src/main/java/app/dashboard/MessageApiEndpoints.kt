package app.dashboard

import net.ralmero.ApiConfig

/**
 * Paths of the notification inbox service: the dashboard notifications (the language code is
 * appended as the last segment) and the user's messages and their attachments.
 */
object MessageApiEndpoints {
    const val endpoint = ApiConfig.notificationInboxServiceUrl + "api/1/notification/dashboard"
    const val messagesByUserId = ApiConfig.notificationInboxServiceUrl + "api/1/notification/messages"
    const val updateMessageStatus = ApiConfig.notificationInboxServiceUrl + "api/1/notification/messages/status"
    const val deleteMessage = ApiConfig.notificationInboxServiceUrl + "api/1/notification/messages/delete"
    const val downloadAttachmentUrl = ApiConfig.notificationInboxServiceUrl + "api/1/notification/attachment"
    const val messageDetail = ApiConfig.notificationInboxServiceUrl + "api/1/notification/messages/detail"
    const val sendReply = ApiConfig.notificationInboxServiceUrl + "api/1/notification/messages/reply"
    const val MESSAGE_DOWNLOAD = ApiConfig.notificationInboxServiceUrl + "api/1/notification/attachment/download"
}
