package outage.view

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AlertDialog
import app.outage2.OutageBannerData

/** The outage banner's alert (GET_OUTAGE_BANNER): its title in the banner's colour, the message and when it was updated. */
class OutageBannerDialog(activity: Activity, banner: OutageBannerData) {
    val alertDialog: AlertDialog = AlertDialog.Builder(activity)
        .setTitle(SpannableString(banner.title).apply {
            val color = try { Color.parseColor(banner.colorCode) } catch (e: Exception) { null }
            if (color != null) setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        })
        .setMessage(if (banner.lastUpdated.isEmpty()) banner.message else "${banner.message}\n\n${banner.lastUpdated}")
        .setPositiveButton(android.R.string.ok, null)
        .create()
}
