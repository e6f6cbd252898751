package clustering

/** Groups the map's items into clusters per zoom level (MarketingBinding kind 6 caches what it gives). */
interface ClusterAlgorithm {
    fun getClusters(i: Double): Set<*>?

    fun updateItem(pin: MapItem)

    fun clearItems()
}
