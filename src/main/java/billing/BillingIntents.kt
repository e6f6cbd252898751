package billing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.common2.BundleUtils

/** The intent that opens a billing module ([moduleId]) in the billing activity. */
object BillingIntents {
    @JvmStatic
    fun newIntent(context: Context, moduleId: String, extras: Bundle?): Intent = BundleUtils.createIntent(context, moduleId, extras)
}
