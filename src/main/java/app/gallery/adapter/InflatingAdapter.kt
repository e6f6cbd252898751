package app.gallery.adapter

import android.content.Context
import android.view.LayoutInflater

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * Provides a cached inflater instance to adapters.
 *
 * This avoids repeatedly resolving [android.view.LayoutInflater]
 * inside every view holder creation call.
 */
abstract class InflatingAdapter(activity: FragmentActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The activity serves as the context, so anything resolved from it uses the activity's theme
     * and lifecycle rather than the application's.
     */
    val context: Context = activity

    // Inflater -> converts XML -> Views -->>
    val inflater: LayoutInflater =
        LayoutInflater.from(activity)
}
