package app.settings.ui

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import app.adapterdelegate.DelegatedAdapter
import app.module.adapter.ModuleData
import app.util.helpers.ControllerFactory

/**
 * The rows of the legal links list (LegalLinksFragment): each shows its text, and a tap opens the
 * document in the in-app browser, the terms and conditions for row 1 and the privacy policy for
 * row 3 (SCMBrowserActivity's api types 0 and 3).
 */
class LegalLinkListener(private val fragment: LegalLinksFragment) : DelegatedAdapter.RowBinder {

    override fun createRow(parent: ViewGroup): View = AppCompatTextView(parent.context).apply {
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun bindRow(view: View, item: Any?, position: Int) {
        val row = (item as ModuleData).data
        (view as AppCompatTextView).text = row.text
        view.setOnClickListener {
            if (fragment.isFromLogin) fragment.logLoginEvent(row.text)
            ControllerFactory.openUbBrowser(view.context, if (row.id == 3) 3 else 0, row.text, "", "")
        }
    }
}
