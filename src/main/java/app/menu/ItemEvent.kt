package app.menu

/** An event of the dashboard's menu (the row or item that caused it) after which the dashboard reloads. */
class ItemEvent(@JvmField val source: Any?)
