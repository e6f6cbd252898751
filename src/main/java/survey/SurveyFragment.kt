package survey

import android.content.pm.PackageManager
import android.webkit.PermissionRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The answers to the in-app web survey's permission asks (camera, microphone): [pendingRequest] is
 * the page's open ask, [notifyResult] grants or denies it.
 */
class SurveyAdapter {
    var pendingRequest: PermissionRequest? = null

    fun notifyResult(origin: String?, granted: Boolean) {
        val request = pendingRequest ?: return
        if (granted) request.grant(request.resources) else request.deny()
    }
}

/** The in-app survey screen; [grantedPermissions] are the runtime permissions the app holds for it. */
class SurveyFragment : Fragment() {
    var surveyAdapter: SurveyAdapter? = null
    var grantedPermissions: List<String> = emptyList()
        private set

    /** Re-reads which of the survey's permissions the app holds. */
    fun refreshPermissions() {
        val context = context ?: return
        grantedPermissions = SURVEY_PERMISSIONS.filter {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        val SURVEY_PERMISSIONS = listOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO)
    }
}
