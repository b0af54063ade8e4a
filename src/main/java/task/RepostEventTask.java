/*
 * Moves a report that has extra parameters onto an executor thread. run forwards the reporter,
 * event, parameter map and callback to EventReport.runRepostEvent when kind is 1. It does nothing
 * for any other kind.
 */
package task;

import com.jalderen.sdk.bean.Event;
import com.jalderen.sdk.report.EventReport;
import com.jalderen.sdk.report.ReportCallback;

import java.util.Map;

/**
 * EventReport.repostEvent's work on the executor; kind 1 sends the event with its extra params.
 */
public final class RepostEventTask implements Runnable {
    public final int kind;
    public final EventReport report;
    public final Event event;
    /**
     * This is a raw Map, handed to runRepostEvent as it is.
     */
    public final Map params;
    public final ReportCallback callback;

    public RepostEventTask(int kind, EventReport report, Event event, Map params, ReportCallback callback) {
        this.kind = kind;
        this.report = report;
        this.event = event;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (kind == 1) {
            EventReport.runRepostEvent(report, event, params, callback);
        }
    }
}
