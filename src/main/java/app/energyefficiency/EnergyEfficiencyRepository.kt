package app.energyefficiency

import app.error2.ApiErrorHandler
import efficiency.EfficiencyViewModel
import net.ApiClient

class EnergyEfficiencyRepository(callback: EfficiencyViewModel) : ApiClient(callback) {
    /**
     * The shared factory is the lazy initializer, so the data source is built on first use and
     * then reused.
     */
    private val dataSource by lazy(EnergyEfficiencyDataSourceFactory.instance)
    override fun getApiParser(): ApiErrorHandler {
        val obj = dataSource
        // The factory is typed to return Any, so this cast is needed; it holds because the factory
        // only builds EnergyEfficiencyDataSource.
        return obj as ApiErrorHandler
    }

}
