package app.crashreport;

import android.util.Log;

/**
 * The crash reporter's log as its analytics bridge (FaqItemBinding.logAnalyticsEvent) calls it:
 * debug lines through Logger2's log and warnings, under the same tag.
 */
public final class Logger {
    public static final Logger instance = new Logger();

    private Logger() {
    }

    public void debug(String message) {
        Logger2.logger.log(message);
    }

    public void warn(String message, Throwable error) {
        if (Logger2.logger.isLoggable(Log.WARN)) {
            Log.w("FirebaseCrashlytics", message, error);
        }
    }
}
