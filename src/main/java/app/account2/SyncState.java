package app.account2;

/**
 * Mutable sync record: strings start empty, counters and timestamp at zero, and enabled starts
 * false.
 */
public final class SyncState {

    public String key = "";

    public String token = "";

    public String source = "";

    public String etag = "";

    public long timestamp = 0L;

    public int state = 0;

    public int errorCode = 0;

    public int pendingCount = 0;

    public int retryCount = 0;

    public boolean enabled = false;
}
