package stopservice

/**
 * The connect-me request tracker (module CONNECT_ME_REQUEST_TRACKER): app.stopservice.ContactUsFragment,
 * which finds a request by its ticket number and lists the user's requests.
 */
typealias TrackRequestFragment = app.stopservice.ContactUsFragment
