/*
 * Static helpers for a weather app's screens and configuration. fetchRemoteFile and
 * fetchRemoteLivestream download into a temp file and rename it into place, and fetchRemoteFile
 * also keeps HTTP validators in the "settings" preferences; the short fetch wrappers only choose
 * the file name checked and the alwaysCheckRemote flag. MetarWrapper turns report fields into text
 * through a UnitsConversion, timeStr and the dirNames table, and BundleSerializer and
 * BundleDeserializer share one dotted key layout in SharedPreferences. Ad helpers pick a unit from
 * a page's ad list in the application config and add an AdViewFragment. Static state that changes
 * at run time is the calendar from localCalendars and shareText.
 */
package com.bradanor.mobilemet;

import app.dispatch.DelegatingListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.os.ConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.media3.session.SupportMailTokenCallback;

import com.bradanor.mobilemet.Controllers.AnalyticsManager;
import com.bradanor.mobilemet.fragments.AdViewFragment;
import com.bradanor.mobilemet.fragments.ForecastViewFragment;
import com.bradanor.mobilemet.models.MenuItemAction;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.config.models.pages.PageModel;
import com.bradanor.mobilemet.modules.config.models.tiles.AdTileModel;
import com.bradanor.mobilemet.modules.config.models.tiles.HomeTile;
import com.bradanor.mobilemet.utils.config.SybeMexConfig;
import com.bradanor.mobilemet.utils.weather.WeatherImageLookupTable;
import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.HostOverride;
import com.sybemex.forecastsdk.controllers.ApplicationContextManager;
import com.sybemex.forecastsdk.models.BSAdInfo;
import com.sybemex.forecastsdk.utils.Logger;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;


import localtime.LocalCalendar;
import localtime.LocalCalendarCache;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static or a nested type, so the class is used without instances.
 */
