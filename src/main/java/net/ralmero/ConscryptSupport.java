package net.ralmero;

/** Whether the Conscrypt TLS provider can be used here: its classes load, it is available, and it is 2.1.0 or newer. */
final class ConscryptSupport {
  static final boolean supported = check();

  private ConscryptSupport() {}

  private static boolean check() {
    try {
      Class.forName("org.conscrypt.Conscrypt$Version", false, ConscryptSupport.class.getClassLoader());
      return org.conscrypt.Conscrypt.isAvailable() && ConscryptVersions.isConscryptAtLeast21();
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      return false;
    }
  }
}
