package app.alert.model

/** A channel tab of the preference editor (alerts.AlertChannel, the name TaskCallbackListener reads it by). */
typealias ChannelTabItem = alerts.AlertChannel
