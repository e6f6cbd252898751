package app.usage2

import app.result.Resource
import app.util.UiHelper
import com.pelnelio.scm.module.usage.model.UsageMeterData

/**
 * The Green Button screen's observer of one view model result, by [kind]: 0 the meters, 1 whether
 * the chosen range has data (then the download starts, else the user is told), 2 the reply to
 * the e-mailed report, 3 the downloaded file (or the failure message).
 */
class ViewModelCallback(private val fragment: UsageOverviewFragment, private val kind: Int) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val resource = value as? Resource<*> ?: return
        when (kind) {
            0 -> {
                val meters = resource.getData() as? ArrayList<UsageMeterData> ?: return
                fragment.onMetersLoaded(meters)
            }
            1 -> {
                val hasData = resource.getData() as? Boolean ?: return
                if (hasData) {
                    fragment.fetchUsageData()
                } else {
                    fragment.dismissDialog()
                    fragment.activity?.let { UiHelper.showAlertDialog(fragment.noDataMessage(), it) }
                }
            }
            2 -> {
                val message = resource.getData() as? String ?: return
                fragment.dismissDialog()
                fragment.activity?.let { UiHelper.showAlertDialog(message, it) }
            }
            else -> {
                val result = resource.getData() as? Pair<*, *> ?: return
                fragment.dismissDialog()
                val path = result.first as String?
                if (path != null) fragment.shareFile(path)
                else fragment.activity?.let { UiHelper.showAlertDialog(result.second as String? ?: "", it) }
            }
        }
    }
}
