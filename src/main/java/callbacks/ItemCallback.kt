package callbacks

/** The screen ([owner]) that a list's row taps report to (the role chooser's rows: the invite form). */
class ItemCallback(val owner: Any?)
