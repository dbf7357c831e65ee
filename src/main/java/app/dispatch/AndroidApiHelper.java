/*
 * Static one-call wrappers around Android framework APIs: color channel reads, a Configuration
 * color-mode write, JobScheduler work items, and exported broadcast receiver registration. They
 * hold no state and need no call order.
 */
package app.dispatch;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;

import bo.app.nh;

public abstract class AndroidApiHelper {
    /**
     * Indexes 0 to 2 and 3 match red, green, blue and alpha only when the color's model has three
     * color components, as RGB spaces do.
     */
    public static float redComponent(Color color) {
        return color.getComponent(0);
    }

    public static float greenComponent(Color color) {
        return color.getComponent(1);
    }

    public static float blueComponent(Color color) {
        return color.getComponent(2);
    }

    public static float alphaComponent(Color color) {
        return color.getComponent(3);
    }

    public static void setColorMode(Configuration config, int mode) {
        config.colorMode = mode;
    }

    public static JobWorkItem createWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static void enqueueJob(JobScheduler scheduler, JobInfo info, JobWorkItem item) {
        scheduler.enqueue(info, item);
    }

    public static void registerReceiverFlagged(Context ctx, nh receiver, IntentFilter filter) {
        // RECEIVER_EXPORTED lets broadcasts sent by other apps reach the receiver, not just
        // broadcasts from this app.
        ctx.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }
}
