package app.loader

/** The named thread that Play services' module loader starts in its own thread group. */
class LoaderThread(group: ThreadGroup?, name: String) : Thread(group, name)
