/*
 * Shows a PDF chosen by a title, a data-type code and a data string, all read from the launching
 * intent's extras. The data type picks the loading path: 1 downloads a URL to a file, 2 opens a
 * local path, 3 hands content to the view model's saveBase64File, and 4 reuses a cached file keyed
 * by the URL or else requests the data. The asynchronous paths finish through the view model's
 * successEvent and errorEvent, which observeViewModel routes to PdfLoadCallback handlers. binding
 * exists only between setContentView in onCreate and onDestroy, so each binding!! use depends on
 * that window.
 */
package com.pelnelio.scm.module.pdfviewer.view

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewModelScope
import com.pelnelio.scm.application.GlobalAccess
import app.util.AppUtils
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.binding.ActionHandler
import com.rajat.pdfviewer.PdfRendererView
import com.pelnelio.scm.application.widget.SCMProgressBar
import app.download.FileDownloader
import app.filedownload.FileDownloadViewModel
import java.io.File
import kotlinx.coroutines.launch
import app.notifications.FunctionObserver
import pdf.viewer.PdfClickListener
import pdf.viewer.PdfLoadCallback
import app.context.CommonUtils
import app.util.FileUtils
import app.util.FormDataUtils
import app.util4.StringResolver
import app.views.ViewFinder
import com.pelnelio.scm.R

class PDFViewerActivity : BaseActivity() {

    /**
     * Used both as the toolbar title and as the source of the saved file name; it stays empty when
     * the extra is absent.
     */
    var documentTitle: String = ""
    /**
     * -1 means the extra was missing; only 1 to 4 select a loading branch in onCreate, and any
     * other value loads nothing.
     */
    private var dataType: Int = -1
    private var data: String = ""
    /**
     * Set to the path of the file actually shown, for type 2 and for a type 4 cache hit.
     */
    var sourceUrl: String? = null
    var binding: PdfViewerBinding? = null
    private val viewModel: FileDownloadViewModel by viewModels()

    companion object {
        const val DATA_TYPE_NONE = 0
    }

    override fun observeViewModel() {
        // Both events use the same observer setup; the PdfLoadCallback's second argument, 0 for
        // success and 1 for error, tells the two handlers apart.
        viewModel.successEvent.observe(this, FunctionObserver(24, PdfLoadCallback(this, 0)))
        viewModel.errorEvent.observe(this, FunctionObserver(24, PdfLoadCallback(this, 1)))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.apply {
            documentTitle = getString("com.pelnelio.scm.TITLE", "")
            dataType = getInt("com.pelnelio.scm.DATA_TYPE", -1)
            data = getString("com.pelnelio.scm.DATA", "")
            getBoolean("com.pelnelio.scm.SCREENSHOT_DISABLED", false)
        }

        // The missing type is only reported: onCreate carries on, and because -1 matches no branch
        // of the when below, the viewer stays empty.
        if (dataType == -1) {
            Toast.makeText(this, "Please provide valid data.", Toast.LENGTH_LONG).show()
        }

        // Bind the layout's views; a missing view is a fatal layout error
        val view = layoutInflater.inflate(2131558454, null, false)
        // missingId holds the ID of the next view to look up, and each successful lookup moves it
        // on, so the exception at the end names the first view that was absent.
        var missingId = 2131362482
        if (ViewFinder.findChildView(view, R.id.pdf_viewer_frame_layout) as FrameLayout? != null) {
            missingId = 2131363199
            val pdfView = ViewFinder.findChildView(view, R.id.pdf_viewer_pdf) as PdfRendererView?
            if (pdfView != null) {
                missingId = 2131363235
                val progressBar = ViewFinder.findChildView(view, R.id.progress_bar_2) as SCMProgressBar?
                if (progressBar != null) {
                    val root = view as CoordinatorLayout
                    binding = PdfViewerBinding(root, pdfView, progressBar)
                    setContentView(root)

                    when (dataType) {
                        // Remote URL: the target lives in the app's external Downloads directory,
                        // or in the cache directory when getExternalFilesDir returns null, and the
                        // download runs in viewModelScope, so it is tied to the view model rather
                        // than to this activity instance.
                        1 -> {
                            val url = data
                            AppUtils.show(binding!!.progressBar)
                            val fileName = FileUtils.toSafeFileName(documentTitle)
                            viewModel.defaultFileName = fileName
                            val scope = viewModel.viewModelScope
                            val callback = ActionHandler(scope, viewModel)
                            val downloadDir = GlobalAccess.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                ?: GlobalAccess.appContext.cacheDir
                            val absolutePath = File(downloadDir, fileName).absolutePath
                            scope.launch {
                                FileDownloader(url, callback, absolutePath).download(this)
                            }
                        }
                        2 -> {
                            // Local file path
                            sourceUrl = data
                            // No progress bar here, since the file is handed straight to the
                            // renderer.
                            binding!!.pdfView.initWithFile(File(data))
                        }
                        3 -> {
                            val url = data
                            AppUtils.show(binding!!.progressBar)
                            // The progress bar stays visible until one of the view model events is
                            // handled.
                            viewModel.saveBase64File(url, FileUtils.toSafeFileName(documentTitle))
                        }
                        4 -> {
                            val url = data
                            AppUtils.show(binding!!.progressBar)
                            val fileName = FileUtils.toSafeFileName(documentTitle)
                            viewModel.defaultFileName = fileName
                            val context = GlobalAccess.appContext
                            // The cache name comes from hashing the URL with a "pdf" extension, so
                            // the same URL always maps to the same file and a later open can reuse
                            // it; it goes under a user_data subfolder of the cache only when
                            // getUserDataDir returns non-null.
                            val file = if (FileUtils.getUserDataDir(context) != null) {
                                File(context.cacheDir, "user_data" + File.separator + FileUtils.hashFileName(url, "pdf"))
                            } else {
                                File(context.cacheDir, FileUtils.hashFileName(url, "pdf"))
                            }
                            // Use the cached copy when present, else fetch the Base64 data
                            if (file.exists()) {
                                sourceUrl = file.absolutePath
                                // Hidden at once because nothing asynchronous follows on a cache
                                // hit.
                                binding!!.progressBar.visibility = View.GONE
                                binding!!.pdfView.initWithFile(file)
                            } else {
                                // The tag lets the response be told apart from other requests, and
                                // the progress bar stays shown until it arrives.
                                viewModel.repository.sendGet(url, "TAG_BASE64_DATA")
                            }
                        }
                    }
                    // Returning here skips the exception, which is reached only when a lookup
                    // returned null.
                    return
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        // Releases the view references; any later binding!! call would throw.
        binding = null
        super.onDestroy()
    }

    /**
     * The toolbar shows documentTitle, with a left item and a right menu item wired to
     * PdfClickListener codes 0 and 1 on this activity.
     */
    override fun getStartupDialog(): ToolbarConfig {
        val toolbarConfig = createToolbarConfig(documentTitle)
        ToolbarConfig.setLeftItem(
            toolbarConfig,
            GlobalAccess.appContext.getString(R.string.pdf_viewer_startup_dialog),
            PdfClickListener(this, 0),
            1,
            StringResolver.resolve(R.string.dispatch_positive_btn_text, R.string.dispatch_positive_btn_text_2)
        )

        toolbarConfig.setRightItems(
            GlobalAccess.appContext.getString(R.string.pdf_viewer_menu_option),
            PdfClickListener(this, 1),
            1,
            "Menu Option",
            FormDataUtils.getIntResource(R.integer.toolbar_left_icon_size)
        )

        ToolbarConfig.resetTextSize(toolbarConfig)
        return toolbarConfig
    }
}
