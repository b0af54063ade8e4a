/*
 * Carries an event report onto an executor thread. run passes the stored reporter, event and
 * callback to EventReport.runReportEvent only when kind is 4. Any other kind makes run do nothing.
 */
package task;

import com.jalderen.sdk.bean.Event;
import com.jalderen.sdk.report.EventReport;
import com.jalderen.sdk.report.ReportCallback;

/**
 * EventReport.reportEvent's work on the executor; kind 4 sends the event.
 */
public final class ReportEventTask implements Runnable {
    public final EventReport report;
    public final Event event;
    public final ReportCallback callback;
    public final int kind;

    public ReportEventTask(EventReport report, Event event, ReportCallback callback, int kind) {
        this.report = report;
        this.event = event;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            EventReport.runReportEvent(report, event, callback);
        }
    }
}
