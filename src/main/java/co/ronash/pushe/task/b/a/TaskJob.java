/*
 * Runs a job for the stored tag by passing the tag to e.a(getContext()).a and turning the integer
 * it returns into the job library's Result.
 */
package co.ronash.pushe.task.b.a;

import androidx.annotation.NonNull;

import co.ronash.pushe.task.e;

import com.evernote.android.job.Job;

final class TaskJob extends Job {

    private String tag;

    public TaskJob(String tag) {
        this.tag = tag;
    }


    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        int result = e.a(getContext()).a(tag);

        // task result codes: 1 success, 2 failure, 3 reschedule
        switch (result){
            case 1:
                return Result.SUCCESS;
            case 2:
                return Result.FAILURE;
            case 3:
                return Result.RESCHEDULE;
            default:
                // Any code other than 1, 2 or 3 counts as failure, so the job is not rescheduled.
                return Result.FAILURE;
        }
    }
}
