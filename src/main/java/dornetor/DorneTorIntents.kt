package dornetor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.helpers.CompatHelper

/** The intent that opens a payment centre module ([moduleId]) in the payment centre activity. */
object DorneTorIntents {
    @JvmStatic
    fun newIntent(context: Context, moduleId: String, extras: Bundle?): Intent =
        CompatHelper.createDorneTorIntent(context, moduleId, extras)
}
