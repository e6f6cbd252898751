package net.ralmero;

import org.conscrypt.ConscryptHostnameVerifier;

/** A Conscrypt HostnameVerifier. */
public final class DefaultHostnameVerifier implements ConscryptHostnameVerifier {
  /**
   * Shared instance; the class declares no state of its own.
   */
  public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

}
