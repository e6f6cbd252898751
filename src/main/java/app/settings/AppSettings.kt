package app.settings

import app.common2.BundleUtils
import org.json.JSONObject

/** How many custom exception events a session may record, and whether their messages are cut. */
class ExceptionSettings(val maxEvents: Int, val truncateMessages: Boolean)

/** Which crash data the app collects: reports, ANRs, build ids. */
class FeatureFlags(val collectReports: Boolean, val collectAnrs: Boolean, val collectBuildIds: Boolean)

/** The crash-reporting settings: when they expire, session and feature settings, and the on-demand upload rate and backoff. */
class AppSettings(
    val expiresAt: Long,
    val exceptions: ExceptionSettings,
    val features: FeatureFlags,
    val onDemandUploadRatePerMinute: Double,
    val onDemandBackoffBase: Double,
    val onDemandBackoffStepDurationSeconds: Int
)

/** Reads crash-reporting settings from their JSON (the clock gives the expiry when the JSON has none). */
interface SettingsParser {
    fun parseSettings(clock: BundleUtils, json: JSONObject): AppSettings
}
