/*
 * Exposes ProfileApiUrls.INSTANCE as a shared constant on the interface.
 */
package app.tfa;

public interface ApiRequests {

    public static final ProfileApiUrls defaultInstance = ProfileApiUrls.INSTANCE;
}
