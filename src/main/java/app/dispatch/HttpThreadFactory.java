/*
 * Names every thread it creates TYPE_HTTP_REQ, with otherwise default thread settings.
 */
package app.dispatch;

import java.util.concurrent.ThreadFactory;

public final class HttpThreadFactory implements ThreadFactory {
   @Override
   public Thread newThread(Runnable runnable) {
      return new Thread(runnable, "TYPE_HTTP_REQ");
   }
}
