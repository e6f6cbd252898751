/*
 * Builds the force-update screen from force_update_activity. Any of its four views that is missing
 * throws at start. The title, message and button label are copied from intent extras, and the
 * button's click goes to ClickHandler. binding holds the root, button and message view until
 * onDestroy clears it.
 */
package com.pelnelio.scm.module.splash.view

import android.os.Bundle
import android.widget.RelativeLayout
import app.base.ClickHandler
import com.google.android.gms.internal.measurement.BindingTriple
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scmimageloadinglib.view.SCMImageView
import androidx.appcompat.app.AppCompatActivity

/**
 * Screen that blocks the app until an update: it shows a title, a message and a button, all filled from
 * intent extras.
 */
class ForceUpdateActivity : AppCompatActivity() {
    private var binding: BindingTriple? = null;

    companion object{
        private  const val DEFAULT_VALUE = 0
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.force_update_activity, null, false)
        val dialogTitle = view.findViewById<SCMTextView>(R.id.dialog_title)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.dialog_title))
        val btn_open_playStore = view.findViewById<SCMButton>(R.id.btn_open_playStore)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_open_playStore))
        val text_message = view.findViewById<SCMTextView>(R.id.text_message)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text_message))
        val scmloader = view.findViewById<SCMImageView>(R.id.scmloader)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.scmloader))

        // The root must be a RelativeLayout, or the cast throws. dialogTitle and scmloader are
        // only checked for presence and are not kept.
        binding = BindingTriple(view as RelativeLayout, btn_open_playStore, text_message, 21)
        setContentView(view)

        // intent?. turns a missing extra into null rather than a failure, so each text is set to
        // whatever the extra holds, including null. The key is used exactly as written, trailing
        // space included.
        var baseDescription = intent?.getStringExtra("TEXTDESCRIPTION ");
        text_message.text = baseDescription
        dialogTitle.text = intent?.getStringExtra("KEY_TITLE")

        var buttonTitle = intent?.getStringExtra("KEY_BUTTONTITLE")
        btn_open_playStore.text = buttonTitle

        // Clicking the button is the only action on this screen.
        btn_open_playStore.setOnClickListener(ClickHandler(this,16))
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the destroyed activity no longer references the views.
        binding = null
        super.onDestroy()
    }
}
