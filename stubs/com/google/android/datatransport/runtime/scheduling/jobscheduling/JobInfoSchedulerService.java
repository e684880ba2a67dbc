// Shell standing in for a library internal: datatransport's job service.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;

public class JobInfoSchedulerService {
    public void jobFinished(JobParameters params, boolean wantsReschedule) {
    }
}
