package app.alert.model

/** A channel tab of the preference editor as the add button reads it (its code is the channel id). */
typealias AlertItem = ChannelTabItem
