package contracts

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The activity-result contract of a launcher, by [kind]: 3 asks for permissions (input: the
 * permission names; result: name to granted), 5 starts an activity for its result (input: the
 * intent; result: an ActivityResult). It hands on to androidx's contracts.
 */
@Suppress("UNCHECKED_CAST")
class ResultContract(private val kind: Int) : ActivityResultContract<Any?, Any?>() {
    private val delegate: ActivityResultContract<Any?, Any?> = when (kind) {
        3 -> ActivityResultContracts.RequestMultiplePermissions()
        else -> ActivityResultContracts.StartActivityForResult()
    } as ActivityResultContract<Any?, Any?>

    override fun createIntent(context: Context, input: Any?): Intent = delegate.createIntent(context, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = delegate.parseResult(resultCode, intent)

    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        delegate.getSynchronousResult(context, input)
}
