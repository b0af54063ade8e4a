/*
 * Checks HTTPS host names with the platform's default verifier, with the mode fixed at
 * construction. Any mode other than 0 logs the host name first but returns the same result as mode
 * 0.
 */
package app.network;

import android.util.Log;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class AcceptingHostnameVerifier implements HostnameVerifier {
   public final int mode;

   public AcceptingHostnameVerifier(int mode) {
      this.mode = mode;
   }

   @Override
   public boolean verify(String hostname, SSLSession session) {
      switch(this.mode) {
      case 0:
         // mode 0 uses the platform's host name check
         return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
      default:
         Log.d("cocos-websocket", "ca hostname: " + hostname);
         return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
      }
   }
}
