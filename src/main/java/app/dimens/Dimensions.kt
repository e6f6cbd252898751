package app.dimens

/** Dimension lookups by resource id (getDimension): the app's ResourceUtils. */
typealias Dimensions = resources.ResourceUtils
