package work

import app.binding.MarketingBinding

/** Background work for a MarketingBinding: kind 1 computes and caches the clusters of one zoom level ahead of use. */
class WorkRunnable(private val zoom: Int, private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        if (kind == 1) {
            (owner as MarketingBinding).clustersForZoom(zoom)
        }
    }
}
