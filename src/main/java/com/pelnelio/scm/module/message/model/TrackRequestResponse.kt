package com.pelnelio.scm.module.message.model

/**
 * One row of the connect-me request lists (TRACK_REQUEST_LIST, SAVED_REQUEST_LIST): the ticket
 * number, the topic it was filed under and when it was created (yyyy-MM-dd'T'HH:mm:ss).
 */
class TrackRequestResponse {
    var ticketNumber: String = ""
    var topicName: String = ""
    var createdDateTime: String = ""

    /** The row's title: its topic. */
    val title: String get() = topicName
}
