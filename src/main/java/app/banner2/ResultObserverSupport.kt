package app.banner2

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.base.BaseFragment
import app.json.JsonWritable

/**
 * The members ResultObserver's branches call, under the names they call them by: the snackbar's
 * anchor of the two-factor setup sheet and the no-connection dialog whose retry is a listener.
 */

/** The sheet's root, where its snackbars show. */
val ui.FragmentNotificationBinding.coordinatorLayout: CoordinatorLayout get() = container

/** The no-connection dialog; its retry runs the listener (ActionHandler's writeJson re-sends the request). */
fun BaseFragment.showNoConnectionDialog(retry: JsonWritable) = showNoConnectionDialog { retry.writeJson() }
