package app.binding

/**
 * Carries the menu screen whose row was tapped to ClickDispatcher's My Account menu handler.
 */
class MenuClickDelegate(val target: Any)
