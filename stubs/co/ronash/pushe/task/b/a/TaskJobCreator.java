/*
 * Stand-in for the push service's job creator (co.ronash.pushe, served by no registry). Declared
 * in the manifest, it is found by android-job's JobManager.create(context), which registers it;
 * it makes a TaskJob for each tag.
 */
package co.ronash.pushe.task.b.a;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class TaskJobCreator extends JobCreator.AddJobCreatorReceiver implements JobCreator {

    @Override
    public Job create(@NonNull String tag) {
        return new TaskJob(tag);
    }

    @Override
    protected void addJobCreator(@NonNull Context context, @NonNull JobManager manager) {
        manager.addJobCreator(this);
    }
}
