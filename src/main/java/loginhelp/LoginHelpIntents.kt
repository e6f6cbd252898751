package loginhelp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelnelio.scm.module.loginhelp.view.LoginHelpActivity

/** The intent that opens login help with [extras] (LOGIN_HELP_FOR: 1 user name, 2 password). */
object LoginHelpIntents {
    @JvmStatic
    fun newIntent(extras: Bundle, context: Context): Intent = Intent(context, LoginHelpActivity::class.java).putExtras(extras)
}
