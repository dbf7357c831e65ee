/*
 * Keeps the weather alerts in one in-memory list and persists that list as JSON in
 * SharedPreferences. A lazily created shared instance loads the list when it is constructed.
 * Loading uses Gson with a custom deserializer, and falls back to a hand-written parser that
 * rebuilds alerts from loose key and value guesses when Gson fails or returns an alert without an
 * issue date. retrieveAlerts asks ServerApi for notices, turns each into an alert and merges it
 * into the list by alert id. Every merge, delete and test-data build ends in save, which writes
 * the whole list back under the key load reads, while a static flag makes an overlapping save
 * return without writing.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSCoreLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BSWeatherAlert;
import com.sybemex.forecastsdk.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSAlertStorageManager {
    /**
     * Shared instance handed out by getInstance. The constructor is also public, so other
     * instances can exist, and each one loads its own copy of the stored list.
     */
    private static BSAlertStorageManager sharedAlertStorageManager;

    /**
     * Static, so every instance shares it. It is set for the duration of save, so a nested or
     * overlapping save returns at once instead of writing.
     */
    private static Boolean saving = false;

    /**
     * Creates the shared instance on the first call, which triggers load, and returns the same
     * object on later calls.
     */
    public static BSAlertStorageManager getInstance() {
        if (sharedAlertStorageManager == null) {
            sharedAlertStorageManager = new BSAlertStorageManager();
        }

        return sharedAlertStorageManager;
    }

    /**
     * The list that every lookup, merge and delete works on and that save writes out whole. It
     * stays null if load returns before assigning it.
     */
    private ArrayList<BSWeatherAlert> alerts;

    /**
     * Loads at construction, so stored alerts are available as soon as the object exists, provided
     * ServerApi already has a context.
     */
    public BSAlertStorageManager() {
        this.load();
    }

    /**
     * Replaces the list with 30 generated alerts built from the favorite locations, then saves,
     * overwriting whatever was stored.
     */
    private void makeFakeAlerts() {

        ArrayList<BSWeatherAlert> alertsToAdd = new ArrayList<>();

        Context context = ServerApi.getInstance().getContext();
        ArrayList<BSLocationModel> myLocations = BSFavLocManager.getInstance().getLocations();
        BSCoreLocationModel oldLocation = myLocations.get(0);


        for (int i = 0; i < 30; i++) {
            BSWeatherAlert alert = new BSWeatherAlert();

            // The first 20 alerts get an issue date slightly before now and the last 10 get a
            // fixed, larger offset into the past, so both recent and older entries exist.
            if (i < 20) {
                int dateOffset = (int)(Math.random() * 9.0);
                alert.setIssueDate(new Date((new Date()).getTime() - dateOffset * 3600));
            } else {
                alert.setIssueDate(new Date((new Date()).getTime() - 691200000));
            }

            ArrayList<BSLocationModel> locations = new ArrayList<>(BSFavLocManager.getInstance().getLocations());
            BSCoreLocationModel firstLocation = null;
            if (locations.size() > 0) {
                firstLocation = locations.get(0);
            }

            ArrayList<String> locationNames = new ArrayList<>();
            if (firstLocation != null) {
                locationNames.add(firstLocation.getNickName());
            }

            // Location names by index: i = 3 gets the first two locations, because it is divisible
            // by 3 but not by 4 and needs more than two locations. i = 0, 4, 8 and so on get every
            // location, and other indexes get only the first.
            if ( locations.size() > 2 && (i % 3 == 0) && (i % 4 != 0)) {
                locationNames.add(locations.get(1).getNickName());
            }

            if ( i % 4 == 0) {
                for ( int j = 1; j < locations.size(); j++) {
                    locationNames.add(locations.get(j).getNickName());
                }

                Logger.eLog("!", "!", context);
            }

            alert.setLocationNames(locationNames);

            alert.setNoticeText("This is a test of the emergency broadcast system. We will make a nice long message here to make sure the text wraps as it should.");

            // Every third alert gets a bti of 0, and the rest get the index plus a half, so i = 4
            // gives 4.5.
            if (i % 3 == 0) {
                alert.setBti(0);
            } else {
                alert.setBti( i + 0.5f );
            }

            // Ids are unique per index, which updateAlertOrAdd, getAlertById and deleteAlert rely
            // on, since they match alerts by id.
            alert.setAlertId("dafsad" + String.valueOf(i));

            alertsToAdd.add(alert);
        }

        this.alerts = alertsToAdd;
        this.save();
    }

    /**
     * Rebuilds the list from the stored JSON without Gson, guessing each field from the value's
     * Java type, its shape and its key. It starts from an empty list, so any alerts loaded earlier
     * are discarded.
     */
    private void repairBrokenJson(String json) {
        this.alerts = new ArrayList<>();

        JSONArray alertsArray = null;

        // If the text is not a JSON array at all, the list is left empty.
        try {
            alertsArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (alertsArray != null) {
            for (int i = 0; i < alertsArray.length(); i++) {

                JSONObject jsonAlert = null;

                try {
                    jsonAlert = (JSONObject) alertsArray.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonAlert != null) {
                    BSWeatherAlert alert = new BSWeatherAlert();

                    // Each key of one stored alert object is classified on its own. A failure for
                    // one key is swallowed by the catch below, so only that key is lost.
                    Iterator<String> iter = jsonAlert.keys();

                    while (iter.hasNext()) {
                        String key = iter.next();

                        try {
                            Object value = jsonAlert.get(key);

                            // The only boolean the serializer writes is the read flag, so any
                            // boolean is treated as that flag.
                            if (value instanceof Boolean) {
                                alert.setRead((Boolean) value);
                            }

                            if (value instanceof Float) {
                                alert.setBti((Float) value);
                            }

                            // String checks run in a fixed order: 12-hour date, 24-hour date,
                            // hyphenated id, short code, then key-based fallbacks. A string that
                            // passes an earlier test never reaches the later ones.
                            if (value instanceof String) {
                                String string = (String)value;
                                // String.matches requires the whole string to match. The second
                                // pattern therefore only accepts a date with no trailing AM/PM
                                // marker, while the first needs a space after the seconds.
                                String issueDateMatchString = "^[a-zA-Z0-9]* [0-9]*, [0-9]* [0-9]*:[0-9]*:[0-9]* [aAmMpP]*$";
                                String issueDateMatch2String = "^[a-zA-Z0-9]* [0-9]*, [0-9]* [0-9]*:[0-9]*:[0-9]*";
                                String alertIdMatchString = "^[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*-[a-zA-Z0-9]*$";

                                if ( string.matches(issueDateMatchString)) {
                                    Date parsedDate = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.ENGLISH).parse(string);
                                    // A date goes to the expire date only under the expireDate
                                    // key. A date under any other key, such as issueDate, becomes
                                    // the issue date.
                                    if (key.equalsIgnoreCase("expireDate")) {
                                        alert.setExpireDate(parsedDate);
                                    } else {
                                        alert.setIssueDate(parsedDate);
                                    }

                    Logger.eLog("BSAlertTest", "Found Issue Date", ApplicationContextManager.getInstance().getAppContext());
                                } else if (string.matches(issueDateMatch2String)) {
                                    Date parsedDate = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH).parse(string);
                                    if (key.equalsIgnoreCase("expireDate")) {
                                        alert.setExpireDate(parsedDate);
                                    } else {
                                        alert.setIssueDate(parsedDate);
                                    }

                    Logger.eLog("BSAlertTest", "Found Issue Date", ApplicationContextManager.getInstance().getAppContext());
                                } else if (string.matches(alertIdMatchString)) {
                                    alert.setAlertId(string);

                    Logger.eLog("BSAlertTest", "Found Alert ID", ApplicationContextManager.getInstance().getAppContext());
                                } else if (string.length() <= 3) {
                                    alert.setCode(string);

                    Logger.eLog("BSAlertTest", "Found Code", ApplicationContextManager.getInstance().getAppContext());
                                } else if (key.equalsIgnoreCase("d") || key.equalsIgnoreCase("issueDate")) {
                                    DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
                                    Date date = null;
                                    try {
                                        date = dateFormat.parse(string);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    if (date != null) {
                                        alert.setIssueDate(date);
                                    }

                    Logger.eLog("BSAlertTest", "Setting Date Manually", ApplicationContextManager.getInstance().getAppContext());
                                } else if (key.equalsIgnoreCase("noticeText")) {
                                    alert.setNoticeText(string);
                                } else if (key.equalsIgnoreCase("type") || key.equalsIgnoreCase("title")) {
                                    alert.setTitle(string);
                                } else {
                                    alert.setMessage(string);

                    Logger.eLog("BSAlertTest", "Found Message", ApplicationContextManager.getInstance().getAppContext());
                                }
                            }

                            // The only array written per alert is locationNames, so any array is
                            // read as the list of location names.
                            if (value instanceof JSONArray) {
                                ArrayList<String> locationNames = new ArrayList<>();

                                JSONArray jsonLocationNames = (JSONArray)value;

                                for (int j = 0; j < jsonLocationNames.length(); j++) {
                                    String locationName = (String)jsonLocationNames.get(j);
                                    locationNames.add(locationName);
                                }

                                alert.setLocationNames(locationNames);
                            }
                        } catch (JSONException | ParseException e) {

                        }
                    }

        // Alerts without a non-empty id are dropped, since every other method finds alerts by id.
        if ((alert.getAlertId() != null) && (alert.getAlertId().length() > 0)) {
            this.alerts.add(alert);
        }

                }
            }
        }
    }

    /**
     * Removes the alert and saves right away.
     */
    public void deleteAlert(BSWeatherAlert alert) {
        this.deleteAlert(alert, true);
    }

    /**
     * Removes each alert without saving, then writes once, so a batch costs one SharedPreferences
     * commit instead of one per alert.
     */
    public void deleteAlerts(List<BSWeatherAlert> alertsToDelete) {
        for(BSWeatherAlert alert : alertsToDelete) {
            this.deleteAlert(alert, false);
        }

        this.save();
    }

    /**
     * Scans the list in order and returns the first alert whose id equals the given one. A null or
     * empty id, or no match, yields null.
     */
    public BSWeatherAlert getAlertById(String alertId) {
        if (alertId != null && !alertId.isEmpty()) {
            for ( BSWeatherAlert alert : this.alerts) {
                String idToCompare = alert.getAlertId();
                if ((idToCompare != null) && idToCompare.equals(alertId)) {
                    return alert;
                }
            }
        }
        return null;
    }

    /**
     * Reads the stored JSON and replaces the in-memory list with it.
     */
    public void load() {
        Context context = ServerApi.getInstance().getContext();
        // Without a context or preferences, this returns before assigning alerts, so the list
        // keeps its earlier value, which is null on a fresh instance.
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", 0);
        if (pref == null) {
            return;
        }

        // A missing or empty stored value means nothing has been saved yet, and gives an empty
        // list.
        String savedAlerts = pref.getString("alerts", "");
        if (savedAlerts == null || savedAlerts.isEmpty()) {
            this.alerts = new ArrayList<>();
            return;
        }

        Logger.eLog("!!!ALERTS TEST!!", savedAlerts, context);

        GsonBuilder builder = new GsonBuilder();
        // The deserializer passes each JSON object to the BSWeatherAlert constructor that takes a
        // JsonObject.
        builder.registerTypeAdapter(BSWeatherAlert.class, new BSAlertStorageManager.AlertDataDeserializer());
        Gson gson = builder.create();

        Type alertsListType = new TypeToken<ArrayList<BSWeatherAlert>>() {}.getType();
        ArrayList<BSWeatherAlert> alertsList = null;
        try {
            alertsList = gson.fromJson(savedAlerts, alertsListType);

            this.alerts = alertsList;

            // An alert without an issue date is taken as a sign that Gson did not read the stored
            // format. The whole string is then reparsed by repairBrokenJson, which replaces this
            // list.
            if (this.alerts.size() > 0) {
                for (int i = 0; i < this.alerts.size(); i++) {
                    BSWeatherAlert alert = this.alerts.get(i);
                    if (alert.getIssueDate() == null) {
                        this.repairBrokenJson(savedAlerts);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or checking the Gson result falls back to the hand-written
            // parser.
            this.repairBrokenJson(savedAlerts);
        }
    }

    /**
     * Fetches notices through ServerApi, turns each usable one into an alert and merges it into
     * the list by id, then reports success to the handler.
     */
    public void retrieveAlerts(@NonNull final CompletionHandler complete) {
        ServerApi.getInstance().retrieveAlerts(new PostCompletionHandler() {
            @Override
            public void onSuccess(JSONObject results) {
                JSONArray jsonNotices = null;

                try {
                    // A response without a notices array fails the whole call, while a single bad
                    // notice below is only skipped.
                    jsonNotices = results.getJSONArray("notices");
                } catch (Exception e) {
                    e.printStackTrace();

                    if (complete != null) {
                        complete.onFailure(new Exception("Attempting to retrieve alerts, fetching notices resulted in an exception: " + e.getMessage()));
                    }
                    return;
                }

                if (jsonNotices == null) {
                    if (complete != null) {
                        complete.onFailure(new Exception("Attempting to retrieve alerts, fetching notices resulted in null value"));
                    }
                    return;
                }

                for (int i = 0; i < jsonNotices.length(); i++) {
                    JSONObject jsonNotice = null;
                    try {
                        jsonNotice = jsonNotices.getJSONObject(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A notice needs to be an object entry with a nested alert object and an id.
                    // If any of these is missing, the notice is skipped.
                    if (jsonNotice == null) {
                        continue;
                    }

                    JSONObject jsonAlert = null;

                    try {
                        jsonAlert = jsonNotice.getJSONObject("alert");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jsonAlert == null) {
                        continue;
                    }

                    String alertId = null;
                    try {
                        alertId = jsonNotice.getString("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (alertId == null) {
                        continue;
                    }

                    // An alert already stored under this id is updated in place, so fields the
                    // server does not send, such as the read flag, keep their stored values.
                    // Otherwise a new alert is started.
                    BSWeatherAlert weatherAlert = BSAlertStorageManager.this.getAlertById(alertId);
                    if ((weatherAlert == null)) {
                        weatherAlert = new BSWeatherAlert();
                        weatherAlert.setAlertId(alertId);
                    }

                    String noticeContent = null;
                    try {
                        noticeContent = jsonNotice.getString("content");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (noticeContent != null) {
                        weatherAlert.setMessage(noticeContent);
                    }


                    String alertCode = null;

                    try {
                        alertCode = jsonAlert.getString("code");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Notices with these codes are not stored
                    if (alertCode != null && (alertCode.equalsIgnoreCase("sgmnews") || alertCode.equalsIgnoreCase("sgmtraffic") || alertCode.equalsIgnoreCase("sgmwx"))) {
                        continue;
                    }

                    // The code may be null here when the server sent none.
                    weatherAlert.setCode(alertCode);

                    try {
                        String alertTitle = jsonAlert.getString("type");
                        weatherAlert.setTitle(alertTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String issueDate = null;

                    try {
                        issueDate = jsonAlert.getString("issue_time");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (issueDate != null) {

                        // Server times are read as GMT: appending " GMT" supplies the zone that
                        // the Z pattern letter expects. Without it, a timestamp with no zone of
                        // its own would not parse against this pattern.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.ENGLISH);

                        Date date = null;

                        try {
                            date = dateFormat.parse(issueDate + " GMT");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            weatherAlert.setIssueDate(date);
                        }
                    }

                    String expireDate = null;

                    try {
                        expireDate = jsonAlert.getString("expire_time");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (expireDate != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z", Locale.ENGLISH);

                        Date date = null;

                        try {
                            date = dateFormat.parse(expireDate + " GMT");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (date != null) {
                            weatherAlert.setExpireDate(date);
                        }
                    }

                    JSONArray jsonLocations = null;
                    try {
                        jsonLocations = jsonAlert.getJSONArray("locations");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The location list is always replaced, with an empty list when the server
                    // sent none or every entry failed to read.
                    ArrayList<String> locationsList = new ArrayList<>();

                    if (jsonLocations != null) {
                        for(int j = 0; j < jsonLocations.length(); j++) {
                            String locationName = null;
                            try {
                                locationName = jsonLocations.getString(j);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (locationName != null) {
                                locationsList.add(locationName);
                            }
                        }
                    }

                    weatherAlert.setLocationNames(locationsList);


                    JSONObject jsonTemplateValues = null;
                    try {
                        jsonTemplateValues = jsonAlert.getJSONObject("template_values");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // bti and notice text are set only when template values exist. In that case a
                    // missing bti is stored as 0, overwriting any earlier value.
                    if (jsonTemplateValues != null) {

                        double bti = 0;

                        try {
                            bti = jsonTemplateValues.getDouble("bti");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        weatherAlert.setBti((float)bti);

                        String noticeText = null;
                        try {
                            noticeText = jsonTemplateValues.getString("notice_text");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (noticeText != null) {
                            weatherAlert.setNoticeText(noticeText);
                        }

                        // Falls back to the template's content field when notice_text is absent.
                        if (noticeText == null) {
                            try {
                                noticeText = jsonTemplateValues.getString("content");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (noticeText != null) {
                                weatherAlert.setNoticeText(noticeText);
                            }
                        }

                    }

                    // Each merge saves the full list, so a response with n stored notices writes
                    // preferences n times.
                    BSAlertStorageManager.this.updateAlertOrAdd(weatherAlert);
                }

                // Reached after every notice has been handled, including skipped ones, so skipped
                // notices do not turn the call into a failure.
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failures reported by ServerApi are passed through unchanged.
                complete.onFailure(throwable);
            }
        });
    }

    /**
     * Serializes the whole list with AlertDataSerializer and commits it synchronously under the
     * key load reads.
     */
    public void save() {
        // A call that arrives while the flag is set is dropped, not queued, so its changes are
        // written only by a later save.
        if (BSAlertStorageManager.saving) {
            return;
        }

        BSAlertStorageManager.saving = true;

        Context context = ServerApi.getInstance().getContext();
        SharedPreferences pref = context.getSharedPreferences("com.sybemex.bsalerts.bsalerts", 0);
        SharedPreferences.Editor prefEditor = pref.edit();

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(BSWeatherAlert.class, new BSAlertStorageManager.AlertDataSerializer());
        Gson gson = builder.setPrettyPrinting().create();

        Type alertsListType = new TypeToken<ArrayList<BSWeatherAlert>>() {}.getType();
        String alertsListJson = gson.toJson(this.alerts, alertsListType);

        prefEditor.putString("alerts", alertsListJson);
        // commit blocks until the write finishes and reports success, which is only logged. The
        // in-memory list is kept either way.
        boolean success = prefEditor.commit();

        Logger.eLog("", "Save (AlertStorageManager): " + (success ? "worked" : "failed"), context);

        BSAlertStorageManager.saving = false;
    }

    /**
     * Replaces the stored alert with the same id at its current position, or appends when no id
     * matches, then saves. An alert with a null or empty id is ignored.
     */
    public void updateAlertOrAdd(BSWeatherAlert alert) {
        String alertId = alert.getAlertId();

        if ((alertId == null) || alertId.isEmpty()) {
            return;
        }

        boolean found = false;

        for (int i = 0; i < this.alerts.size(); i++) {
            BSWeatherAlert alertToCompare = this.alerts.get(i);
            String idToCompare = alertToCompare.getAlertId();
            if ((idToCompare != null) && idToCompare.equals(alertId)) {
                // Inserting at i pushes the old entry to i + 1, and removing that keeps the new
                // alert at the old position. For example, replacing B in [A, B, C] gives [A, B',
                // B, C], then [A, B', C]. Only the first match is replaced.
                this.alerts.add(i, alert);
                this.alerts.remove(i + 1);
                found = true;
                break;
            }
        }

        if (!found) {
            this.alerts.add(alert);
        }

        this.save();
    }

    /**
     * Used by load so that each stored object is built by BSWeatherAlert itself from the
     * JsonObject and the Gson context.
     */
    public static class AlertDataDeserializer implements JsonDeserializer<BSWeatherAlert> {
        @Override
        public BSWeatherAlert deserialize(final JsonElement json, final Type type, final JsonDeserializationContext context) {
            // The cast assumes every array element is an object. Anything else throws, and load
            // then falls back to repairBrokenJson.
            JsonObject jsonAlert = (JsonObject)json;
            BSWeatherAlert alert = new BSWeatherAlert(jsonAlert, context);

            return alert;
        }
    }

    /**
     * Removes the first alert whose id equals the given alert's id, so a different object with the
     * same id also matches. The save flag controls whether the change is written now or left to
     * the caller.
     */
    public void deleteAlert(BSWeatherAlert alert, Boolean save) {
        String alertId = alert.getAlertId();
        if (alertId == null || alertId.isEmpty()) {
            return;
        }

        for (int i = 0; i < this.alerts.size(); i++) {
            BSWeatherAlert localAlert = this.alerts.get(i);
            String idToCompare = localAlert.getAlertId();
            if (idToCompare == null) {
                continue;
            }

            if (idToCompare.equals(alertId)) {
                this.alerts.remove(i);
                break;
            }
        }

        if (save) {
            this.save();
        }
    }

    /**
     * Writes each alert as a flat object whose keys are the ones repairBrokenJson maps back:
     * alertId, message, code, issueDate, expireDate, bti, read, noticeText, type and
     * locationNames.
     */
    public static class AlertDataSerializer implements JsonSerializer<BSWeatherAlert> {
        @Override
        public JsonElement serialize(final BSWeatherAlert src, final Type type, final JsonSerializationContext context) {
            // First just copy basic fields to object
            JsonObject result = new JsonObject();
            result.addProperty("alertId", src.getAlertId());
            result.addProperty("message", src.getMessage());
            result.addProperty("code", src.getCode());
            // Dates go through the Gson context, so their text form is the one Gson uses for Date,
            // not a pattern fixed here.
            result.add("issueDate", context.serialize(src.getIssueDate()));
            result.add("expireDate", context.serialize(src.getExpireDate()));
            result.addProperty("bti", src.getBti());
            result.addProperty("read", src.isRead());
            result.addProperty("noticeText", src.getNoticeText());

            // The title is stored under type, the same field name it is read from in
            // retrieveAlerts.
            result.addProperty("type", src.getTitle());

            Gson gson = new GsonBuilder()
                    .create();

            // Location names are written as a plain JSON array of strings.
            result.add("locationNames", gson.toJsonTree(src.getLocationNames(), new TypeToken<List<String>>() {}.getType()));

            return result;
        }
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes alter the stored state and
     * reach preferences on the next save.
     */
    public List<BSWeatherAlert> getAlerts() {
        return alerts;
    }

}
