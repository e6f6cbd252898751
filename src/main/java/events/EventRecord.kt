package events

/** An app event as ApiConfig.toEventBundles hands it on: its type and when it happened (ms). */
class EventRecord(val eventType: Int, val eventTimestamp: Long)
