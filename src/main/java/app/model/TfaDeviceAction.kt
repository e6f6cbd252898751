package app.model

/**
 * What a two-factor device request does: register the device, rename it, or stop trusting it.
 */
enum class TfaDeviceAction {
    ADD, UPDATE_NICKNAME, DELETE
}
