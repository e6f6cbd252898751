package playservices

/** The connection to a Play services service: [getRemoteService] its remote interface. */
interface ServiceClient {
    fun getRemoteService(): Any
}
