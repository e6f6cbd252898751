package app.messaging

import app.error2.ApiErrorHandler

/** The base of the messages' repositories, whose replies app.network.response.ResponseMapper reads (kinds 25 and 26). */
abstract class MessagingRepository : ApiErrorHandler()
