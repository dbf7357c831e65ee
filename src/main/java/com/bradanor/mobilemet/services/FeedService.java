/*
 * Refreshes stored feeds in the background, at most once per five minutes, tracked by a timestamp
 * in the "settings" preferences. refresh starts the service only when the app config has feeds and
 * the interval has passed. onHandleIntent checks the interval again, reads every feed row through
 * the provider and fetches each feed on a thread pool. Each finished result is written to the
 * database through updateFeedDb, removeAllItems and removeExpired. The feeds cursor stays open for
 * the whole pass because results find their row by cursor position. The static LiveData flag is
 * lowered and raised around each batch of writes, and the timestamp is saved once every fetch has
 * finished.
 */
package com.bradanor.mobilemet.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradanor.mobilemet.models.Feed;
import com.bradanor.mobilemet.models.FeedProvider;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class FeedService extends IntentService
{
    public static final String TAG_FEED_SERVICE_2 = "FeedService2";

    /**
     * Does nothing when the config lists no feeds. Otherwise it starts the service only if
     * shouldRefresh allows it, so repeated calls within the interval only log.
     */
    public static void refresh(Context context)
    {

        if (SybeMexApplication.getInstance().config.hasFeeds())
        {

            if (shouldRefresh(context))
            {
                Intent intent = new Intent(context, FeedService.class);
                context.startService(intent);
            } else
            {
                Logger.dLog("FeedService", "Skipping refresh. Checked in last 5 minutes", context);
            }

        }

    }

    /**
     * Compares now against the stored last-update time. A missing key reads as 0, so the first run
     * always refreshes. Example: a last update 200,000 ms ago gives false and one 300,001 ms ago
     * gives true; exactly 300,000 ms still gives false.
     */
    public static boolean shouldRefresh(Context context)
    {

        long time = 0;

        SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        time = preferences.getLong("FeedService.LastUpdate", 0);

        long msTime = System.currentTimeMillis();
        long elapsed = msTime - time;
        // Refresh every 5 mins.
        return (elapsed > 300000L);
    }

    /**
     * Observers see false while database writes from a pass are in progress and true after each
     * sweep that fetched at least one feed.
     */
    public static final MutableLiveData allowUpdateFeedItemsLive = new MutableLiveData<>(Boolean.TRUE);
    /**
     * Read-only view of the same object as allowUpdateFeedItemsLive, for observers that must not
     * post values.
     */
    public static LiveData<Boolean> allowUpdateFeedItems = allowUpdateFeedItemsLive;

    public FeedService()
    {
        super("FeedService");
    }

    /**
     * Applies one fetch result to the database. pair.first is the cursor position of the feed row
     * the fetch was started for, so the cursor must be the still-open feeds cursor from
     * onHandleIntent, with columns _id, url, etag and modified in that order. The etag and
     * modified read here are the values stored before this pass. Only codes 2 and 3 are handled;
     * any other code leaves the database untouched.
     */
    public final void updateFeedDb(Cursor cursor, Pair<Integer, Feed.LoadResult> pair, SimpleDateFormat dateFormat)
    {
        String etag;
        String modified;
        long feedId;

        Feed feed;

        cursor.moveToPosition(pair.first);
        Logger.dLog(TAG_FEED_SERVICE_2, "start updateDB, url: "+(cursor.getString(1)), ApplicationContextManager.getInstance().getAppContext());
        etag = cursor.getString(2);
        modified = cursor.getString(3);
        feedId = cursor.getLong(0);
        Feed.LoadResult loadresult = pair.second;

        switch (loadresult.code)
        {

            // Code 2 writes nothing, so the stored items and headers stay as they are.
            case 2:
                Logger.dLog("FeedService", String.format(Locale.US, "Feed is up to date: %d: %s", feedId, cursor.getString(1)), getApplicationContext());
                break;

            case 3:

                // Clear out existing items and replace with new list.
                feed = loadresult.feed;

                // An empty item list skips the wipe, so existing rows are kept apart from those
                // that removeExpired drops below.
                if (feed.items.size() > 0)
                {

                    removeAllItems(feedId);

                    ContentValues[] itemsValues = new ContentValues[loadresult.feed.items.size()];
                    for (int j = 0; j < loadresult.feed.items.size(); j++)
                    {
                        Feed.Item item = loadresult.feed.items.get(j);
                        itemsValues[j] = new ContentValues();
                        itemsValues[j].put("guid", item.getGuid(dateFormat));
                        itemsValues[j].put("feed", feedId);

                        // Non-image media, for example mimetype "audio/mpeg", replaces the item
                        // link and records its type. Image or photo media, or no media, keeps
                        // item.url and leaves url_mimetype unset.
                        if (item.media != null && item.media.mimetype != null &&
                                !item.media.mimetype.startsWith("image") && !item.media.mimetype.startsWith("photo"))
                        {
                            itemsValues[j].put("url", item.media.url);
                            itemsValues[j].put("url_mimetype", item.media.mimetype);
                            Logger.dLog("FeedService", String.format("%s:%s", item.media.mimetype, item.media.url), getApplicationContext());
                        } else
                        {
                            itemsValues[j].put("url", item.url);
                        }

                        itemsValues[j].put("icon", item.getThumbnail());
                        itemsValues[j].put("title", item.getTitle());
                        itemsValues[j].put("author", item.author);
                        itemsValues[j].put("content", item.getContent());
                        itemsValues[j].put("description", item.getDescription());
                        // Dates use the UTC "yyyy-MM-dd HH:mm:ss" format built in onHandleIntent;
                        // items without a date get no date column.
                        if (item.date != null)
                            itemsValues[j].put("date", dateFormat.format(item.date));
                    }

                    // One bulk insert covers all items of this feed, after its old rows were
                    // deleted.
                    getContentResolver().bulkInsert(FeedProvider.Items.CONTENT_URI, itemsValues);
                }

                // Clean up expired items.
                removeExpired(feedId, loadresult.feed.getGuids(dateFormat));

                // Update feed in db if we got new headers to cache.
                if (etag == null && loadresult.etag != null)
                {
                    // Fills in an etag for a feed that had none; a null new etag leaves the column
                    // alone here.
                    ContentValues values = new ContentValues();
                    values.put("etag", loadresult.etag);
                    getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(feedId)});
                }

                if (modified == null && loadresult.modified != null)
                {
                    ContentValues values = new ContentValues();
                    values.put("modified", loadresult.modified);
                    getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(feedId)});
                }

                // Both headers are rewritten when a stored value differs from the new one;
                // a missing new value counts as different.
                if (!((etag == null || etag.equals(loadresult.etag)) &&
                        (modified == null || modified.equals(loadresult.modified))))
                {
                    // Example: a stored etag "a" with a new etag "b" writes both columns. A stored
                    // modified "x" with a null new value also writes both, clearing modified. A
                    // stored etag that was null passes this check, because the earlier block
                    // already handled it.
                    ContentValues values = new ContentValues();
                    values.put("etag", loadresult.etag);
                    values.put("modified", loadresult.modified);
                    getContentResolver().update(FeedProvider.Feeds.CONTENT_URI, values, "_id = ?", new String[]{String.valueOf(feedId)});
                }
                break;
        }
    }

    @Override
    public void onHandleIntent(Intent intent)
    {
        // Checked again here because starts queue up. A second start issued before the first pass
        // saved its timestamp is dropped once setLastUpdate has run.
        if(shouldRefresh(getApplicationContext()))
        {

            Logger.dLog("FeedService", "Updating Feeds", getApplicationContext());

            long feedId;
            String url;
            String etag;
            String modified;

            String projection[] = {"_id", "url", "etag", "modified"};
            Cursor cursor = getContentResolver().query(FeedProvider.Feeds.CONTENT_URI, projection, null, null, null);

            // Without a cursor nothing is fetched and the timestamp is not saved, so the next
            // refresh call tries again.
            if(cursor == null) return;

            // A cached pool creates threads as needed, so the feed fetches run in parallel.
            ExecutorService executorService = Executors.newCachedThreadPool();
            List<Future<Pair<Integer, Feed.LoadResult>>> result = new ArrayList<>();

            while(cursor.moveToNext())
            {

                // The row position travels with the task and comes back in the result pair, which
                // is how updateFeedDb finds this row again.
                int position = cursor.getPosition();
                url = cursor.getString(1);
                etag = cursor.getString(2);
                modified = cursor.getString(3);
                feedId = cursor.getLong(0);

                Logger.dLog("FeedService",String.format(Locale.US, "Updating Feed %d: %s  (etag=%s modified=%s)", feedId, cursor.getString(1), etag, modified), getApplicationContext());

                Future<Pair<Integer, Feed.LoadResult>> resultPair = executorService.submit(new FeedFetchTask(url, position, etag, modified));

                result.add(resultPair);

            }

            // SimpleDateFormat is not thread-safe, and it is only used on this thread, inside
            // updateFeedDb.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // Sweeps the pending futures until every one is done. Each sweep waits up to 2500 ms
            // per future. A timed-out future stays in the list for the next sweep, while one that
            // finished, even with an exception, is removed.
            while(!result.isEmpty())
            {

                Iterator<Future<Pair<Integer, Feed.LoadResult>>> iter = result.iterator();

                boolean isAnyResultFetched = false;

                while (iter.hasNext())
                {

                    Future<Pair<Integer, Feed.LoadResult>> resultPair = iter.next();

                    try
                    {
                        long timeout = 2500;
                        Pair<Integer, Feed.LoadResult> pair = resultPair.get(timeout, TimeUnit.MILLISECONDS);

                        // The false value is posted at most once per sweep, just before the first
                        // write of that sweep.
                        if(!isAnyResultFetched)
                        {
                            allowUpdateFeedItemsLive.postValue(false);
                            isAnyResultFetched = true;
                        }

                        updateFeedDb(cursor, pair, dateFormat);

                    } catch (Exception e) {
                        Logger.dLog(TAG_FEED_SERVICE_2, "future.get() exception: " + e.toString(), ApplicationContextManager.getInstance().getAppContext());
                    }

                    // A future is removed once it is done. This covers a failed task and a failure
                    // inside updateFeedDb, so neither is retried.
                    if (resultPair.isDone())
                    {
                        iter.remove();
                    } else
                    {
                        Logger.dLog(TAG_FEED_SERVICE_2, "future=notDone", ApplicationContextManager.getInstance().getAppContext());
                    }

                }

                // A sweep in which every get timed out posts nothing.
                if(isAnyResultFetched)
                    allowUpdateFeedItemsLive.postValue(true);

            }

            // Closed only after all results are applied, since updateFeedDb moves this cursor.
            cursor.close();


            // Saved after all fetches finish, so shouldRefresh blocks new passes for the next five
            // minutes.
            setLastUpdate();

            // All futures are done by now, so shutdown lets the idle threads end. The wait is
            // capped at one minute and its outcome is only logged.
            executorService.shutdown();
            try
            {
                boolean await = executorService.awaitTermination(1, TimeUnit.MINUTES);
                String isTerminated = "" + await;
                Logger.dLog(TAG_FEED_SERVICE_2, "executorService.awaitTermination isTerminated: " + isTerminated, ApplicationContextManager.getInstance().getAppContext());
            } catch (Exception e) {
                Logger.dLog(TAG_FEED_SERVICE_2, "executorService.awaitTermination exception", ApplicationContextManager.getInstance().getAppContext());
            }

        }
        else {
            Logger.dLog("FeedService", "Skipping refresh. Checked in last 5 minutes", getApplicationContext());
        }

    }

    /**
     * Deletes every item of the feed one row at a time by _id.
     */
    public void removeAllItems(long feedId)
    {

        Cursor cursor = getContentResolver().query(FeedProvider.Items.CONTENT_URI, new String[]{"_id", "guid"}, "feed = ?", new String[]{String.valueOf(feedId)}, null);

        while (cursor.moveToNext())
        {
            getContentResolver().delete(FeedProvider.Items.CONTENT_URI, "_id == ?", new String[]{String.valueOf(cursor.getInt(0))});
        }
        cursor.close();
    }

    /**
     * Deletes the feed's items whose guid is not in guids. Example: stored guids {a, b, c} checked
     * against {b, c, d} delete only a.
     */
    public void removeExpired(long feedId, Set<String> guids)
    {
        Cursor cursor = getContentResolver().query(FeedProvider.Items.CONTENT_URI, new String[]{"_id", "guid"}, "feed = ?", new String[]{String.valueOf(feedId)}, null);

        while(cursor.moveToNext())
        {
            if(!guids.contains(cursor.getString(1)))
            {
                Logger.dLog("FeedServer", String.format(Locale.US, "Removing expired item %d with guid %s", cursor.getInt(0), cursor.getString(1)), getApplicationContext());
                getContentResolver().delete(FeedProvider.Items.CONTENT_URI, "_id == ?", new String[]{String.valueOf(cursor.getInt(0))});
            }
        }
        cursor.close();

    }

    /**
     * commit writes synchronously, so the timestamp is stored before the next queued start reaches
     * shouldRefresh.
     */
    public void setLastUpdate()
    {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor se = preferences.edit();
        se.putLong("FeedService.LastUpdate", System.currentTimeMillis());
        se.commit();
    }

}