public class Util {
    /**
     * Upper-cases only the first character and leaves the rest as is, so "sAMPLE" becomes
     * "SAMPLE"; a string that already starts upper-case is returned as the same object, and a null
     * argument throws NullPointerException from length().
     */
    public static String capitalize(String str) {
        if (str.length() == 0)
            return "";
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar))
            return str;
        else
            return Character.toUpperCase(firstChar) + str.substring(1);
    }

    public interface Reservation {
        void release();
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }

    public interface PageRefresh {
        void refresh();
    }

    public interface ProgressIndicatorHost {
        void showProgressIndicator(boolean show);
    }

    public interface PageRequestHandler {
        void showTwitterPage(Bundle args, String pageName);
        void showWebPage(Bundle args, String pageName);
        void showPDFPage(Bundle args, String pageName);
        void showArticlePage(Bundle args, String pageName);
        void showCategoriesPage(Bundle args, String pageName);
        void showLivestreamPage(Bundle args, String pageName);
        void popPageOrShowHome();
    }

    /**
     * Appends bold text to a SpannableStringBuilder.
     */
    public static void appendBold(SpannableStringBuilder sb, String text) {
        // p0 is read before appending so the span starts exactly at the new text;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting the bold style.
        int p0 = sb.length();
        int len = text.length();
        sb.append(text);
        int p1 = p0 + len;
        sb.setSpan(new StyleSpan(Typeface.BOLD), p0, p1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Looks up the page in the application config and picks one ad unit by index. An index outside
     * the list falls back to the last entry: with three ads, defaultAd 5 or -1 both pick index 2.
     * With no page or an empty list the unit stays null and addAdFragment returns without doing
     * anything.
     */
    public static void addPageAd(FragmentManager fragmentManager, int pageId, int defaultAd, boolean adViewBanner)
    {
        String adUnit = null;
        PageModel pageInfo = SybeMexApplication.getInstance().config.getPage(pageId);
        if (pageInfo != null) {
            if (pageInfo != null && pageInfo.ad_list.size() > 0) {
                List<BSAdInfo> list = pageInfo.ad_list;
                adUnit = list.get((defaultAd < 0 || defaultAd >= list.size()) ? pageInfo.ad_list.size() - 1 : defaultAd).getAdNetworkKey();
            }
        }
        addAdFragment(fragmentManager, adUnit, adViewBanner);
    }

    /**
     * Adds an AdViewFragment to R.id.adContainer only when that container holds no fragment yet,
     * so after the first call later calls neither add nor swap ad units. A null unit returns
     * before the fragment manager is touched.
     */
    public static void addAdFragment(FragmentManager fragmentManager, String adUnit, boolean adViewBanner)
    {
        if (adUnit == null) {
            return;
        }
        Fragment adFragmentExisting = fragmentManager.findFragmentById(R.id.adContainer);
        if(adFragmentExisting == null) {
            Bundle bundle = new Bundle();
            // The unit and banner flag reach the new fragment as its arguments Bundle, which the
            // fragment framework keeps when it recreates the fragment.
            bundle.putString("unit", adUnit);
            bundle.putBoolean("forceBanner", adViewBanner);

            Fragment adFragment = new AdViewFragment();
            adFragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            ft.replace(R.id.adContainer, adFragment);
            // commit() is asynchronous; the fragment is attached when the manager runs its pending
            // transactions.
            ft.commit();
        }
    }


    /**
     * Log tag used by the download routines and by MetarWrapper.getWeatherCode.
     */
    private static final String TAG = "BaronWx:Util";

    public interface GooglePlayCheckListener
    {
        void onUpdateButtonClicked();
    }

    /**
     * Returns true only when Play services report SUCCESS and MapsInitializer also returns
     * SUCCESS. Every other outcome returns false. The three handled failure codes get a dialog
     * from PlayServicesErrorHelper built from a message string, an action string and the status.
     * Other codes use the library's own error dialog. A SUCCESS status whose map initialization
     * fails shows no dialog.
     */
    public static boolean checkGoogleMaps(final Activity activity, final int requestCode, GooglePlayCheckListener checkListener)
    {
        // The helper carries the activity, request code and listener into the dialogs it builds.
        PlayServicesErrorHelper helper = new PlayServicesErrorHelper(activity, requestCode, checkListener);
        Dialog d = null;

        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
            switch (status) {
                case ConnectionResult.SUCCESS: {
                    if (MapsInitializer.initialize(activity) == ConnectionResult.SUCCESS) {
                        return true; // We have GoogleMaps and it's all good
                    }
                    break;
                }

                case ConnectionResult.SERVICE_MISSING: {
                    d = helper.createErrorDialog(R.string.googlePlayNotPresent, R.string.getGooglePlayServices, status);
                    break;
                }

                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED: {
                    d = helper.createErrorDialog(R.string.googlePlayNeedsUpdate, R.string.updateGooglePlayServices, status);
                    break;
                }

                case ConnectionResult.SERVICE_DISABLED: {
                    d = helper.createErrorDialog(R.string.googlePlayDisabled, R.string.enableGooglePlayServices, status);
                    break;
                }

                // Any other status uses the Play services error dialog tied to requestCode; it can
                // be null, in which case nothing is shown.
                default: {
                    d = GooglePlayServicesUtil.getErrorDialog(status, activity, requestCode);
                    break;
                }
            }
        } catch (ExceptionInInitializerError error) {
        } catch (NoClassDefFoundError ee) {
        }
        // When the Play services or maps classes fail to load, those errors are caught above, d
        // stays null, and the method returns false without a dialog.
        if (d != null) {
            d.show();
        }
        return false;
    }

    /**
     * Passing a zero-length array makes toArray allocate one of exactly the set's size; an empty
     * set gives an empty array.
     */
    public static String[] convertSetToStringArray(Set<String> set) {
        String[] stringArray = new String[0];
        stringArray = set.toArray(stringArray);
        return stringArray;
    }

    /**
     * Builds the dialog but does not show it; the caller calls show(). Title and body are string
     * resource ids, and the layout must contain R.id.message and R.id.okButton, or findViewById
     * returns null and the next call throws.
     */
    public static Dialog createMessageDialog(Context context, int titleMsg, int bodyMsg) {
        Dialog dialog = new Dialog(context, R.style.BaronWxDialogTheme);
        dialog.setContentView(R.layout.message_box);
        dialog.setTitle(titleMsg);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText(bodyMsg);
        Button okBtn = (Button) dialog.findViewById(R.id.okButton);
        okBtn.setOnClickListener(new androidx.appcompat.app.DialogDismissClickListener(dialog, 5));
        return dialog;
    }

    /**
     * Formats month/day/year without zero padding. Calendar.MONTH is zero-based, so a calendar on
     * the fifth day of the first month prints "1/5/" followed by the year. Locale.US keeps ASCII
     * digits whatever the device locale is.
     */
    public static String dateStr(Calendar c) {
        return String.format(Locale.US,
                "%1$d/%2$d/%3$d", c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
    }

    /**
     * Uses the device's medium date format and its 12- or 24-hour time format, joined by one
     * space. Both formatters use the default time zone, so the instant in c is shown in device
     * local time whatever zone c carries.
     */
    public static String dateTimeStr(Calendar c) {
        Context context = SybeMexApplication.getInstance().getApplicationContext();
        java.text.DateFormat dateFmt = DateFormat.getMediumDateFormat(context);
        java.text.DateFormat timeFmt = DateFormat.getTimeFormat(context);
        StringBuilder sb = new StringBuilder();
        sb.append(dateFmt.format(c.getTime()))
                .append(" ")
                .append(timeFmt.format(c.getTime()));
        return sb.toString();
    }

    /**
     * Renders a MeasureSpec for logging as mode name and size: an EXACTLY spec of 300 gives
     * "exactly 300". A mode outside the three cases leaves the name empty, so only " 300" appears.
     */
    public static String describeSpec(int spec) {
        StringBuilder s = new StringBuilder();

        int mode = View.MeasureSpec.getMode(spec);
        String specName = "";
        switch(mode) {
            case View.MeasureSpec.AT_MOST:
                specName = "at most";
                break;

            case View.MeasureSpec.EXACTLY:
                specName = "exactly";
                break;

            case View.MeasureSpec.UNSPECIFIED:
                specName = "unspecified";
                break;
        }

        int specSize = View.MeasureSpec.getSize(spec);

        s.append(String.format(Locale.US,  "%1$s %2$d", specName, specSize));

        return s.toString();
    }

    /**
     * Starts an asynchronous Firebase Messaging token request and returns at once. The completed
     * task goes to a DelegatingListener that wraps a SupportMailTokenCallback built with the
     * activity and the addFeeid flag.
     */
    public static void emailSupport(final Activity activity, final boolean addFeeid, String emailSubject) {
        SupportMailTokenCallback tokenHandler =
                new SupportMailTokenCallback(4, activity, addFeeid);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener((OnCompleteListener) new DelegatingListener(tokenHandler, 1));
    }

    /**
     * Runs the task on the given executor instead of AsyncTask's default serial one. An AsyncTask
     * can be executed only once, so a second call with the same task throws IllegalStateException.
     */
    public static <U> void executeTask(Executor exec, AsyncTask<U, ?, ?> task, U... params) {
        task.executeOnExecutor(exec, params);
    }

    /**
     * Cache consulted by getLocalCalendar. The calendar it hands out is retuned to the requested
     * zone in place, not copied.
     */
    public static final LocalCalendarCache localCalendars = new LocalCalendarCache();

    /**
     * Index 0 is Sunday, so a Calendar.DAY_OF_WEEK value (SUNDAY is 1) needs 1 subtracted before
     * it is used as an index.
     */
    public static final String[] dayNames = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /**
     * Seventeen points with N both first and last. The index formula in MetarWrapper.getWind
     * yields 16 for bearings just below 360, and that entry still reads N.
     */
    public static final String[] dirNames = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW", "N"};

    /**
     * Inserts a space before every character that differs from its lower-case form. "windSpeed"
     * becomes "wind Speed", and "WindSpeed" becomes " Wind Speed" because a leading capital gets a
     * space too.
     */
    public static String fromCamelCaseToHumanReadable(String text) {
        for (int i = 0; i < text.length(); i++ ) {
            char c = text.charAt(i);
            if (c != text.toLowerCase().charAt(i)) {
                text = text.substring(0, i) + " " + text.substring(i);
                // After the insert the upper-case letter sits one place to the right; this step
                // plus the loop's own increment moves past it, so it is not seen again and does
                // not get a second space.
                i++;
            }
        }
        return text;
    }

    /**
     * Pull a string from a Bundle, with a default.
     */
    public static String getArgumentString(Bundle args, String key, String defVal) {
        if (args == null)
            return defVal;
        String value = args.getString(key);
        if (value == null)
            value = defVal;
        return value;
    }

    /**
     * The first entry of the configuration's locale list is the user's top language preference.
     */
    public static Locale getCurrentLocale(Context context)
    {
        return ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
    }

    /**
     * The long literal keeps dc * MILLIS_PER_DAY in getDateFromCode in 64-bit arithmetic for any
     * int code.
     */
    private static final long MILLIS_PER_DAY = 86400 * 1000L;

    /**
     * Counts whole days since the epoch in UTC by integer division: 129600000 ms (1.5 days) gives
     * 1. Division truncates toward zero, so an instant less than a day before the epoch also gives
     * 0.
     */
    public static int getDateCode(Date d) {
        return (int)((d.getTime()) / MILLIS_PER_DAY);
    }

    /**
     * Inverse of getDateCode that lands on noon UTC: code 1 gives 86400000 + 43200000 = 129600000
     * ms. Noon is half a day from both day boundaries, so getDateCode on the result returns dc
     * again for non-negative codes.
     */
    public static Date getDateFromCode(int dc) {
        return new Date(dc * MILLIS_PER_DAY + MILLIS_PER_DAY / 2);
    }

    /**
     * Executor that appends every command to an unbounded queue and starts a TaskGateDrainer on
     * the pool only while activeCount is below maxConcurrent. execute is synchronized, so the
     * check and the increment happen together.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public static class TaskGate implements Executor {
        public final ScheduledThreadPoolExecutor executor;
        public final int maxConcurrent;
        /**
         * Raised here under the gate's lock each time a drainer is started; the limit check
         * compares against it.
         */
        public int activeCount = 0;
        /**
         * Raw list of pending Runnables, kept in arrival order.
         */
        public final LinkedList queue = new LinkedList();

        public TaskGate(ScheduledThreadPoolExecutor executor, int maxConcurrent) {
            this.executor = executor;
            this.maxConcurrent = maxConcurrent;
        }

        @Override
        public synchronized void execute(Runnable command) {
            // The command is queued before the limit check, so a command submitted while the limit
            // is reached stays in the queue instead of being dropped.
            queue.add(command);
            if (activeCount < maxConcurrent) {
                executor.execute(new TaskGateDrainer(this));
                activeCount++;
            }
        }

        /**
         * Delayed work does not enter the queue when it is scheduled. After i units of timeUnit
         * the pool runs a DelayedRunnable that holds this gate and the command.
         */
        public void schedule(Runnable command, int i, TimeUnit timeUnit) {
            DelayedRunnable delayedRunnable = new DelayedRunnable(this, command);
            executor.schedule(delayedRunnable, i, timeUnit);
        }
    }

    /**
     * Avoids repeating the maker's name: maker "vendor" with model "Vendor V2" gives "Vendor V2",
     * while model "V2" gives "Vendor V2" by joining the capitalized maker and the model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Decodes a raw resource into a Bitmap and closes the stream in finally, even when decoding
     * throws. decodeStream returns null for data it cannot decode.
     */
    public static Bitmap getImage(Context c, int id) {
        InputStream is = c.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(is);
        }
        finally {
            safeClose(is);
        }
    }

    /**
     * Returns the cached calendar set to zone tz, or to the device default when tz is null.
     * timeZoneId records the last zone id applied, with null meaning the default, so setTimeZone
     * runs only when the zone changes. TimeZone.getTimeZone gives GMT for an id it does not know.
     */
    public static Calendar getLocalCalendar(String tz) {
        LocalCalendar calendar =
                (LocalCalendar)localCalendars.get();

        if (tz == null) {
            if (calendar.timeZoneId != null) {
                calendar.timeZoneId = null;
                calendar.setTimeZone(TimeZone.getDefault());
            }
        } else if (!tz.equals(calendar.timeZoneId)) {
            calendar.timeZoneId = tz;
            calendar.setTimeZone(TimeZone.getTimeZone(tz));
        }

        return calendar;
    }

    /**
     * Converts each element with toString, for example enum constants to their names. A null
     * element throws NullPointerException.
     */
    public static String[] getNames(Object[] arr)
    {
        String[] result = new String[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            result[i] = arr[i].toString();
        }
        return result;
    }

    /**
     * Each entry of R.array.aboutSubmenuItems must be the resource id of a string array, and each
     * such array becomes one MenuItemAction. A fixed Version item is appended last, so three
     * entries give four actions. When the outer array does not exist, an empty list is returned
     * without the Version item.
     */
    public static List<MenuItemAction> parseAboutMenuItems(@NonNull Resources r)
    {
        TypedArray aboutSubmenuItems;
        try {
            aboutSubmenuItems = r.obtainTypedArray(R.array.aboutSubmenuItems);
        } catch (Resources.NotFoundException e) {
            return Collections.emptyList();
        }

        List<MenuItemAction> actions = new ArrayList<>(aboutSubmenuItems.length());
        for (int i = 0; i < aboutSubmenuItems.length(); ++i) {
            // -1 as the default marks an entry that is not a resource reference; such an entry
            // throws instead of producing a partial menu.
            int resId = aboutSubmenuItems.getResourceId(i, -1);
            if (resId == -1) throw new IllegalStateException("R.array.aboutSubmenuItems is not valid");
            String[] line = r.getStringArray(resId);
            actions.add(new MenuItemAction(line));
        }
        // recycle hands the TypedArray back to the resources and must follow the last
        // getResourceId call.
        aboutSubmenuItems.recycle();
        String[] line = new String[] {"Version", "", "version"};
        actions.add(new MenuItemAction(line));
        return actions;
    }

    /**
     * The mask DISPLAY_SHOW_CUSTOM with value 0 clears only that flag and leaves the other display
     * options as they were; showPlacesButton sets the same flag again. getSupportActionBar returns
     * null for an activity without an action bar, and this call then throws.
     */
    public static void hidePlacesButton(AppCompatActivity activity)
    {
        ActionBar ab = activity.getSupportActionBar();

        ab.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * sleep and stop synchronize on the same object, so stop can end a pending sleep early through
     * notify.
     */
    public static class MyThreadControl {
        public boolean stopped = false;

        /**
         * Returns false at once if already stopped, and false when interrupted. Otherwise it
         * returns whether stop had not been called by the time wait returned. By Object.wait
         * rules, a value of 0 waits until notified.
         */
        public synchronized boolean sleep(int milliseconds) {
            if (stopped) return false;
            try {
                wait(milliseconds);
            } catch (InterruptedException e) {
                return false;
            }
            return stopped == false;
        }

        public synchronized void stop() {
            stopped = true;
            // notify wakes one waiting thread; any other thread sleeping on the same control sees
            // stopped only when its own wait ends.
            notify();
        }
    }

    /**
     * Decodes the splash image from the config archive stream, or returns null when SybeMexConfig
     * supplies none; decodeStream also returns null for undecodable data.
     */
    public static Bitmap load_random_splash_screen() {
        InputStream inputStream = SybeMexConfig.inputStreamForArchivedSplashFile();
        if (inputStream != null) {
            return BitmapFactory.decodeStream(inputStream, null, new BitmapFactory.Options());
        }
        else {
            return null;
        }
    }

    /**
     * These overloads forward to the AnalyticsManager singleton.
     */
    public static void logEvent(Context c, String eventName) {
        AnalyticsManager.getInstance().logEvent(eventName);
    }

    public static void logEvent(Context c, String eventName, Bundle params) {
        AnalyticsManager.getInstance().logEvent(eventName,params);
    }

    public static void logPageView(Context c, Object pageTitle) {
        AnalyticsManager.getInstance().logPageView(pageTitle);
    }

    public static void logPageView(Context c, Object pageTitle, String pageId) {
        AnalyticsManager.getInstance().logPageView(pageTitle, pageId);
    }

    public static void logPageView(Context c, Object pageTitle, Bundle extras) {
        AnalyticsManager.getInstance().logPageView(pageTitle, extras);
    }

    /**
     * Detaches a view from its parent ViewGroup so it can be added to another parent. A null view,
     * or a parent that is not a ViewGroup such as a view root, leaves everything as it is.
     */
    public static void yankFromParent(View v)
    {
        if (v == null) return;
        ViewParent p = v.getParent();
        if (p instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) p;
            vg.removeView(v);
        }
    }

    /**
     * Downloads remoteUrl into the private file localFile with HTTP conditional requests.
     * Validators live in the "settings" preferences under keys derived from filePrefix: prefix
     * "ui" gives "ui.etag", "ui.modified" and "ui.LastUpdate". The body goes first to localFile +
     * ".tmp" and replaces localFile only after it is fully read, so a failed read leaves the old
     * file. Existence is checked on filename, a separate argument from localFile.
     */
    public static void fetchRemoteFile(Context context, String remoteUrl, String localFile, String filePrefix, String filename, boolean alwaysCheckRemote) throws IOException {
        String etagKey = filePrefix + ".etag";
        String modifiedKey = filePrefix + ".modified";
        int maxChunk = 2147483647; // upper bound for the read buffer size
        // Create the connection
        final URL url = new URL(HostOverride.rewrite(remoteUrl));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");

        // Check to see if we have a known etag or last modified date that we can send
        final SharedPreferences prefs = context.getSharedPreferences("settings", 0);
        // An empty string is the default, and an empty validator is never sent.
        String etag = prefs.getString(etagKey, "");
        String modified = prefs.getString(modifiedKey, "");

        // One editor collects every preference change of this call. Nothing is saved until commit
        // at the end, and an exception thrown before that loses them.
        SharedPreferences.Editor edit = prefs.edit();

        boolean fileExists = context.getFileStreamPath(filename).exists();

        Logger.dLog(TAG, "SybeMexConfig! Checking updates for " + filename + " " + url.toString(), context);

        // Validators are sent only when the file exists, so a missing file never leads to a
        // conditional request.
        if (!etag.isEmpty() && fileExists) {
            Logger.dLog(TAG, String.format("SybeMexConfig! ETag was set, adding to header %s", etag), context);
            connection.setRequestProperty("If-None-Match", etag);
        }
        if (!modified.isEmpty() && fileExists) {
            Logger.dLog(TAG, String.format("SybeMexConfig! Last-Modified was set, adding to header %s", modified), context);
            connection.setRequestProperty("If-Modified-Since", modified);
        }
        // Allows 20 s for connecting and 20 s for each read. A timeout throws
        // SocketTimeoutException, an IOException: out to the caller during connect or
        // getResponseCode, or into the catch below while the body is read.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);

        // Set up a connection
        connection.connect();

        // If server response is modified update
        Logger.dLog(TAG, "SybeMexConfig! Response is " + connection.getResponseCode(), context);
        // A 304 counts as "unchanged" only when the local file exists. The conditional headers are
        // sent only in that case too; a 304 without a local file, like any other status of 300 or
        // more, writes nothing.
        if (connection.getResponseCode() == 304 && fileExists) // Not Modified
        {
            Logger.dLog(TAG, "SybeMexConfig! Content wasn't changed", context);
        } else if (connection.getResponseCode() == 200 || ((!fileExists || alwaysCheckRemote) && connection.getResponseCode() < 300)) // We got some content to process
        {
            // A 200 always replaces the file. Other 2xx codes do so only when the file is missing
            // or alwaysCheckRemote is set: a 204 for an existing file with alwaysCheckRemote false
            // writes nothing, but LastUpdate is still stamped.
            Logger.dLog(TAG, "SybeMexConfig! Found Update", context);
            // Open a file and save config JSON config ZIP
            String tmpFile = localFile + ".tmp";
            @SuppressWarnings("resource")
            final FileOutputStream fos = context.openFileOutput(tmpFile, 0);
            boolean downloadFailed = false;
            try {
                // Setup file buffer
                int bytesAvailable;
                // The buffer is the size of a block in the files directory, capped at maxChunk so
                // the cast to int cannot overflow; a 4096-byte block gives a 4096-byte buffer.
                StatFs stat = new StatFs(context.getFilesDir().getPath());
                long blockSize = stat.getBlockSizeLong();
                int preferredBlockSize = (int) Math.min(blockSize, maxChunk);
                byte[] buffer = new byte[preferredBlockSize];

                InputStream is = new BufferedInputStream(connection.getInputStream());
                // Read file from the server and write it to the file system
                while ((bytesAvailable = is.read(buffer)) > 0) {
                    Logger.dLog(TAG, "*" + bytesAvailable, context);
                    fos.write(buffer, 0, bytesAvailable);
                }
            } catch (IOException e) {
                // Read errors are logged and flagged instead of thrown, so the tmp file is not
                // renamed and the stored validators keep their old values.
                Logger.wLog(TAG, "SybeMexConfig! Update download error", context);
                downloadFailed = true;
            } finally {
                // Closes the connection whether or not the read failed.
                connection.disconnect();
            }
            fos.close();
            // Both names resolve in the app's private files directory, where openFileOutput wrote
            // the tmp file.
            File from = context.getFileStreamPath(tmpFile);
            File to = context.getFileStreamPath(localFile);
            if (!downloadFailed) {
                // The old file is deleted first so the rename moves the new file onto a free name.
                // renameTo reports failure by returning false, not by throwing.
                to.delete();
                from.renameTo(to);

                // Validators come from the response that was just saved. A header the server no
                // longer sends is removed, so the next request does not send a stale value.
                String newModified = connection.getHeaderField("Last-Modified");
                String newEtag = connection.getHeaderField("Etag");
                if (newEtag != null) {
                    edit.putString(etagKey, newEtag);
                } else {
                    edit.remove(etagKey);
                }

                if (newModified != null) {
                    edit.putString(modifiedKey, newModified);
                } else {
                    edit.remove(modifiedKey);
                }
            }
        }
        connection.disconnect();
        // LastUpdate is stamped on every call that reaches this point, including 304 responses and
        // failed downloads, so it records the last check, not the last change.
        edit.putLong(filePrefix + ".LastUpdate", System.currentTimeMillis());
        // commit writes synchronously on this thread and returns whether it succeeded; this method
        // already does blocking network I/O.
        edit.commit();
    }

    /**
     * Same temp-file download as fetchRemoteFile, but it sends no conditional headers and writes
     * nothing to preferences.
     */
    public static void fetchRemoteLivestream(Context context, String remoteUrl, String localFile, String filePrefix, String filename, boolean alwaysCheckRemote) throws IOException {
        int maxChunk = 2147483647; // upper bound for the read buffer size
        // Create the connection
        final URL url = new URL(HostOverride.rewrite(remoteUrl));
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("GET");
        boolean fileExists = context.getFileStreamPath(filename).exists();

        Logger.dLog(TAG, "SybeMexConfig! Checking updates for " + filename + " " + url.toString(), context);
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);

        // Set up a connection
        connection.connect();

        // If server response is modified update
        Logger.dLog(TAG, "SybeMexConfig! Response is " + connection.getResponseCode(), context);
        if (connection.getResponseCode() == 304 && fileExists) // Not Modified
        {
            Logger.dLog(TAG, "SybeMexConfig! Content wasn't changed", context);
        } else if (connection.getResponseCode() == 200 || !fileExists || alwaysCheckRemote) // We got some content to process
        {
            // This branch is entered on a 200, on a missing file, or when alwaysCheckRemote is
            // set, not on the status being below 300. For a 4xx or 5xx status getInputStream
            // throws, and the catch turns that into a failed download that keeps the existing
            // file.
            Logger.dLog(TAG, "SybeMexConfig! Found Update", context);
            // Open a file and save config JSON config ZIP
            String tmpFile = localFile + ".tmp";
            @SuppressWarnings("resource")
            final FileOutputStream fos = context.openFileOutput(tmpFile, 0);
            boolean downloadFailed = false;
            try {
                // Setup file buffer
                int bytesAvailable;
                StatFs stat = new StatFs(context.getFilesDir().getPath());
                long blockSize = stat.getBlockSizeLong();
                int preferredBlockSize = (int) Math.min(blockSize, maxChunk);
                byte[] buffer = new byte[preferredBlockSize];

                InputStream is = new BufferedInputStream(connection.getInputStream());
                // Read file from the server and write it to the file system
                while ((bytesAvailable = is.read(buffer)) > 0) {
                    Logger.dLog(TAG, "*" + bytesAvailable, context);
                    fos.write(buffer, 0, bytesAvailable);
                }
            } catch (IOException e) {
                Logger.wLog(TAG, "SybeMexConfig! Update download error", context);
                downloadFailed = true;
            } finally {
                connection.disconnect();
            }
            fos.close();
            File from = context.getFileStreamPath(tmpFile);
            File to = context.getFileStreamPath(localFile);
            if (!downloadFailed) {
                to.delete();
                from.renameTo(to);
            }
        }
        connection.disconnect();
    }

    /**
     * Passes alwaysCheckRemote true, so any 2xx response replaces the product config, not only a
     * 200; existence is checked on productConfig.json.
     */
    public static void fetchRemoteProductConfigFile(Context context, String remoteUrl, String localFile, String filePrefix) throws IOException {
        fetchRemoteFile(context, remoteUrl, localFile, filePrefix, "productConfig.json", true);
    }

    /**
     * Uses the livestream routine with alwaysCheckRemote false; existence is checked on live.json.
     */
    public static void fetchRemoteLivestreamsFile(Context context, String remoteUrl, String localFile, String filePrefix) throws IOException {
        fetchRemoteLivestream(context, remoteUrl, localFile, filePrefix, "live.json", false);
    }

    /**
     * Conditional download of the UI archive; any 2xx other than 200 replaces it only when ui.zip
     * is missing.
     */
    public static void fetchRemoteUIConfigFile(Context context, String remoteUrl, String localFile, String filePrefix) throws IOException {
        fetchRemoteFile(context, remoteUrl, localFile, filePrefix, "ui.zip", false);
    }

    /**
     * Same rules as the UI download, with existence checked on node_assets.zip.
     */
    public static void fetchSecondarySplashScreenFile(Context context, String remoteUrl, String localFile, String filePrefix) throws IOException {
        fetchRemoteFile(context, remoteUrl, localFile, filePrefix, "node_assets.zip", false);
    }

    /**
     * Builds an HTML fragment: the title in an h2, a byline list item when authorLine is non-null,
     * then bodyText. None of the pieces is escaped, so markup inside them stays markup.
     */
    public static String formatArticle(String titleLine, String authorLine, String bodyText) {
        StringBuilder body = new StringBuilder();
        body.append("<h2>").append(titleLine).append("</h2>");
        if(authorLine != null) {
            body.append("<ul class=\"byline\"><li>").append(authorLine).append("</li></ul>");
        }
        body.append(bodyText);
        return body.toString();
    }

    /**
     * Builds a short clock string. In 12-hour mode, 14:05 gives "2PM" with showSeconds false and
     * "2:05 PM" with it true. In 24-hour mode it gives "14:05". includeTimeZone appends the zone's
     * short name.
     */
    public static String timeStr(Calendar c, boolean showSeconds, boolean includeTimeZone) {
        Context context = SybeMexApplication.getInstance().getApplicationContext();
        StringBuilder sb = new StringBuilder();
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat) {
            sb.append(c.get(Calendar.HOUR_OF_DAY));
            // In 24-hour mode the ":mm" part is always added, so a bare hour such as "14" never
            // appears.
            showSeconds = true;
        } else {
            int h = c.get(Calendar.HOUR);
            // Calendar.HOUR is 0 for both midnight and noon; 12 is shown instead.
            if (h == 0) h = 12;
            sb.append(h);
        }
        if (showSeconds)
            sb.append(String.format(Locale.US, ":%02d", c.get(Calendar.MINUTE)));
        if (!is24HourFormat) {
            if(showSeconds) {
                sb.append(' ');
            }
            // The AM/PM marker is fixed English text, independent of the device locale.
            sb.append(String.format("%s", c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM"));
        }
        if (includeTimeZone) {
            TimeZone tz = c.getTimeZone();
            // The short name depends on whether daylight time applies at c's instant, so the
            // standard or the daylight name is shown as appropriate.
            sb.append(' ').append(tz.getDisplayName(tz.inDaylightTime(c.getTime()), TimeZone.SHORT));
        }
        return sb.toString();
    }

    /**
     * Opens the package's launch activity when it is installed; otherwise it opens its store
     * listing.
     */
    public static void toExtApp(Context c, String appPackageName) {
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(appPackageName);
        if (intent == null) {
            try {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                c.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // google play is not installed...get the more generic URL version that will open in either the play store or the web browser or whatever
                c.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else {
            c.startActivity(intent);
        }
    }

    /**
     * Converts metric readings to US customary units for display. Units it does not recognise pass
     * through with the value unchanged.
     */
    public static class EnglishUnitsConversion implements UnitsConversion {
        @Override
        public String getDistance(float value, String units) {
            if (units.equals("m")) {
                // 1000 m gives 0.621, printed with no decimals as "1 mi".
                value = (float) (value * 0.000621371192);
                units = "mi";
            }
            return String.format(Locale.US, "%1$.0f %2$s", value, units);
        }

        @Override
        public String getPressure(float value, String units) {
            if (units.equals("hPa")) {
                // 1013.25 hPa gives about 29.92, printed with two decimals as "29.92 in".
                value = (float) (value * 0.0295299830714);
                units = "in";
            }
            return String.format(Locale.US, "%1$.2f %2$s", value, units);
        }

        @Override
        public String getSpeed(float value, String units) {
            if (units.equals("m/s")) {
                // 10 m/s gives 22.37, printed as "22 mph".
                value = (float) (value * 2.23693629);
                units = "mph";
            }
            return String.format(Locale.US, "%1$.0f %2$s", value, units);
        }

        @Override
        public String getTemperature(float value, String units, boolean withUnits) {
            // Only the last character of units picks the scale, in either case, so "C", "degC" and
            // "c" all mean Celsius. Empty units map to '?', which falls to the default and prints
            // the value unchanged with empty units.
            char type = units.length() == 0 ? '?' : Character.toUpperCase(units.charAt(units.length()-1));
            switch (type) {
                case 'F':
                    units = "°F";
                    break;
                case 'C':
                    // 20 C gives 20 * 9 / 5 + 32 = 68, printed as "68°F".
                    value = value * 9.0f / 5.0f + 32.0f;
                    units = "°F";
                    break;
                case 'K':
                    // 300 K gives 26.85 * 9 / 5 + 32 = 80.33, printed as "80°F".
                    value = (value - 273.15f) * 9.0f / 5.0f + 32.0f;
                    units = "°F";
                    break;
                default:
                    break;
            }

            return withUnits
                    ? String.format(Locale.US, "%1$.0f%2$s", value, units)
                    : String.format(Locale.US, "%1$.0f", value);
        }
    }

    /**
     * The conversion classes hold no fields, so one shared instance serves every caller.
     */
    public static final UnitsConversion ENGLISH_UNITS_CONVERSION = new EnglishUnitsConversion();

    /**
     * Converts US customary readings, and metres for distance, to metric display units; unknown
     * units pass through unchanged.
     */
    public static class MetricUnitsConversion implements UnitsConversion {
        @Override
        public String getDistance(float value, String units) {
            if (units.equals("mi")) {
                // 10 mi gives 16.09, printed as "16 km".
                value = (float) (value * 1.609344);
                units = "km";
            } else if (units.equals("m")) {
                // 2400 m gives 2.4, printed as "2 km".
                value *= 0.001;
                units = "km";
            }
            return String.format(Locale.US, "%1$.0f %2$s", value, units);
        }

        @Override
        public String getPressure(float value, String units) {
            if (units.equals("in")) {
                // 29.92 in gives about 1013.2, printed with no decimals as "1013 hPa", unlike the
                // two decimals of the English form.
                value = (float) (value * 33.8638866667);
                units = "hPa";
            }
            return String.format(Locale.US, "%1$.0f %2$s", value, units);
        }

        @Override
        public String getSpeed(float value, String units) {
            if (units.equals("mph")) {
                // 10 mph gives 4.47, printed as "4 m/s".
                value = (float) (value * 0.4470400004);
                units = "m/s";
            }
            return String.format(Locale.US, "%1$.0f %2$s", value, units);
        }

        @Override
        public String getTemperature(float value, String units, boolean withUnits) {
            char type = units.length() == 0 ? '?' : Character.toUpperCase(units.charAt(units.length()-1));
            switch (type) {
                case 'F':
                    // 68 F gives (68 - 32) * 5 / 9 = 20, printed as "20°C".
                    value = (value - 32.0f) * 5.0f / 9.0f;
                    units = "°C";
                    break;
                case 'C':
                    units = "°C";
                    break;
                case 'K':
                    // 300 K gives 26.85, printed as "27°C".
                    value = value - 273.15f;
                    units = "°C";
                    break;
                default:
                    break;
            }
            return withUnits
                    ? String.format(Locale.US, "%1$.0f%2$s", value, units)
                    : String.format(Locale.US, "%1$.0f", value);
        }
    }

    public static final UnitsConversion METRIC_UNITS_CONVERSION = new MetricUnitsConversion();

    /**
     * Each method returns display text built from a value and its unit name; the implementations
     * convert only from units they recognise.
     */
    public interface UnitsConversion {
        String getDistance(float value, String units);
        String getPressure(float value, String units);
        String getSpeed(float value, String units);
        String getTemperature(float value, String units, boolean withUnits);
    }

    /**
     * Math.round rounds halves upward, so 45 gives 50 and 44 gives 40, while -45 gives -40.
     */
    public static float roundToTen(float value) {
        return Math.round(value / 10.0f) * 10.0f;
    }

    /**
     * Swallows IOException from close; a null argument throws NullPointerException.
     */
    public static void safeClose(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Both 0 and -1 mean no image. INVISIBLE, not GONE, keeps the view's space in the layout so
     * neighbouring views do not shift.
     */
    public static void setIconImage(ImageView iconImage, int imageId)
    {
        if(imageId != -1 && imageId != 0) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageResource(imageId);
        }
        else {
            iconImage.setVisibility(View.INVISIBLE);
        }
    }

    public static void setupAd(Fragment fragment, View adContainerView, int defaultAd)
    {
        setupAd(fragment, adContainerView, defaultAd, false);
    }

    /**
     * Reads "page_id" from the fragment's arguments, which must be set. The ad goes into the
     * fragment's child fragment manager, so it shares that fragment's lifecycle.
     */
    public static void setupAd(Fragment fragment, View adContainerView, int defaultAd, boolean adViewBanner)
    {
        int pageId = fragment.getArguments().getInt("page_id");
        addPageAd(fragment.getChildFragmentManager(), pageId, defaultAd, adViewBanner);
    }

    public static void setupAd(Fragment fragment, View adContainerView)
    {
        // Defaults to the first ad in the page's list and no forced banner.
        setupAd(fragment, adContainerView, 0, false);
    }

    public static void setupAd(Fragment fragment, String adUnit, boolean adViewBanner)
    {
        // Skips the page lookup and places the given unit directly; a null unit adds nothing.
        addAdFragment(fragment.getChildFragmentManager(), adUnit, adViewBanner);
    }

    public static void setupAd(AppCompatActivity activity, int pageId, int defaultAd, boolean adViewBanner)
    {
        // Activity-level variant that places the ad with the activity's fragment manager.
        addPageAd(activity.getSupportFragmentManager(), pageId, defaultAd, adViewBanner);
    }

    /**
     * Copies the page's non-null ads in order. It returns null when the page is unknown or its
     * list is empty, but an empty list when every entry is null, so callers must handle both
     * results.
     */
    public static ArrayList<BSAdInfo> setupAdsForForecast(ForecastViewFragment fragment) {
        int pageId = fragment.getArguments().getInt("page_id");
        ArrayList<BSAdInfo> arrayList = null;

        PageModel pageInfo = SybeMexApplication.getInstance().config.getPage(pageId);
        if (pageInfo != null) {
            if (pageInfo != null && pageInfo.ad_list.size() > 0) {
                List<BSAdInfo> list = pageInfo.ad_list;
                arrayList = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        arrayList.add(list.get(i));
                    }
                }
            }
        }
        return arrayList;
    }

    /**
     * Opens a chooser of email apps with a share subject and body. A non-empty shareAppText
     * resource is used with the store URL appended; otherwise a built-in sentence names the app
     * and the store URL. The body is also kept in the static shareText field.
     */
    public static void shareApp(Activity a) {
        String emailSubject = String.format(Locale.US, "Have you seen %1$s?", a.getString(R.string.app_name));
        if (!a.getString(R.string.shareAppText).isEmpty())
            shareText = a.getString(R.string.shareAppText) + " " + a.getString(R.string.playStoreURL);
        else
            shareText = String.format(Locale.US, "I just downloaded a new weather app from %1$s and it's really slick! I thought you might like to try it out too. You can download it from the Google Play store here %2$s", a.getString(R.string.app_name), a.getString(R.string.playStoreURL));

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        a.startActivity(Intent.createChooser(intent, "Share App"));
    }

    /**
     * Inflates ab_location_button as the action bar's custom view and turns on
     * DISPLAY_SHOW_CUSTOM. The view is returned so the caller can wire its clicks, and each call
     * replaces the custom view with a fresh inflation.
     */
    public static View showPlacesButton(AppCompatActivity v)
    {
        ActionBar ab = v.getSupportActionBar();
        ab.setCustomView(R.layout.ab_location_button);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        return ab.getCustomView();
    }

    /**
     * Flattens a Bundle into a SharedPreferences editor under dotted keys. For prefix "state" and
     * a Bundle holding zoom = 3, it writes "state.zoom" = 3, "state.zoom.vt" = 1 and the set
     * {"zoom"} under "state.__allkeys__". Nothing is saved until the caller commits or applies the
     * editor.
     */
    public static class BundleSerializer
    {
        public final String prefix;
        public final SharedPreferences.Editor editor;

        public BundleSerializer(String prefix, SharedPreferences.Editor editor)
        {
            // The dot is added once here, so callers pass the prefix without it; nested
            // serializers pass the full key and get their dot the same way.
            this.prefix = prefix + ".";
            this.editor = editor;
        }

        /**
         * Stores type - 1, so the tags 1 to 6 passed by write are saved as 0 to 5. The key already
         * carries the prefix.
         */
        public final void writeTypeTag(String key, int type)
        {
            key += ".vt";
            editor.putInt(key, type - 1);
        }

        @SuppressLint("NewApi")
        public void write(Bundle vals)
        {
            String allKey = prefix + "__allkeys__";
            // A null Bundle is recorded as an empty String under the key-list entry, not as a set.
            // BundleDeserializer catches the ClassCastException this causes and returns an empty
            // Bundle.
            if (vals == null) {
                editor.putString(allKey, "");
            } else {
                Set<String> keys = vals.keySet();
                // Values of types other than the six below get no value and no tag, but their keys
                // still go into the key list; the deserializer then reads a tag of -1 for them and
                // skips them.
                for (String key : keys) {
                    Object value = vals.get(key);
                    key = prefix + key;

                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (boolean)value);
                        writeTypeTag(key, 1);
                    } else if (value instanceof Integer) {
                        editor.putInt(key, (Integer)value);
                        writeTypeTag(key, 2);
                    } else if (value instanceof Long) {
                        editor.putLong(key, (long)value);
                        writeTypeTag(key, 3);
                    } else if (value instanceof Float) {
                        editor.putFloat(key, (float)value);
                        writeTypeTag(key, 4);
                    } else if (value instanceof String) {
                        editor.putString(key, (String)value);
                        writeTypeTag(key, 5);
                    } else if (value instanceof Bundle) {
                        // A nested Bundle is written with its own full key as prefix, such as
                        // "state.inner." followed by its keys, and gets its own key list.
                        Bundle b = (Bundle)value;
                        BundleSerializer bs = new BundleSerializer(key, editor);
                        bs.write(b);
                        writeTypeTag(key, 6);
                    }
                }

                // Written once per level after the loop; key names are stored without the prefix,
                // which the deserializer adds back.
                editor.putStringSet(allKey, keys);
            }
        }
    }

    /**
     * Rebuilds a Bundle written by BundleSerializer with the same prefix and preferences. Keys
     * come from the __allkeys__ set, and each value's type comes from its ".vt" tag.
     */
    public static class BundleDeserializer
    {
        public final String prefix;
        public final SharedPreferences prefs;

        public BundleDeserializer(String prefix, SharedPreferences prefs)
        {
            this.prefix = prefix + ".";
            this.prefs = prefs;
        }

        @SuppressLint("NewApi")
        public Bundle read()
        {
            String prefix = this.prefix;
            SharedPreferences prefs = this.prefs;
            Bundle results = new Bundle();
            // value type tags as written by BundleSerializer
            int[] typeTags = androidx.constraintlayout.core.parser.ValueTypeTags.upTo(6);
            String allKey = prefix + "__allkeys__";
            Set<String> allKeySet = null;
            try {
                // getStringSet throws ClassCastException when the entry is a String, as written
                // for a null Bundle; that case and a missing entry both give an empty Bundle.
                allKeySet = prefs.getStringSet(allKey, null);
            } catch (ClassCastException e) {
            }
            if (allKeySet == null) {
                return results;
            }
            String[] allKeysArray = Util.convertSetToStringArray(allKeySet);

            for (String key : allKeysArray) {
                String fullpath = prefix + key;
                // Keys ending in ".vt" are treated as tag entries and skipped.
                if (fullpath.endsWith(".vt")) continue;

                String vt = fullpath + ".vt";
                int typeTag = prefs.getInt(vt, -1);
                // A missing tag reads as -1 and is skipped, as is any tag outside typeTags, so
                // values the serializer could not store produce no entry.
                if (typeTag < 0 || typeTag >= typeTags.length) continue;

                // The case bodies follow the order of the serializer's branches: boolean, int,
                // long, float, String, nested Bundle.
                switch(androidx.constraintlayout.core.parser.ValueTypeTags.position(typeTags[typeTag])) {
                    case 0:
                        boolean boolval = prefs.getBoolean(fullpath, false);
                        results.putBoolean(key, boolval);
                        break;

                    case 1:
                        int intval = prefs.getInt(fullpath, 0);
                        results.putInt(key, intval);
                        break;

                    case 2:
                        long longval = prefs.getLong(fullpath, 0);
                        results.putLong(key, longval);
                        break;

                    case 3:
                        float floatval = prefs.getFloat(fullpath, 0f);
                        results.putFloat(key, floatval);
                        break;

                    case 4:
                        String strval = prefs.getString(fullpath, "");
                        results.putString(key, strval);
                        break;

                    case 5:
                        // A nested Bundle is read with fullpath as its prefix, matching the key
                        // the serializer used for it.
                        BundleDeserializer bd = new BundleDeserializer(fullpath, prefs);
                        Bundle subBundle = bd.read();
                        results.putBundle(key, subBundle);
                        break;
                }
            }

            return results;
        }
    }

    public static class NDFDHourlyWrapper {
        public String getRelativeHumidity() {
            try {
                // no data source; always falls back to the placeholder
                throw null;
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getWind() {
            try {
                // no data source; always falls back to the placeholder
                throw null;
            } catch (NullPointerException _e) {
                return "--";
            }
        }
    }

    /**
     * Turns one METAR report into display strings. It uses a UnitsConversion for the unit system
     * and a caller-supplied Calendar for times. Each getter catches NullPointerException, so a
     * missing report or field gives "--" (true for daylight, 0 for the weather code) instead of
     * throwing. The temperature getters treat values below -1000 as missing.
     */
    public static class MetarWrapper {
        public final BaronTextProducts.Metar.Report report;
        public final Calendar calendar;
        public final UnitsConversion units;

        public MetarWrapper(BaronTextProducts.Metar.Report report, UnitsConversion units, Calendar calendar) {
            this.report = report;
            this.units = units;
            this.calendar = calendar;
        }

        /**
         * Falls back to true when the report or its flag is missing.
         */
        public boolean getDaylight() {
            try {
                return report.daylight;
            } catch (NullPointerException _e) {
                return true;
            }
        }

        public String getDewPoint() {
            try {
                BaronTextProducts.TemperatureVal val = report.temperature;
                // A dew point below -1000 is treated as missing; other values are converted with
                // the report's temperature units.
                if (val.dew_point < -1000)
                    return "--";
                return units.getTemperature(val.dew_point, val.units, true);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        /**
         * Picks one value in order: the heat index when present and the air temperature is at
         * least 75°F, else the wind chill when present, else the air temperature. The air
         * temperature is converted to Fahrenheit only for that test: 30 C becomes 86 F and allows
         * the heat index, 20 C becomes 68 F and does not. The chosen value is then formatted from
         * val.units.
         */
        public String getFeelsLike() {
            try {
                BaronTextProducts.TemperatureVal val = report.temperature;
                float temp;
                boolean hasHeatIndex = val.heat_index > -1000;
                if (hasHeatIndex) {
                    float tempF = val.value;
                    // Only the exact strings "C" and "K" are converted; any other unit is taken as
                    // Fahrenheit for the threshold.
                    if (val.units.equals("C"))
                        tempF = tempF * 9.0f / 5.0f + 32.0f;
                    else if (val.units.equals("K"))
                        tempF = (tempF - 273.15f) * 9.0f / 5.0f + 32.0f;
                    hasHeatIndex = tempF >= 75.0f;
                }
                if (hasHeatIndex)
                    temp = val.heat_index;
                else if (val.wind_chill > -1000)
                    temp = val.wind_chill;
                else if (val.value > -1000)
                    temp = val.value;
                else
                    return "--";
                return units.getTemperature(temp, val.units, true);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getHumidity() {
            try {
                BaronTextProducts.Val val = report.relative_humidity;
                // Humidity is printed without unit conversion: 54.4 with units "%" gives "54%".
                return String.format(Locale.US, "%1$.0f%2$s", val.value, val.units);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getIssueTime() {
            try {
                // Writes the issue time into the calendar given to the constructor, so that
                // calendar's time changes on each call, and its zone decides the zone shown.
                calendar.setTime(report.issuetime);
                return timeStr(calendar, true, true);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getPressure() {
            try {
                BaronTextProducts.Val val = report.pressure;
                return units.getPressure(val.value, val.units);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getTemperature() {
            try {
                BaronTextProducts.Val val = report.temperature;
                if (val.value < -1000)
                    return "--";
                // A missing value gives "--"; otherwise the active UnitsConversion converts it and
                // appends its unit.
                return units.getTemperature(val.value, val.units, true);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getVisibility() {
            try {
                BaronTextProducts.Val val = report.visibility;
                // Visibility goes through getDistance, so metres become miles or kilometres
                // depending on the conversion in use.
                return units.getDistance(val.value, val.units);
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public String getWeather() {
            try {
                return report.weather_code.text;
            } catch (NullPointerException _e) {
                return "--";
            }
        }

        public int getWeatherCode() {
            try {
                // A missing code gives 0 without logging; unparseable text is logged before 0 is
                // returned.
                return Integer.parseInt(report.weather_code.value);
            } catch (NullPointerException _e) {
                return 0;
            } catch (NumberFormatException e) {
                Logger.eLog(TAG, e.toString(), ApplicationContextManager.getInstance().getAppContext());
                return 0;
            }
        }

        public WeatherImageLookupTable.WeatherImageIds getWeatherImages() {
            // Missing or unparseable codes reach the lookup table as 0.
            int weatherCode = getWeatherCode();
            return WeatherImageLookupTable.get(weatherCode);
        }

        public String getWind() {
            try {
                BaronTextProducts.WindVal wind = report.wind;
                // A speed of exactly 0 shows "Calm" whatever the direction.
                if (wind.speed == 0)
                    return "Calm";
                // Each compass point covers 22.5 degrees centred on its bearing, since (45 + 4 *
                // dir) / 90 is dir / 22.5 + 0.5 truncated. 10 degrees gives 85 / 90 = 0 (N), 12
                // gives 93 / 90 = 1 (NNE), and 350 gives 1445 / 90 = 16, the second N. An index
                // past 16 or below 0 lands in the IndexOutOfBoundsException catch and shows "--".
                int i = (int)((45 + 4 * wind.dir) / 90);
                return String.format("%1$s %2$s", dirNames[i], units.getSpeed(wind.speed, wind.speed_units));
            } catch (NullPointerException _e) {
                return "--";
            } catch (IndexOutOfBoundsException e) {
                return "--";
            }
        }
    }

    /**
     * Typed getters over a Gson JsonObject. Optional getters return the default for a missing key,
     * and most required getters throw IllegalArgumentException. Icon getters resolve a name either
     * to a path from SybeMexConfig or to an android.resource URI made of the package name and a
     * drawable id.
     */
    public static class Json {

        public static int getDrawableId(Context c, String name) {
            // getIdentifier returns 0 when no drawable has that name, and the URIs built below
            // then end in that 0.
            return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
        }

        public static boolean get_optional_boolean(JsonObject obj, String key, boolean default_value) {
            return obj.has(key) ?
                    obj.get(key).getAsBoolean() :
                    default_value;
        }

        public static int get_optional_color(JsonObject obj, String key, int default_value) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for text it does not recognise.
            return obj.has(key) ? Color.parseColor(obj.get(key).getAsString()) : default_value;
        }

        public static float get_optional_float(JsonObject obj, String key, float default_value) {
            return obj.has(key) ?
                    obj.get(key).getAsFloat() :
                    default_value;
        }

        /**
         * Returns null when the key is absent. Otherwise the value is first looked up as an image
         * path through SybeMexConfig; if none is found, it becomes an android.resource URI for the
         * drawable of that name.
         */
        public static String get_optional_icon_resource(Context c, JsonObject obj, String key, @Nullable String default_filename) {
            String path;
            String fileHint = null;

            // Early out if we are not supposed to render an icon
            if(obj.get(key) == null) {
                return fileHint;
            }

            path = SybeMexConfig.imagePathForFilename(obj.get(key).getAsString(), c);
            if (path != null) {
                return path;
            }

            int id;
            if (obj.has(key)) {
                id = getDrawableId(c, obj.get(key).getAsString());
            }
            else if (default_filename != null) {
                id = getDrawableId(c, default_filename);
            }
            else {
                return null;
            }
            return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + '/' + id;
        }

        public static int get_optional_int(JsonObject obj, String key, int default_value) {
            return obj.has(key) ?
                    obj.get(key).getAsInt() :
                    default_value;
        }

        /**
         * Same lookup as get_optional_icon_resource with "landscape_" put before the name: the
         * value "sun" is looked up as "landscape_sun" in both the config images and the drawables.
         */
        public static String get_optional_landscape_icon_resource(Context c, JsonObject obj, String key, @Nullable String default_filename) {
            String path;
            String fileHint = null;

            // Early out if we are not supposed to render an icon
            if(obj.get(key) == null) {
                return fileHint;
            }

            path = SybeMexConfig.imagePathForFilename("landscape_" + obj.get(key).getAsString(), c);
            if (path != null) {
                return path;
            }

            int id;
            if (obj.has(key)) {
                id = getDrawableId(c, "landscape_" + obj.get(key).getAsString());
            }
            else if (default_filename != null) {
                id = getDrawableId(c, default_filename);
            }
            else {
                return null;
            }
            return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + '/' + id;
        }

        /**
         * Puts "landscape_" before a present value; the default is returned without that prefix.
         */
        public static String get_optional_landscape_string(JsonObject obj, String key, String default_value) {
            return obj.has(key) ?
                    "landscape_" + obj.get(key).getAsString() :
                    default_value;
        }

        public static long get_optional_long(JsonObject obj, String key, long default_value) {
            return obj.has(key) ?
                    obj.get(key).getAsLong() :
                    default_value;
        }

        /**
         * Unlike the other optional getters, an explicit JSON null also gives the default here.
         */
        public static String get_optional_string(JsonObject obj, String key, String default_value) {
            return obj.has(key) && (!obj.get(key).isJsonNull()) ?
                    obj.get(key).getAsString() :
                    default_value;
        }

        /**
         * "quarter", "half" or "full" in any case select the tile size; a missing key or any other
         * text gives HALF.
         */
        public static HomeTile.TileSize get_optional_size(JsonObject obj) {
            if (obj.has("size")) {
                String size = obj.get("size").getAsString();

                if (size.equalsIgnoreCase("quarter")) {
                    return HomeTile.TileSize.QUARTER;
                } else if (size.equalsIgnoreCase("half")) {
                    return HomeTile.TileSize.HALF;
                } else if (size.equalsIgnoreCase("full")) {
                    return HomeTile.TileSize.FULL;
                } else {
                    return HomeTile.TileSize.HALF;
                }
            } else {
                return HomeTile.TileSize.HALF;
            }
        }

        /**
         * A missing key throws. "standard" and "double" match in any case, and any other text
         * gives FULL.
         */
        public static AdTileModel.AdTileSize get_required_ad_size(JsonObject obj, String key) {
            if (obj.has(key)) {
                String size = obj.get(key).getAsString();

                if (size.equalsIgnoreCase("standard")) {
                    return AdTileModel.AdTileSize.STANDARD;
                } else if (size.equalsIgnoreCase("double")) {
                    return AdTileModel.AdTileSize.DOUBLE;
                } else {
                    // full width
                    return AdTileModel.AdTileSize.FULL;
                }

            } else {
                throw new IllegalArgumentException("Missing required ad tile size: " + key);
            }
        }

        /**
         * folder is joined to the value with no separator, so folder "tiles_" and value "rain"
         * give "tiles_rain". A config image path takes precedence over a bundled drawable.
         */
        public static String get_required_icon_resource(Context c, JsonObject obj, @NoObfuscate String folder, @NoObfuscate String key) {
            String path = SybeMexConfig.imagePathForFilename(folder + obj.get(key).getAsString(), c);
            if (path != null) {
                return path;
            }
            else {
                if (obj.has(key)) {
                    int id = getDrawableId(c, folder + obj.get(key).getAsString());
                    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + '/' + id;
                } else {
                    throw new IllegalArgumentException("Missing required string: " + key);
                }
            }

        }

        /**
         * An absent key returns null instead of throwing. Otherwise a config image path wins over
         * a drawable, and an unknown drawable name yields id 0 in the URI.
         */
        public static String get_required_icon_resource(Context c, JsonObject obj, @NoObfuscate String key) {
            if(obj.get(key) == null) {
                // We won't get an icon if there is no value
                return null;
            }

            String fileHint = obj.get(key).getAsString();
            String path = SybeMexConfig.imagePathForFilename(fileHint, c);
            if (path != null) {
                return path;
            }

            int id = getDrawableId(c, fileHint);
            return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + '/' + id;
        }

        /**
         * Landscape form of the required icon lookup: an absent key returns null, and both the
         * config path and the drawable are searched under "landscape_" plus the value.
         */
        public static String get_required_landscape_icon_resource(Context c, JsonObject obj, @NoObfuscate String key) {
            if(obj.get(key) == null) {
                // We won't get an icon if there is no value
                return null;
            }

            String fileHint = "landscape_" + obj.get(key).getAsString();
            String path = SybeMexConfig.imagePathForFilename(fileHint, c);

            if (path != null) {
                return path;
            }
            else {
                if (obj.has(key)) {
                    int id = getDrawableId(c, fileHint);
                    return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + c.getPackageName() + '/' + id;
                } else {
                    throw new IllegalArgumentException("Missing required string: " + key);
                }
            }
        }

        /**
         * Throws IllegalArgumentException naming the key when it is missing.
         */
        public static String get_required_string(JsonObject obj, String key) {
            if (obj.has(key)) {
                return obj.get(key).getAsString();
            } else {
                throw new IllegalArgumentException("Missing required string: " + key);
            }
        }

        /**
         * Loads an image into v through Glide, asynchronously, trying in order: a file at path on
         * disk; an entry in the config archive under path or under the name imagePathForFilename
         * maps it to, loaded by that mapped name in either case; then a drawable named after the
         * last path segment, so "icons/sun" gives "sun". A null path leaves the view unchanged.
         */
        public static void glide_bitmap_from_filepath(String path, Context c, ImageView v) {
            if (path == null) {
                return;
            }

            final File file = new File(path);
            if (file.exists()) {
                Glide.with(c)
                        .load(file)
                        .into(v);
                return;
            }

            String transFileName = SybeMexConfig.imagePathForFilename(path, c);

            InputStream is = SybeMexConfig.inputStreamForArchivedFile(path, c);
            if (is == null) {
                is = SybeMexConfig.inputStreamForArchivedFile(transFileName, c);
            }

            if (is != null) {
                Glide.with(c)
                        .load(transFileName)
                        .into(v);
            }
            else {
                // split on "/" keeps the last segment; a path with no slash is used whole.
                String[] path_split = path.split("/");
                String filenameFragment = path_split[path_split.length - 1];
                @SuppressLint("DiscouragedApi") int resId = c.getResources().getIdentifier(filenameFragment, "drawable", c.getPackageName());
                Glide.with(c)
                    .load(resId)
                    .into(v);
            }
        }

        /**
         * Synchronous form of glide_bitmap_from_filepath with the same order of sources, except
         * that each step falls through to the next one when decoding gives null. A null path
         * returns null.
         */
        public static Bitmap load_bitmap_from_filepath(String path, Context c) {
            Bitmap bitmap = null;
            if (path == null) {
                return bitmap;
            }

            final File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (bitmap != null) return bitmap;
            }

            String transFileName = SybeMexConfig.imagePathForFilename(path, c);

            InputStream is = SybeMexConfig.inputStreamForArchivedFile(path, c);
            if (is == null) {
                Logger.iLog(TAG + " load_bitmap_from_filepath - is == null using path: " + path, c);
                is = SybeMexConfig.inputStreamForArchivedFile(transFileName, c);
            }

            if (is != null) {
                Logger.iLog(TAG + " load_bitmap_from_filepath - is not null using imagePath: " + transFileName, c);
                bitmap = BitmapFactory.decodeStream(is, null, new BitmapFactory.Options());
                if (bitmap != null) return bitmap;
            }

            String[] path_split = path.split("/");
            String filenameFragment = path_split[path_split.length - 1];
            @SuppressLint("DiscouragedApi") int resId = c.getResources().getIdentifier(filenameFragment, "drawable", c.getPackageName());
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeResource(c.getResources(), resId, options);

            return bitmap;
        }
    }

    /**
     * Immutable place record that also serves as a QueryableLocation. It is serviceable only when
     * country is exactly "US", and a null country throws from equals.
     */
    public static class SavedPlace implements QueryableLocation {
        public final String id;
        public final String name;
        public final double latitude;
        public final double longitude;
        public final String country;

        public SavedPlace(String id, String name, double latitude, double longitude, String country) {
            this.id = id;
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
            this.country = country;
        }

        public boolean isServiceableArea() {
            return country.equals("US");
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }
    }

    public interface QueryableLocation {
        String getId();
        double getLatitude();
        double getLongitude();
    }

    /**
     * Keeps one lazily created fragment per action bar tab, found by tag in android.R.id.content.
     * Unselecting detaches rather than removes, so the instance and its state are kept and
     * reselecting reattaches it instead of building a new one.
     */
    public static class TabListener<T extends Fragment> implements ActionBar.TabListener {
        public Fragment fragment;
        public final AppCompatActivity activity;
        public final String tag;
        public final Class fragmentClass;
        public final Bundle arguments;

        public TabListener(AppCompatActivity activity, String tag, Class<T> fragmentClass) {
            this(activity, tag, fragmentClass, null);
        }

        public TabListener(AppCompatActivity activity, String tag, Class<T> fragmentClass, Bundle arguments) {
            this.activity = activity;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;

            // A fragment with this tag can already exist, for example one restored by the fragment
            // manager after the activity is recreated. It is reused, and detached now so it stays
            // hidden until its tab is selected.
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment fragmentToBeHidden = fm.findFragmentByTag(tag);
            this.fragment = fragmentToBeHidden;
            if (fragmentToBeHidden != null && !fragmentToBeHidden.isDetached()) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.detach(fragment);
                ft.commit();
            }
        }


        @Override
        public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (fragment == null) {
                // Created on first selection with the stored arguments and added under the tag,
                // which is how the constructor finds it later.
                fragment = Fragment.instantiate(activity, fragmentClass.getName(), arguments);
                ft.add(android.R.id.content, fragment, tag);
            }
            else {
                ft.attach(fragment);
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (fragment != null) {
                ft.detach(fragment);
            }
        }
    }

    /**
     * Remembers a progress indicator visibility for each fragment and applies only the active
     * fragment's value to the activity's indeterminate progress bar. The activity can be set or
     * replaced later, and setActivity reapplies the active fragment's value.
     */
    public static class ProgressBarManager {
        public final HashMap visibilityMap = new HashMap();
        public AppCompatActivity activity;
        public Fragment activeFragment = null;

        public void activate(Fragment fragment)
        {
            // A fragment that never called setVisible leaves the current indicator as it is, but
            // still becomes the active one.
            final Boolean visible = (Boolean)visibilityMap.get(fragment);
            if (visible != null && activity != null) {
                activity.setProgressBarIndeterminateVisibility(visible);
            }
            activeFragment = fragment;
        }

        public void deactivate(Fragment fragment)
        {
            // Only the active fragment can deactivate; calls from other fragments are ignored, so
            // they cannot hide the active fragment's indicator.
            if (activeFragment == fragment) {
                activeFragment = null;
                if (activity != null) {
                    activity.setProgressBarIndeterminateVisibility(false);
                }
            }
        }

        public void setActivity(AppCompatActivity activity)
        {
            this.activity = activity;
            if (activeFragment != null) {
                activate(activeFragment);
            }
        }

        public void setVisible(Fragment fragment, boolean visible)
        {
            if (fragment == activeFragment) {
                if (activity != null) {
                    activity.setProgressBarIndeterminateVisibility(visible);
                }
            }
            // Stored even for an inactive fragment, so a later activate applies it.
            visibilityMap.put(fragment, visible);
        }
    }

    /**
     * Last share text composed by shareApp; static, so every caller sees the same value.
     */
    public static String shareText;

    public @interface NoObfuscate {
    }
}
