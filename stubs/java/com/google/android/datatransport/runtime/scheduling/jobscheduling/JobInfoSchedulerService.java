// Stand-in for datatransport's JobInfoSchedulerService: has no upload work, so each job is finished off the main thread.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

import taurus.util.ExecutorTask;

public class JobInfoSchedulerService extends JobService {
    /** Tells the system the job is done and needs no retry. */
    public static void a(JobInfoSchedulerService service, JobParameters params) {
        service.jobFinished(params, false);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // ExecutorTask kind 1 calls a(this, params).
        new Thread(new ExecutorTask(1, this, params), "JobInfoSchedulerService").start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
