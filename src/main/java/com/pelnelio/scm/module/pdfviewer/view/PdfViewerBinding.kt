package com.pelnelio.scm.module.pdfviewer.view

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.application.widget.SCMProgressBar
import com.rajat.pdfviewer.PdfRendererView

/**
 * Views of the PDF viewer (activity_pdf_viewer): the PDF and the loader shown while it is fetched.
 */
class PdfViewerBinding(
    val root: CoordinatorLayout,
    val pdfView: PdfRendererView,
    val progressBar: SCMProgressBar,
)
