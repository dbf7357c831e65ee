/*
 * Holds one alert: its texts, its dates, a bti value, a read flag and the names of the places it
 * covers. It is built empty and filled by setters, or read from a Gson tree. The helpers turn the
 * fields into what the inbox shows: elapsed time, a place list, an expiry line and map positions.
 * The positions are found by matching the names against the user's favourite and device places.
 */
package com.sybemex.forecastsdk.models;

import com.sybemex.forecastsdk.controllers.BSDeviceManager;
import com.sybemex.forecastsdk.controllers.BSFavLocManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * An alert the alerts server sent for the user's places, as the inbox keeps it.
 */
public class BSWeatherAlert {
    private String alertId, message, code, noticeText, title;
    private Date issueDate, expireDate;
    private float bti;
    private boolean read;
    private List<String> locationNames = new ArrayList<>();

    public BSWeatherAlert() {
    }

    /** Reads what BSAlertStorageManager.AlertDataSerializer writes. */
    public BSWeatherAlert(JsonObject json, JsonDeserializationContext context) {
        // Missing or JSON-null strings become null; the title is read from the key type.
        alertId = text(json, "alertId");
        message = text(json, "message");
        code = text(json, "code");
        noticeText = text(json, "noticeText");
        title = text(json, "type");
        // A missing key hands the context null, which gives a null date.
        issueDate = context.deserialize(json.get("issueDate"), Date.class);
        expireDate = context.deserialize(json.get("expireDate"), Date.class);
        // An absent bti reads as 0 and an absent read as false. locationNames stays empty unless
        // its key holds an array.
        bti = json.has("bti") ? json.get("bti").getAsFloat() : 0;
        read = json.has("read") && json.get("read").getAsBoolean();
        if (json.has("locationNames") && json.get("locationNames").isJsonArray()) {
            for (JsonElement name : json.getAsJsonArray("locationNames")) {
                locationNames.add(name.getAsString());
            }
        }
    }

    private static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String getAlertId() { return alertId; }
    public void setAlertId(String alertId) { this.alertId = alertId; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getNoticeText() { return noticeText; }
    public void setNoticeText(String noticeText) { this.noticeText = noticeText; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Date getIssueDate() { return issueDate; }
    public void setIssueDate(Date issueDate) { this.issueDate = issueDate; }
    public Date getExpireDate() { return expireDate; }
    public void setExpireDate(Date expireDate) { this.expireDate = expireDate; }
    public float getBti() { return bti; }
    public void setBti(float bti) { this.bti = bti; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public List<String> getLocationNames() { return locationNames; }
    public void setLocationNames(List<String> locationNames) { this.locationNames = locationNames; }

    public boolean isOlderThan24Hours() {
        // A null issue date counts as old. The limit is 24 * 3600 * 1000 = 86,400,000 ms, and
        // since the test is strict, an alert issued exactly 24 hours ago is not yet older.
        return issueDate == null || System.currentTimeMillis() - issueDate.getTime() > 24 * 3600 * 1000L;
    }

    public String getLocationsListString() {
        // Joins the names with a comma and a space, for example "Home, mobile"; a null list gives
        // an empty string.
        return locationNames == null ? "" : String.join(", ", locationNames);
    }

    /** For example "5 minutes ago", "2 hours ago", "3 days ago". */
    public String getFormattedTimeAgoString() {
        if (issueDate == null) {
            return "";
        }
        // Counts whole minutes, rounded down, and a future issue date counts as 0. Traced: 59
        // minutes gives "59 minutes ago", 90 gives "1 hour ago", and 1500 gives "1 day ago".
        long minutes = Math.max(0, (System.currentTimeMillis() - issueDate.getTime()) / 60000);
        if (minutes < 60) return ago(minutes, "minute");
        if (minutes < 24 * 60) return ago(minutes / 60, "hour");
        return ago(minutes / (24 * 60), "day");
    }

    private static String ago(long count, String unit) {
        // The unit is plural unless the count is 1, so 0 gives "0 minutes ago".
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }

    /** Where the alert's places are: the user's places whose server label it names. */
    public LatLng[] getLocationPositions() {
        List<LatLng> positions = new ArrayList<>();
        List<BSAlertsLocationModel> places = new ArrayList<>(BSFavLocManager.getInstance().getLocations());
        // The device place is included only when the device manager returns it as valid and
        // enabled.
        BSDeviceLocationModel device = BSDeviceManager.getInstance().getValidAndUserEnabledDeviceLocation();
        if (device != null) places.add(device);
        for (BSAlertsLocationModel place : places) {
            // The device place's nickname is matched as "mobile"; other places match by exact
            // nickname, case included. Places whose names repeat each add a position.
            String label = place.getNickName().equals(BSDeviceLocationModel.NICKNAME) ? "mobile" : place.getNickName();
            if (locationNames != null && locationNames.contains(label)) {
                positions.add(place.getCoordinate());
            }
        }
        return positions.toArray(new LatLng[0]);
    }

    /** The expiry line shown under an alert, in HTML when asked. */
    public String getMessageText(boolean html) {
        if (expireDate == null) {
            return "";
        }
        // Formatted in US English in the default time zone: hour with no leading zero, AM/PM,
        // short month name and day, with no year.
        String time = new SimpleDateFormat("h:mm a MMM d", Locale.US).format(expireDate);
        return html ? "<b>Expires</b> " + time : "Expires " + time;
    }
}
