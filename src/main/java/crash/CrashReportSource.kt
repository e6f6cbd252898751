package crash

/** Where cached crash reports come from: the reference to the crash handler's controller. */
class CrashReportSource(@JvmField val controllerRef: Any?)
