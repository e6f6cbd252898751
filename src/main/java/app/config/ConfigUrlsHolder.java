package app.config;

/**
 * Exposes the ConfigUrls singleton.
 */
public interface ConfigUrlsHolder {

  /**
   * Same object as ConfigUrls.INSTANCE; reading it initializes ConfigUrls and its URLs.
   */
  ConfigUrls INSTANCE = ConfigUrls.INSTANCE;
}
