package crashlytics

/** The settings JSON readers: version 3 ([SettingsTransformV3]) and the defaults for any other. */
typealias SettingsTransformV3 = app.common2.BundleUtils
typealias DefaultSettingsTransform = app.common2.BankNameDetails
