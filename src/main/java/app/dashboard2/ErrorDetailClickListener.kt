/*
 * Click handler that forwards an API error's tag to the activity; kind picks a branch, but both
 * branches make the same call, and a null tag throws.
 */
package app.dashboard2

/*===================================
    Error Detail
=====================================*/
class ErrorDetailClickListener(
    private val activity: com.pelnelio.scm.module.dashboard.view.DashboardActivity,
    private val errorDetail: app.error2.ApiErrorDetails,
    private val kind: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        if (kind == 0) {
            activity.handleTag(errorDetail.tag!!)
        } else {
            activity.handleTag(errorDetail.tag!!)
        }
    }
}
