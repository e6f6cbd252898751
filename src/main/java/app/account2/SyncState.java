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

    // A maintenance window (table MaintenanceTable), as com.bumptech.glide.d_2.o reads it from
    // GET_MAINTENANCE_TAG; status is true while the window is running.
    public boolean status = false;

    public String maintenanceStartDate = "";

    public String maintenanceEndDate = "";

    public String lastUpdated = "";

    public String message = "";

    public int utilityId = 0;

    public int experienceId = 0;

    public int updatedBy = 0;

    public int maintenanceDuration = 0;

    /** True while this maintenance window is running. */
    public boolean isUnderMaintenance() {
        return status;
    }
}
