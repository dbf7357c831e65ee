/*
 * Runs a paged JSON fetch as a series of JSONObjectOperation calls, one per page. executeAsync
 * starts page zero with a PagedResponseCallback that is given this object and the base URL, and
 * executePagedAsync adds the page number and the last id to the URL for each later page. Every
 * operation it starts is kept in operations, so cancel can stop all of them, set the cancelled
 * flag and drain countDownLatch if one is set.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.mapbox.android.telemetry.PagedResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class TextProductOperation
{

    /**
     * This is a synchronized list, but iterating it still needs the list's own lock, hence the
     * synchronized blocks below.
     */
    public final List<AbstractOperation> operations = Collections.synchronizedList(new ArrayList<>());

    /**
     * Reset to false at the start of each executeAsync.
     */
    public boolean cancelled;

    public CountDownLatch countDownLatch;



    public TextProductOperation()
    {
        this.cancelled = false;
    }

    public void cancel()
    {
        cancelled = true;

        synchronized (operations)
        {
            for (AbstractOperation op : operations)
            {
                op.cancel();
            }
        }

        if (null != countDownLatch)
        {
            // Counts down until zero so that any thread waiting on the latch is released.
            while (countDownLatch.getCount() > 0)
            {
                countDownLatch.countDown();
            }
        }
    }



    public void executeAsync(@NonNull String url, @NonNull APICallback<JSONObject> callback)
    {
        // Empty URLs are rejected as well as null ones, whatever the message says.
        Preconditions.checkNotEmpty(url, "url cannot be null");
        Preconditions.checkNotNull(callback, "callback cannot be null");

        cancelled = false;

        executePagedAsync(url, 0, null, new PagedResponseCallback(this, callback, url, 11));
    }

    public final void executePagedAsync(String url, int pageNum, String lastId, APICallback<JSONObject> callback)
    {
        if (pageNum > 0)
        {
            // Assumes the URL already has a query: base "r?x=1" with page 2 and last id "a"
            // becomes "r?x=1&page=2&from=a".
            url += "&page=" + Integer.toString(pageNum);
        }

        if (lastId != null)
        {
            url += "&from=" + lastId;
        }

        // Each page gets a fresh operation; entries are added to the list here and never removed.
        JSONObjectOperation operation = new JSONObjectOperation();

        synchronized (operations)
        {
            operations.add(operation);
        }

        operation.executeAsync(url, callback);
    }
}
