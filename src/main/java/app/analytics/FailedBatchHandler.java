package app.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Kind 1 takes a batch whose upload failed (what 10086, obj the JSON array text) back into the
 * reporter's pending events, so the next flush sends it again.
 */
public final class FailedBatchHandler extends Handler {
    public final Object target;
    public final int kind;

    public FailedBatchHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes, or a handler of another kind, are ignored.
        if (kind != 1 || msg.what != 10086) {
            return;
        }
        EventReporter reporter = (EventReporter) target;
        try {
            // Malformed text fails here, before anything is added, so a bad batch is logged and
            // dropped whole.
            JSONArray batch = new JSONArray((String) msg.obj);
            // Locks the reporter while pendingEvents grows, so code reading them under the same
            // lock sees none or all of the batch.
            synchronized (reporter) {
                for (int i = 0; i < batch.length(); i++) {
                    reporter.pendingEvents.put(batch.get(i));
                }
            }
        } catch (JSONException e) {
            Log.e("Y1 ANALYSIS", "failed batch is not a JSON array", e);
        }
    }
}
