/*
 * Sends a JSON string as the body of an HTTP POST through OkHttp and returns the response body as
 * text. Any status outside 2xx becomes an IOException that carries the code and the URL.
 */
package net;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON and returns the answer's body.
 */
public class HttpClient {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * There is one client per HttpClient instance, so calls through the same instance share its
     * connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * IOException for a failed call or a non-2xx answer.
     */
    public String post(String url, String json) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build();
        // Try-with-resources closes the response and frees its connection. This happens whether
        // the body is read or the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            return response.body().string();
        }
    }
}
