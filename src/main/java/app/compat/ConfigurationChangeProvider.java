/*
 * Lets a caller register and unregister a ConfigListener for configuration changes.
 */
package app.compat;

import app.util.ConfigListener;

public interface ConfigurationChangeProvider {

  void addOnConfigurationChangedListener(ConfigListener listener);

  void removeOnConfigurationChangedListener(ConfigListener listener);
}
