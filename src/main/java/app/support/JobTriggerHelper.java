/*
 * Static one-line helpers that forward to the content-trigger setters of JobInfo.Builder, the
 * TriggerContentUri constructor and CompletableFuture.completeExceptionally, plus a method that
 * does nothing.
 */
package app.support;

import android.app.job.JobInfo;
import android.net.Uri;

import java.util.concurrent.CompletableFuture;

import retrofit2.HttpException;

public abstract class JobTriggerHelper
{
    public static void setContentMaxDelay(JobInfo.Builder builder, long triggerContentMaxDelay)
    {
        builder.setTriggerContentMaxDelay(triggerContentMaxDelay);
    }

    public static JobInfo.TriggerContentUri createTriggerContentUri(Uri uri, int flags)
    {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long triggerContentUpdateDelay)
    {
        builder.setTriggerContentUpdateDelay(triggerContentUpdateDelay);
    }

    public static void addTriggerContentUri(JobInfo.Builder builder, JobInfo.TriggerContentUri uri)
    {
        // Each call adds one more URI to the builder, so calling it twice with the same URI adds
        // it twice.
        builder.addTriggerContentUri(uri);
    }

    public static void completeExceptionally(CompletableFuture future, HttpException e)
    {
        // If the future is already complete, completeExceptionally leaves it unchanged, and the
        // boolean it returns is dropped here.
        future.completeExceptionally(e);
    }

    public static void doNothing()
    {
    }
}
