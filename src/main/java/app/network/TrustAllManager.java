/*
 * Implements X509TrustManager by delegating every check to the platform's default trust manager,
 * looked up afresh on each call. Certificate checks therefore accept exactly what the platform
 * accepts and throw CertificateException otherwise, including when no default manager can be
 * built.
 */
package app.network;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustAllManager implements X509TrustManager {
   @Override
   public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      platformTrustManager().checkClientTrusted(certificates, authType);
   }

   @Override
   public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
      platformTrustManager().checkServerTrusted(certificates, authType);
   }

   @Override
   public X509Certificate[] getAcceptedIssuers() {
      X509Certificate[] issuers;
      try {
         issuers = platformTrustManager().getAcceptedIssuers();
      } catch (CertificateException e) {
         // A lookup failure is reported as no accepted issuers, because this method cannot throw a
         // checked exception.
         issuers = new X509Certificate[0];
      }
      return issuers;
   }

   /**
    * Initializing the factory with a null KeyStore loads the system default trust store; the first
    * X509TrustManager it offers is returned.
    */
   private static X509TrustManager platformTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init((KeyStore) null);
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      } catch (GeneralSecurityException e) {
         throw new CertificateException(e);
      }
      throw new CertificateException("No X509TrustManager available");
   }
}
