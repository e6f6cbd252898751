package net.ralmero;

import org.conscrypt.ConscryptHostnameVerifier;

/** A Conscrypt HostnameVerifier. */
public final class DefaultHostnameVerifier implements ConscryptHostnameVerifier {
  /**
   * Shared instance; the class declares no state of its own.
   */
  public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

  /** The platform's default check that the session's certificate is for the host. */
  @Override
  public boolean verify(java.security.cert.X509Certificate[] certs, String hostname, javax.net.ssl.SSLSession session) {
    return javax.net.ssl.HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }

}
