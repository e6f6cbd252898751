package velvivia

import java.io.IOException

/**
 * A request that the API itself refused; ApiCallback reports it with code 105.
 */
class ApiException(message: String?) : IOException(message)
