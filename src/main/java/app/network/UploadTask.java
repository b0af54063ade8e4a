/*
 * Sends one batch of events as a gzip POST to ThreadPools.defaultUrl on whatever thread runs it. A
 * response body is only logged; just an IOException, not an error status, sends the batch back
 * through EventReporter.handler as message 10086 with the body as its object.
 */
package app.network;

import android.os.Message;
import android.util.Log;

import app.analytics.EventReporter;
import app.dispatch.TaskHolder;
import app.executor.ThreadPools;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class UploadTask implements Runnable {
   public final String body;
   public final TaskHolder sender;

   public UploadTask(TaskHolder sender, String body) {
      this.sender = sender;
      this.body = body;
   }

   @Override
   public void run() {
      Request request = new Request.Builder().url(ThreadPools.defaultUrl).header("Content-Encoding", "gzip").post(new GzipRequestBody(this)).build();

      try {
         // A new client is built for each upload, so batches share no connection pool.
         Response response = new OkHttpClient.Builder().retryOnConnectionFailure(true).build().newCall(request).execute();
         if (response.body() != null) {
            String result = response.body().string();
            Log.i("Y1 ANALYSIS RESULT", result);
         }
      } catch (IOException e) {
         e.printStackTrace();
         // hand the failed batch back to the handler for another attempt
         Message message = new Message();
         message.what = 10086;
         message.obj = this.body;
         EventReporter.handler.sendMessage(message);
      }

   }
}
