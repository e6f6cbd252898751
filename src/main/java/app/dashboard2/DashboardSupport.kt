package app.dashboard2

import android.app.Activity
import app.stopservice.logout
import app.util.UiHelper

/**
 * The form DashboardClickListener's kind 0 calls: the same (6, activity, false) call that
 * app.stopservice.ClickDispatcher makes as logout, which ends the session and opens the login screen.
 */
fun UiHelper.openScreen(reason: Int, activity: Activity, isAutoLogOut: Boolean) = logout(reason, activity, isAutoLogOut)
