/*
 * Holds one outgoing event as the fields that EventReport.getJson copies into the request body.
 * Both constructors start eventParams as an empty JSONObject, so callers can add to it at once.
 * The Event-based constructor also copies the event's id and name and seeds eventParams with uid
 * and currency. Within this class, the uid field is set only through setUid and idfa only through
 * setIdfa.
 */
package com.jalderen.sdk.report;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalderen.sdk.bean.Event;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

class EventInternalBean implements Serializable {
    @NonNull
    private String eventId;
    @NonNull
    private String eventName;
    @NonNull
    private String code;
    @NonNull
    private String pn;
    @NonNull
    private String pkg;
    @NonNull
    private String channel;
    @NonNull
    private String aid;
    @NonNull
    private String gaid;
    @Nullable
    private String idfa;
    /**
     * ts is the event's own time, which getJson takes from Event.getTs(); timestamp below is the
     * clock reading taken when the body is built.
     */
    @NonNull
    private long ts;
    @Nullable
    private String uid;
    @Nullable
    private JSONObject eventParams;
    private long timestamp;

    /**
     * getJson passes a new AppConfig.randomString(8) here for every body it builds.
     */
    private String nonce;

    /**
     * Takes id and name as plain strings and leaves eventParams empty. Note that nonce comes third
     * here but second in the Event-based constructor.
     */
    public EventInternalBean(@NonNull String eventId, @NonNull String eventName, @NonNull String nonce, @NonNull String code, @NonNull String pn, @NonNull String pkg, @NonNull String channel, @NonNull String aid, @NonNull String gaid, long ts, long timestamp) {
        this.eventId = eventId;
        this.eventName = eventName;
        this.code = code;
        this.pn = pn;
        this.pkg = pkg;
        this.channel = channel;
        this.aid = aid;
        this.gaid = gaid;
        this.ts = ts;
        this.timestamp = timestamp;
        this.nonce = nonce;
        this.eventParams = new JSONObject();
    }

    @NonNull
    public String getAid() {
        return aid;
    }

    @NonNull
    public String getChannel() {
        return channel;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getEventId() {
        return eventId;
    }

    @NonNull
    public String getEventName() {
        return eventName;
    }

    @Nullable
    public JSONObject getEventParams() {
        // Returns the held object itself, so entries that getJson puts into the result land
        // straight in this bean.
        return eventParams;
    }

    @NonNull
    public String getGaid() {
        return gaid;
    }

    @Nullable
    public String getIdfa() {
        return idfa;
    }

    public String getNonce() {
        return nonce;
    }

    @NonNull
    public String getPkg() {
        return pkg;
    }

    @NonNull
    public String getPn() {
        return pn;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getTs() {
        return ts;
    }

    @Nullable
    public String getUid() {
        return uid;
    }

    public void setAid(@NonNull String aid) {
        this.aid = aid;
    }

    public void setChannel(@NonNull String channel) {
        this.channel = channel;
    }

    public void setCode(@NonNull String code) {
        this.code = code;
    }
    public void setEventId(@NonNull String eventId) {
        this.eventId = eventId;
    }

    public void setEventName(@NonNull String eventName) {
        this.eventName = eventName;
    }

    public void setEventParams(@Nullable JSONObject eventParams) {
        this.eventParams = eventParams;
    }

    public void setGaid(@NonNull String gaid) {
        this.gaid = gaid;
    }

    public void setIdfa(@Nullable String idfa) {
        this.idfa = idfa;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    public void setPkg(@NonNull String pkg) {
        this.pkg = pkg;
    }

    public void setPn(@NonNull String pn) {
        this.pn = pn;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setUid(@Nullable String uid) {
        this.uid = uid;
    }

    /**
     * The constructor getJson uses: eventId and eventName are read from the event, and every other
     * field comes from the arguments.
     */
    public EventInternalBean(@NonNull Event event, @NonNull String nonce, @NonNull String code, @NonNull String pn, @NonNull String pkg, @NonNull String channel, @NonNull String aid, @NonNull String gaid, long ts, long timestamp) {
        this.eventId = event.getEventId();
        this.eventName = event.getEventName();
        this.code = code;
        this.pn = pn;
        this.pkg = pkg;
        this.channel = channel;
        this.aid = aid;
        this.gaid = gaid;
        this.ts = ts;
        this.eventParams = new JSONObject();
        this.timestamp = timestamp;
        this.nonce = nonce;
        // A null or empty uid is skipped, so eventParams holds "uid" only when the event has one.
        // getJson later adds the caller's params, which replace this value if they use the same
        // key.
        if (!TextUtils.isEmpty(event.getUid())) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither can
            // happen here; any failure would simply leave the key out.
            try {
                eventParams.put("uid", event.getUid());
            } catch (JSONException e) {
            }
        }
        // Currency follows the same rule and is added only when it is non-empty.
        if (!TextUtils.isEmpty(event.getCurrency())) {
            try {
                eventParams.put("currency", event.getCurrency());
            } catch (JSONException e) {
            }
        }
    }
}
