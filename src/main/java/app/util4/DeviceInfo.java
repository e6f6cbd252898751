package app.util4;

/**
 * The operating system entry of a crash report session (FaqItemBinding.build): platform, OS
 * version, build version and whether the device is rooted.
 */
public final class DeviceInfo {
    public final int platform;
    public final String version;
    public final String buildVersion;
    public final Boolean jailbroken;

    public DeviceInfo(int platform, String version, String buildVersion, Boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }
}
