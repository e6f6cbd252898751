package app.factory2

import net.ralmero.ApiConfig

/**
 * The network settings of the app's hosts: the certificate pins of the pinned host (none are known
 * for the hosts this build calls) and the chat page, whose cookie holds the conversation.
 */
object ApiPins {
    @JvmField
    val pins: Array<String?> = emptyArray()

    @JvmField
    val pin: String = pins.firstOrNull().orEmpty()

    const val chatUrl = ApiConfig.smartBotAgentServiceUrl

    const val cookieUrl = chatUrl
}
