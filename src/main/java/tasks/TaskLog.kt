package tasks

import java.util.logging.Logger

/** A background task of the HTTP client's task runner, by the name its log lines give. */
open class LogRecord(val name: String)

/** A queue of the HTTP client's background tasks, by the name its log lines give. */
open class LogRequest(val name: String)

/** The HTTP client's task runner settings: the logger that its task log writes to. */
object DefaultTimeouts {
    @JvmField
    val logger: Logger = Logger.getLogger("okhttp3.internal.concurrent.TaskRunner")
}
