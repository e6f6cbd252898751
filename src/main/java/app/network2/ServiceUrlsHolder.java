/*
 * Re-exposes the ServiceUrls singleton as an implicitly public static final constant.
 */
package app.network2;

public interface ServiceUrlsHolder {
    ServiceUrls INSTANCE = ServiceUrls.INSTANCE;
}
