package action

/** The toolbar's menu click listener: the host whose window callback handles an entry the menu does not. */
class ToolbarMenuClickListener(val host: Any?)
