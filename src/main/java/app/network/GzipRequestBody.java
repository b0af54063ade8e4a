/*
 * Streams an UploadTask's body to the request as gzip-compressed UTF-8 JSON.
 */
package app.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
   public final UploadTask task;

   public GzipRequestBody(UploadTask task) {
      this.task = task;
   }

   @Override
   public MediaType contentType() {
      return MediaType.parse("application/json; charset=utf-8");
   }

   /**
    * Closing the gzip sink writes the gzip trailer, without which the server gets a truncated
    * stream; no content length is declared, so the size is not known in advance.
    */
   @Override
   public void writeTo(BufferedSink sink) throws IOException {
      BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
      gzipSink.writeUtf8(this.task.body);
      gzipSink.close();
   }
}
