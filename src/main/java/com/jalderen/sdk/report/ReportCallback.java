package com.jalderen.sdk.report;

/**
 * Handed to EventReport with an event; the provider passes a TaskHolder that carries itself.
 */
public interface ReportCallback {
}
