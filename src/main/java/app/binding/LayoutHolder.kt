package app.binding

import android.view.View

/**
 * A row of three views as a screen arranges them: the one at the start, the one in the middle and
 * the one at the end (the registration form's header: stepper, step count, title; its buttons:
 * back, next).
 */
class LayoutHolder(val leadingView: View?, val centerView: View?, val trailingView: View?)
