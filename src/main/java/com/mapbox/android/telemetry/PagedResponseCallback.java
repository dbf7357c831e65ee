/*
 * Gathers a multi-page text product into one JSON object. The kind-11 callback takes the first
 * page and starts one kind-12 callback per further page; each writes its response or Error into a
 * shared slot array and counts down a latch. A background thread waits on that latch, then appends
 * every page's data to the first page and hands the result to the wrapped callback.
 */
package com.mapbox.android.telemetry;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Client.Operations.TextProductOperation;

import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paging callbacks, by kind. 11: the first page of a TextProductOperation; when its "meta" names
 * more pages, they are fetched at once and their "data" arrays are appended to the first page's
 * before the callback gets it. 12: one of those further pages.
 */
public final class PagedResponseCallback implements APICallback<JSONObject> {
    /**
     * These fields mean different things by kind: for 11 the operation, the wrapped callback and
     * the paging argument; for 12 the slot array, the latch and the slot index.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public PagedResponseCallback(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        switch (kind) {
            case 11: {
                TextProductOperation operation = (TextProductOperation) first;
                JSONObject meta = response.optJSONObject("meta");
                // A missing meta object or pages value counts as a single page.
                int pages = meta == null ? 1 : meta.optInt("pages", 1);
                if (operation.cancelled) {
                    return;
                }
                if (pages <= 1) {
                    ((APICallback<JSONObject>) second).onResponse(response);
                    return;
                }
                Object[] results = new Object[pages];
                results[0] = response;
                // One count per extra page: with pages = 3 the latch starts at 2, and slots 1 and
                // 2 are filled by pages 2 and 3.
                CountDownLatch latch = new CountDownLatch(pages - 1);
                operation.countDownLatch = latch;
                for (int page = 2; page <= pages; page++) {
                    operation.executePagedAsync((String) third, page, null, new PagedResponseCallback(results, latch, page - 1, 12));
                }
                // The wait runs on a new thread, so the thread delivering this response is not
                // blocked by latch.await.
                new Thread(() -> joinPages(operation, results, latch)).start();
                return;
            }
            // Each page writes its own slot before counting down, so the joining thread sees every
            // slot filled once the latch reaches zero.
            case 12:
                ((Object[]) first)[(Integer) third] = response;
                ((CountDownLatch) second).countDown();
        }
    }

    @Override
    public void onError(Error error) {
        switch (kind) {
            case 11:
                if (!((TextProductOperation) first).cancelled) {
                    ((APICallback<JSONObject>) second).onError(error);
                }
                return;
            // A failed page stores its Error in its slot, so the join reports that error instead
            // of merging.
            case 12:
                ((Object[]) first)[(Integer) third] = error;
                ((CountDownLatch) second).countDown();
        }
    }

    private void joinPages(TextProductOperation operation, Object[] results, CountDownLatch latch) {
        APICallback<JSONObject> callback = (APICallback<JSONObject>) second;
        try {
            latch.await();
            if (operation.cancelled) {
                return;
            }
            JSONObject joined = (JSONObject) results[0];
            JSONArray data = joined.getJSONArray("data");
            for (int page = 1; page < results.length; page++) {
                // The first failed page, in page order, ends the join with its error; data from
                // earlier pages has already been appended to the first page's array by then.
                if (results[page] instanceof Error) {
                    callback.onError((Error) results[page]);
                    return;
                }
                JSONArray pageData = ((JSONObject) results[page]).getJSONArray("data");
                for (int n = 0; n < pageData.length(); n++) {
                    data.put(pageData.get(n));
                }
            }
            callback.onResponse(joined);
        } catch (InterruptedException | JSONException e) {
            callback.onError(new Error(e));
        }
    }
}
