package net.ralmero;

import org.conscrypt.Conscrypt;

/** Checks on the Conscrypt provider that is available. */
public abstract class ConscryptVersions {
  /** True if the version of Conscrypt is at least 2.1.0 */
  public static boolean isConscryptAtLeast21() {
    // Compares major, then minor, then patch; for example 2.0.9 returns false and 3.0.0 returns
    // true.
    Conscrypt.Version version = Conscrypt.version();
    if (version.major() != 2) {
      return version.major() > 2;
    } else if (version.minor() != 1) {
      return version.minor() > 1;
    } else {
      // With major 2 and minor 1, any non-negative patch passes.
      return version.patch() >= 0;
    }
  }

  public static boolean isEnabled() {
    return ConscryptSupport.supported;
  }

}
