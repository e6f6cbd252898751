package app.chart

import android.content.Context
import app.usage.UsageFilterHolder

/**
 * What the usage chart marker (UsageBarMarkerView) reads from its screen: the filter, a context,
 * the generation state and labels.
 */
interface UsageChartHost {
    fun chartConfig(): UsageFilterHolder
    fun requireHostContext(): Context
    fun isGenerationEnabled(): Boolean
    fun hasData(): Boolean
    fun resolveLabel(key: Int, fallback: Int): String
}

/** A screen that owns a usage chart with a marker. */
interface UsageChartOwner : UsageChartHost
