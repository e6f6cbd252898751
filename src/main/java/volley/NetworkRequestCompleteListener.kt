package volley

/** Waits on requests whose network replies are in flight (NetworkRequestHandler, Volley's waiting-requests manager). */
interface NetworkRequestCompleteListener
