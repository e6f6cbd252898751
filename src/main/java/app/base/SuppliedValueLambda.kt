/*
 * A Function0 bound to a BaseActivity that returns one value chosen by kind: the rating config, an
 * AttachmentController, a ManageLoginDevicesDialogFragment, an AccountInfo, or by default a
 * VersionWarningModel parsed with the repository's Gson from the remote-config string
 * outdatedAppWarning.
 */
package app.base

import com.google.gson.JsonSyntaxException
import com.pelnelio.scm.application.remote_config.VersionWarningModel

class SuppliedValueLambda(
    @JvmField val activity: BaseActivity,
    @JvmField val kind: Int,
) : Function0<Any?> {

    override fun invoke(): Any? =
        when (kind) {

            0 -> {
                activity.remoteConfig.getRatingConfig()
            }

            1 -> {
                // Kinds 1 to 3 build a new object on every call; nothing is cached here.
                AttachmentController(activity, 0)
            }

            2 -> {
                ManageLoginDevicesDialogFragment(activity)
            }

            3 -> {
                AccountInfo(activity, 0)
            }

            else -> {
                val repo = activity.remoteConfig
                val json: String = repo.remoteConfig.getString("outdatedAppWarning")
                val gson = repo.gson
                // Malformed JSON is rethrown as an unchecked RuntimeException, so the caller gets
                // an exception rather than a null model.
                try {
                    gson.fromJson(json, VersionWarningModel::class.java)
                } catch (e: JsonSyntaxException) {
                    throw RuntimeException("GSON error")
                }
            }
        }


}
