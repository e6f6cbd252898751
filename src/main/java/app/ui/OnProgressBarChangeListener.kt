package app.ui

import com.pelnelio.scm.application.widget.SCMProgressBar

/** Hears each progress change of an SCMProgressBar (ScmAlertDialog shows it as a percentage). */
interface OnProgressBarChangeListener {
    fun updateProgress(progressBar: SCMProgressBar?)
}
