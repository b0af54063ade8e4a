/*
 * One SDK event: a name, an id and a creation timestamp, plus uid and currency that this class
 * exposes only through getters.
 */
package com.jalderen.sdk.bean;

/**
 * One SDK event; its time is taken when it is made.
 */
public class Event {
    private final String eventName;
    private final String eventId;
    /**
     * The field initializer runs before the constructor body, so ts is the creation time in epoch
     * milliseconds.
     */
    private final long ts = System.currentTimeMillis();
    private String uid;
    private String currency;

    public Event(String eventName, String eventId) {
        this.eventName = eventName;
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getUid() {
        return uid;
    }

    public String getCurrency() {
        return currency;
    }

    public long getTs() {
        return ts;
    }
}
