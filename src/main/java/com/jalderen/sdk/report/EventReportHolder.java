/*
 * Holds the one EventReport that getInstance returns, built at class load.
 */
package com.jalderen.sdk.report;

public abstract class EventReportHolder {

    public static final EventReport INSTANCE = new EventReport();
}
