package task;

import com.jalderen.sdk.report.EventReport;

/**
 * Scheduled retry of the event cache; kind 5 sends every cached payload again.
 */
public final class CacheReportTask implements Runnable {
    public final int kind;
    /**
     * Passed to the static runner rather than called on.
     */
    public final EventReport report;

    public CacheReportTask(int kind, EventReport report) {
        this.kind = kind;
        this.report = report;
    }

    @Override
    public void run() {
        // Any kind other than 5 makes run do nothing.
        if (kind == 5) {
            EventReport.runReportCache(report);
        }
    }
}
