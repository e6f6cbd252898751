package resources

/** The resource and label look-ups under the name the location screens import. */
typealias ResourceStrings = ResourceUtils
