// Stand-in for Firebase Messaging's notification image download: fetches a URL's bytes.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ImageDownload {
    private final String url;

    public ImageDownload(String url) {
        this.url = url;
    }

    /** Completes source with the image bytes, or with the exception that stopped the download. */
    public static void c(ImageDownload download, TaskCompletionSource<byte[]> source) {
        try {
            URLConnection connection = new URL(download.url).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            try (InputStream in = connection.getInputStream()) {
                // No size cap here, unlike Firebase's one-megabyte image limit.
                source.setResult(in.readAllBytes());
            }
        } catch (IOException | RuntimeException e) {
            source.setException(e);
        }
    }
}
