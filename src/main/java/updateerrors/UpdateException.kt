package updateerrors

/** An in-app update failure with Play's install error code (-9: the service is not bound). */
class UpdateException(val errorCode: Int) : Exception("Install Error($errorCode)")
