package app.layouts

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The views of one tile of app.help.ModuleListAdapter (res/layout/item_module_tile.xml): the
 * tile's container, its glyph icon and its title.
 */
class FaqItemBinding(val root: LinearLayout) {
    val container: View = root
    val icon: IconTextView = root.findViewById(R.id.moduleTileIcon)!!
    val title: SCMTextView = root.findViewById(R.id.moduleTileTitle)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FaqItemBinding =
            FaqItemBinding(inflater.inflate(R.layout.item_module_tile, null, false) as LinearLayout)
    }
}
