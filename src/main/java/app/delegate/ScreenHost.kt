package app.delegate

import androidx.appcompat.app.AppCompatActivity

/**
 * The activity every screen of the app is built on (BaseActivity and the plain viewers).
 */
open class ScreenHost : AppCompatActivity()
