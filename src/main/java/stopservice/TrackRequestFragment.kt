package stopservice

/**
 * The connect-me request tracker (module CONNECT_ME_REQUEST_TRACKER): app.stopservice.TicketListFragment,
 * which finds a request by its ticket number and lists the user's sent requests.
 */
typealias TrackRequestFragment = app.stopservice.TicketListFragment
