/*
 * Keeps one app install's credentials for a weather-alerts web service and wraps that service's
 * HTTP calls. A subscriber operation checks for a subscription id and builds a URL signed by
 * getFullSig with the current access key and HMAC-SHA1 mac. It then queues a JSON request through
 * runRequest, and the reply string comes back through a RequestTaskListener, a static ...Result
 * adapter and a private handle... method. Most handlers pass the parsed reply to evaluateKeys,
 * which on either of two error codes regenerates keys or re-registers and then repeats the
 * original call. The shared instance holds the keys, subscription id and device token; load
 * restores them through ServerApiData and save writes them to shared preferences. Signing needs a
 * mac built by setSharedAccessKeySecret, and the subscriber calls need register to have stored a
 * subscription id.
 */
package com.sybemex.forecastsdk.controllers;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.bradanor.webapi.HostOverride;
import com.sybemex.forecastsdk.interfaces.AccessKeysCompletionHandler;
import com.sybemex.forecastsdk.interfaces.CompletionHandler;
import com.sybemex.forecastsdk.interfaces.PostCompletionHandler;
import com.sybemex.forecastsdk.models.BSAlertsLocationModel;
import com.sybemex.forecastsdk.models.BSLocationModel;
import com.sybemex.forecastsdk.models.BaseLocationModel;
import com.sybemex.forecastsdk.utils.Assert;
import com.sybemex.forecastsdk.utils.Logger;
import com.sybemex.forecastsdk.utils.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private and only getInstance calls it, so one instance exists. Code that
 * reaches it through getInstance() or the static field therefore touches the same fields as this.
 */
class ServerApi
{
    /**
     * Snapshot of the fields that survive a restart. save builds one from the manager, and load
     * turns stored JSON back into one and pushes it into the manager with loadData. The mac is not
     * part of it; loadData rebuilds it from the access key secret.
     */
    public static class ServerApiData implements Serializable
    {
        private String deviceToken;
        private String subscriptionId;
        private String appKey;
        private String sharedSecret;
        private String sharedAccessKey;
        private String sharedAccessKeySecret;
        private String velocityPublicKey;
        private String velocityPrivateKey;
        private boolean alertsActive;
        private String languageCode;

        /**
         * Copies each persisted field from the manager as it stands at this call, so the JSON that
         * save writes reflects the state at save time.
         */
        public ServerApiData(ServerApi inManager)
        {
            Assert.assertTrue("ServerApiData initialized with a null manager.", inManager != null);
            deviceToken = inManager.deviceToken;
            subscriptionId = inManager.subscriptionId;
            appKey = inManager.appKey;
            sharedSecret = inManager.sharedSecret;
            sharedAccessKey = inManager.sharedAccessKey;
            sharedAccessKeySecret = inManager.sharedAccessKeySecret;
            velocityPublicKey = inManager.velocityPublicKey;
            velocityPrivateKey = inManager.velocityPrivateKey;
            alertsActive = inManager.alertsActive;
            languageCode = inManager.languageCode;
        }

        /**
         * Built by ServerApiDataDeserializer during load. The context argument is only checked and
         * never read, and the manager supplies the language fallback below.
         */
        public ServerApiData(JsonObject json, JsonDeserializationContext context, ServerApi manager)
        {
            Assert.assertTrue("NotificationManagerData initialized with a null json object.", json != null);
            Assert.assertTrue("NotificationManagerData initialized with a null context.", context != null);
            Assert.assertTrue("NotificationManagerData initialized with a null manager.", manager != null);

            // Each of the first six fields reads its full name first, which is what
            // ServerApiDataSerializer writes, and falls back to a one-letter key. When neither key
            // exists the field stays null.
            JsonElement deviceObject = json.get("deviceToken");
            if (deviceObject != null)
            {
                this.deviceToken = deviceObject.getAsString();
            }
            else
            {
                deviceObject = json.get("b");
                if (deviceObject != null)
                {
                    this.deviceToken = deviceObject.getAsString();
                }
            }

            JsonElement subIdObject = json.get("subscriptionId");
            if (subIdObject != null)
            {
                this.subscriptionId = subIdObject.getAsString();
            }
            else
            {
                subIdObject = json.get("c");
                if (subIdObject != null)
                {
                    this.subscriptionId = subIdObject.getAsString();
                }
            }

            JsonElement appKeyObject = json.get("appKey");
            if (appKeyObject != null)
            {
                this.appKey = appKeyObject.getAsString();
            }
            else
            {
                appKeyObject = json.get("d");
                if (appKeyObject != null)
                {
                    this.appKey = appKeyObject.getAsString();
                }
            }

            JsonElement sharedSecretObject = json.get("sharedSecret");
            if (sharedSecretObject != null)
            {
                this.sharedSecret = sharedSecretObject.getAsString();
            }
            else
            {
                sharedSecretObject = json.get("e");
                if (sharedSecretObject != null)
                {
                    this.sharedSecret = sharedSecretObject.getAsString();
                }
            }

            JsonElement sharedAccessKeyObject = json.get("sharedAccessKey");
            if (sharedAccessKeyObject != null)
            {
                this.sharedAccessKey = sharedAccessKeyObject.getAsString();
            }
            else
            {
                sharedAccessKeyObject = json.get("f");
                if (sharedAccessKeyObject != null)
                {
                    this.sharedAccessKey = sharedAccessKeyObject.getAsString();
                }
            }

            JsonElement sharedAccessKeySecretObject = json.get("sharedAccessKeySecret");
            if (sharedAccessKeySecretObject != null)
            {
                this.sharedAccessKeySecret = sharedAccessKeySecretObject.getAsString();
            }
            else
            {
                sharedAccessKeySecretObject = json.get("g");
                if (sharedAccessKeySecretObject != null)
                {
                    this.sharedAccessKeySecret = sharedAccessKeySecretObject.getAsString();
                }
            }

            // The two velocity keys have no one-letter fallback, so only their full names restore
            // them.
            JsonElement velocityObject = json.get("velocityPublicKey");
            if (velocityObject != null)
            {
                this.velocityPublicKey = velocityObject.getAsString();
            }

            velocityObject = json.get("velocityPrivateKey");
            if (velocityObject != null)
            {
                this.velocityPrivateKey = velocityObject.getAsString();
            }

            JsonElement languageObject = json.get("languageCode");
            if (languageObject != null) {
                this.languageCode = languageObject.getAsString();
            }
            if (languageCode == null || languageCode.length() == 0)
            {
                languageCode = manager.languageCode;
            }
            String deviceLang = Util.getLanguageCodeFromDevice();
            this.languageCode = deviceLang;
            Logger.iLog("BSCombo! ServerApi", "Deserial language is: " + languageCode, ApplicationContextManager.getInstance().getAppContext());

            // The stored flag is named loggedIn but lands in alertsActive. With neither loggedIn
            // nor i present, alertsActive keeps its primitive default of false.
            JsonElement loggedInObject = json.get("loggedIn");
            if (loggedInObject != null)
            {
                this.alertsActive = loggedInObject.getAsBoolean();
            }
            else
            {
                loggedInObject = json.get("i");
                if (loggedInObject != null)
                {
                    this.alertsActive = loggedInObject.getAsBoolean();
                }
            }
        }

        /**
         * Pushes the snapshot into a manager. Fields go through the manager's setters, so setting
         * the access key secret also rebuilds the signing mac. The two velocity setters forward
         * the pair to SDKConfiguration once both values are non-null.
         */
        public void loadData(ServerApi manager)
        {
            Assert.assertTrue("ServerApiData loading manager with a null manager.", manager != null);

            // A device token the manager already holds, such as one set by setDeviceToken or a
            // Firebase fetch before load ran, is kept instead of the stored one.
            if (manager.deviceToken == null)
            {
                manager.deviceToken = this.deviceToken;
            }

            manager.alertsActive = this.alertsActive;
            manager.languageCode = this.languageCode;
            manager.setSubscriptionId(this.subscriptionId);
            manager.setAppKey(this.appKey);

            // The key setters and the velocity setters sit in separate try blocks. An exception
            // while setting the alert keys is printed, and the velocity keys are still applied.
            try {
                Logger.iLog("BSCombo! ServerApi", "ServerApi shared access key secret: " + (sharedAccessKeySecret != null ? "set" : "null"), ApplicationContextManager.getInstance().getAppContext());
                manager.setSharedSecret(this.sharedSecret);
                manager.setSharedAccessKey(this.sharedAccessKey);
                manager.setSharedAccessKeySecret(this.sharedAccessKeySecret);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            try {
                // The public key goes first, so setVelocityPrivateKey sees both values and
                // forwards the pair to SDKConfiguration when neither is null.
                manager.setVelocityPublicKey(this.velocityPublicKey);
                manager.setVelocityPrivateKey(this.velocityPrivateKey);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each persisted field under its full name, which is the first name the JSON
     * constructor of ServerApiData looks for. alertsActive is written as loggedIn.
     */
    public static class ServerApiDataSerializer implements JsonSerializer<ServerApiData>
    {
        @Override
        public JsonElement serialize(ServerApiData data, Type typeOfSrc, JsonSerializationContext context)
        {
            Assert.assertNotNull("ServerApiDataSerializer asked to serialize null data.", data);
            Assert.assertNotNull("ServerApiDataSerializer asked to serialize data with a null context.", context);

            JsonObject json = new JsonObject();
            json.addProperty("deviceToken", data.deviceToken);
            json.addProperty("subscriptionId", data.subscriptionId);
            json.addProperty("appKey", data.appKey);
            json.addProperty("sharedSecret", data.sharedSecret);
            json.addProperty("sharedAccessKey", data.sharedAccessKey);
            json.addProperty("sharedAccessKeySecret", data.sharedAccessKeySecret);
            json.addProperty("languageCode", data.languageCode);
            json.addProperty("loggedIn", data.alertsActive);
            json.addProperty("velocityPublicKey", data.velocityPublicKey);
            json.addProperty("velocityPrivateKey", data.velocityPrivateKey);
            return json;
        }
    }

    /**
     * As an inner class its constructor can call the enclosing instance's getContext. The manager
     * it holds is passed to ServerApiData for the language fallback.
     */
    public class ServerApiDataDeserializer implements JsonDeserializer<ServerApiData>
    {
        private final ServerApi manager;

        public ServerApiDataDeserializer(ServerApi manager)
        {
            Logger.iLog("BSCombo!", "ServerApiDataDeserializer (ServerApi manager) = " + manager, getContext());
            Assert.assertNotNull("ServerApiDataDeserializer initialized with a null manager.", manager);

            this.manager = manager;
            Logger.iLog("BSCombo!", "this.manager = manager;", getContext());
        }

        public ServerApiData deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
        {
            // The stored JSON is expected to be an object. The cast exposes its named properties
            // to the ServerApiData constructor.
            JsonObject jsonObject = (JsonObject)json;
            ServerApiData ret = new ServerApiData(jsonObject, context, this.manager);
            return ret;
        }
    }

    /**
     * evaluateKeys calls exactly one of these per reply. actionWasRequired follows regenerated
     * keys or a re-registration, noActionRequired gets the reply when neither key error was found,
     * and onFailure means the recovery step failed.
     */
    public interface EvaluateKeyCompletionHandler {
        void actionWasRequired();
        void noActionRequired(JSONObject result);
        void onFailure(Throwable exception);
    }

    /**
     * runRequest maps each constant to the matching Volley method, and GET is also its fallback.
     */
    public enum RequestMethodType {
        POST,
        PUT,
        DELETE,
        GET
    }

    /**
     * Receives the raw response body, the body of an HTTP error response, or null when an error
     * carried no body.
     */
    public interface RequestTaskListener
    {
        void requestCompleted(String result);
    }

    private static final String kLogTag = "BSCombo! ServerApi";

    private final static String TAG = "Server";
    /**
     * A random 32-character hex string: a UUID with its four dashes removed, created once per
     * process when the class loads. appId returns it as the context value for key provisioning, so
     * each app launch sends a different one.
     */
    private static final String uuid = UUID.randomUUID().toString().replaceAll("-", "");
    /**
     * Created once in the constructor; every request this class sends goes through it.
     */
    private final RequestQueue requestQueue;
    private static ServerApi sharedNotificationManger = null;
    /**
     * The two error_code values evaluateKeys watches: this one drives accessKeyPurged and the next
     * drives accessKeyMismatch.
     */
    private final static long kINVALID_ACCESS_KEY_ERROR_CODE = 800103;
    private final static long MISMATCH_ACCESS_KEY_ERROR_CODE = 403101;

    /**
     * Set true by a successful activate and false by a successful deactivate, each followed by
     * save. While it is true, registerAndActivate reports success without sending anything.
     */
    private Boolean alertsActive = false;

    /**
     * Push delivery token sent as delivery_token. It is filled from Firebase by handleFMToken or
     * from setDeviceToken.
     */
    private String deviceToken;
    /**
     * Restored by load and persisted by save. register sends the device's language instead, and
     * updateNewLanguageCode sends its argument.
     */
    private String languageCode;
    /**
     * Subscriber id taken from the register reply. Most subscriber calls fail early while it is
     * null or empty, and isRegistered only checks it for null.
     */
    private String subscriptionId;
    private String appKey;
    /**
     * App secret posted as open_shared_key_secret when provisioning access keys. usingAlerts
     * reports alerts as enabled only when it is non-empty.
     */
    private String sharedSecret;

    /**
     * Access key placed in every alerts URL path and in the signed string. register provisions one
     * first when it is null.
     */
    private String sharedAccessKey;
    /**
     * Secret from which setSharedAccessKeySecret builds mac. The raw value is kept so save can
     * persist it.
     */
    private String sharedAccessKeySecret;
    /**
     * Passed on to SDKConfiguration together with velocityPrivateKey; usingVelocity needs both to
     * be set.
     */
    private String velocityPublicKey;
    private String velocityPrivateKey;
    /**
     * HMAC-SHA1 instance keyed with sharedAccessKeySecret, used by getFullSig and getLocationsSig.
     * Until it is built those methods throw NullPointerException. The calling methods catch that
     * and report onFailure, while ping just returns.
     */
    private Mac mac;

    /**
     * {appkey} is replaced with appKey to form the v1 provisioning endpoint.
     */
    private final String authUrl = "https://api.velocityweather.com/v1/{appkey}/sharedkey";
    /**
     * Base of the v2 subscriber endpoints; the access key and the resource path are appended to
     * it.
     */
    private final String secureAlertsUrl = "https://alerts-v2.velocityweather.com/v2/";

    /**
     * Volley's HurlStack takes HostOverride::rewrite as its URL rewriter, so each request URL
     * passes through it before a connection opens.
     */
    private ServerApi()
    {
        mac = null;
        requestQueue = Volley.newRequestQueue(ApplicationContextManager.getInstance().getAppContext(), new HurlStack(HostOverride::rewrite));
    }

    /**
     * Returns true only for error_code 403101 while key regeneration is allowed. With regeneration
     * disabled, the same code calls purgeAccessKey on the registered handler, if any, and returns
     * false. evaluateKeys then finds no action needed, and the error reply reaches the caller's
     * noActionRequired.
     */
    private boolean accessKeyMismatch(JSONObject jsonResult)
    {
        if (jsonResult != null)
        {
            long code = -1;

            try
            {
                // A reply without error_code throws here and leaves code at -1, which matches
                // neither constant. getLong also converts a numeric string, so "403101" still
                // matches.
                code = jsonResult.getLong("error_code");
            }
            catch (JSONException ignored) {}

            if (code == MISMATCH_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == false)
            {
                return true;
            }
            else if (code == MISMATCH_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == true) {
                if (BaronForecast.purgedKeyHandler != null)
                {
                    BaronForecast.purgedKeyHandler.purgeAccessKey();
                }
            }
        }
        return false;
    }

    /**
     * Same test as accessKeyMismatch but for error_code 800103. A true result sends evaluateKeys
     * down the key-regeneration path instead of re-registration.
     */
    private boolean accessKeyPurged(JSONObject jsonResult)
    {
        if (jsonResult != null)
        {
            long code = -1;

            try
            {
                code = jsonResult.getLong("error_code");
            }
            catch (JSONException ignored) {}

            if (code == kINVALID_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == false)
            {
                return true;
            }
            else if (code == kINVALID_ACCESS_KEY_ERROR_CODE && BaronForecast.disableAccessKeyRegenerate == true)
            {
                if (BaronForecast.purgedKeyHandler != null) {
                    BaronForecast.purgedKeyHandler.purgeAccessKey();
                }
            }
        }
        return false;
    }

    /**
     * Checks a parsed reply for the two key errors. Purged keys are checked first and lead to
     * generateAndUpdateNewAccessKeys; a mismatch leads to reRegisterForAlerts with the stored
     * device token. Either way the caller's actionWasRequired then repeats the original request
     * under the new state. A recovery failure is wrapped with errorHeader in its message, for
     * example "Attempting to register. generating new keys resulted in exception: ...".
     */
    private void evaluateKeys(JSONObject result, final String errorHeader, @NonNull final EvaluateKeyCompletionHandler complete)
    {
        if (this.accessKeyPurged(result))
        {
            this.generateAndUpdateNewAccessKeys(new CompletionHandler()
            {
                @Override
                public void onSuccess()
                {
                    complete.actionWasRequired();
                }

                @Override
                public void onFailure(Throwable exception) {
                    complete.onFailure(new Exception("Attempting to " + errorHeader + ". generating new keys resulted in exception: " + exception.getMessage()));
                }
            });
            return;
        }

        if (this.accessKeyMismatch(result))
        {
            this.reRegisterForAlerts(deviceToken, new CompletionHandler()
            {
                @Override
                public void onSuccess()
                {
                    complete.actionWasRequired();
                }

                @Override
                public void onFailure(Throwable exception) {
                    complete.onFailure(new Exception("Attempting to " + errorHeader + ", reregistering alerts resulted in exception: " + exception.getMessage()));
                }
            });
            return;
        }

        // A null result also ends here, since both checks return false for null.
        complete.noActionRequired(result);
    }

    // ------------ Completion handlers that evaluate network results and send results out.---------

    private void handleActivate(final PostCompletionHandler complete, String result)
    {
        // A null reply or a body that isn't JSON fails at once. A key error has activate called
        // again after recovery. Otherwise the reply must contain a subscriber member; get throws
        // when it is missing, and that becomes onFailure.
        if (result == null)
        {
            complete.onFailure(new Exception("Attempting to activate subscriber, server return was null."));
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: " + e.getMessage()));
            return;
        }

        // finalJson is the same object evaluateKeys passes back as result. The copy is needed
        // because json is reassigned in the try block and so can't be captured by the anonymous
        // class.
        final JSONObject finalJson = json;
        this.evaluateKeys(json, "activating subscriber", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                // After new keys or a new registration, activate runs from the start again,
                // including the subscription id check and a fresh signature.
                ServerApi.this.activate(complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                Object subscriber = null;

                try {
                    subscriber = finalJson.get("subscriber");
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(new Exception("Attempting to activate subscriber, fetching subscriber caused an exception: " + e.getMessage()));
                    return;
                }

                if (subscriber != null)
                {
                    // The active flag is saved before onSuccess, so the state survives a restart
                    // whatever the caller does next.
                    ServerApi.this.alertsActive = true;
                    ServerApi.this.save();
                    complete.onSuccess(result);
                }
                else
                {
                    complete.onFailure(new Exception("Attempting to activate subscriber resulted in a null json or subscriber wasn't found"));
                }
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * On a reply without key errors, alertsActive is cleared and saved before onSuccess. A key
     * error has deactivate called again after recovery.
     */
    private void handleDeactivate(final PostCompletionHandler complete, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Deactivating a subscriber resulted in a null server result."));
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.evaluateKeys(json, "deactivate a subscriber", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.deactivate(complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                ServerApi.this.alertsActive = false;
                ServerApi.this.save();
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * locationId is carried into the retry, so the repeated delete targets the same location after
     * keys are regenerated or the subscriber re-registers.
     */
    private void handleDeleteLocation(final PostCompletionHandler complete, final String locationId, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Attempting to delete a location resulted in a null server return."));
            return;
        }

        JSONObject json = null;
        try
        {
            json = new JSONObject(result);
        } catch (JSONException e)
        {
            e.printStackTrace();
            complete.onFailure(new Exception("Attempting to delete a location resulted in a json exception.", e));
            return;
        }

        this.evaluateKeys(json, "delete location", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.deleteLocation(locationId, complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * A failed Firebase task goes to onFailure. If reading the result throws, the error is logged
     * and onSuccess still runs with the old deviceToken.
     */
    private void handleFMToken(final CompletionHandler completionHandler, Task<String> task)
    {
        if (!task.isSuccessful()) {
            completionHandler.onFailure(task.getException() != null ? task.getException() : new Exception("No FCM token"));
            return;
        } else {
            // Get new FCM registration token
            try {
                String token = task.getResult();
                deviceToken = token;
            } catch (Exception ex) {
                Logger.eLog(kLogTag, "getFMToken produced an exception: " + ex.getLocalizedMessage(), getContext());
            }
        }

        completionHandler.onSuccess();
    }

    /**
     * The parsed reply is passed on whole, without reading any field of it. A key error repeats
     * getSubscriptionTypes after recovery.
     */
    private void handleSubscriptionTypes(final PostCompletionHandler complete, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Fetching subscriptions for the active location resulted in a null server result."));
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Fetching subscriptions for the active location resulted in json exception.", e));
            return;
        }

        this.evaluateKeys(json, "get subscriptions", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.getSubscriptionTypes(complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Same flow as handleSubscriptionTypes, but the retry repeats getSubscriptions for the same
     * location model.
     */
    private void handleGetSubscriptions(final PostCompletionHandler complete, final BSAlertsLocationModel location, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Fetching subscriptions for the active location resulted in a null server result."));
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Fetching subscriptions for the active location resulted in json exception.", e));
            return;
        }

        this.evaluateKeys(json, "get subscriptions", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.getSubscriptions(location, complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Its own failures are reported as java.lang.Error rather than Exception; onFailure accepts
     * any Throwable. A key error repeats initLocation for the same model.
     */
    private void handleInitLocation(final PostCompletionHandler complete, final BSAlertsLocationModel location, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Error("NotificationManager: Initialize location returned NULL result."));
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Error("NotificationManager: Initialize location conversion to json threw exception: " + e.getLocalizedMessage()));
            return;
        }

        this.evaluateKeys(json, "init location", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void actionWasRequired()
            {
                ServerApi.this.initLocation(location, complete);
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Ping has no completion handler. A null or unparseable reply is dropped, and only a purged
     * key is acted on.
     */
    private void handlePing(final HashMap parameters, String result)
    {
        if (result == null)
        {
            return;
        }

        JSONObject  json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only the purged-key code is handled here, not a mismatch. Once new keys are in place,
        // the same parameter map is pinged again.
        if (this.accessKeyPurged(json))
        {
            this.generateAndUpdateNewAccessKeys(new CompletionHandler()
            {
                @Override
                public void onSuccess() {
                    ServerApi.this.ping(parameters);
                }

                @Override
                public void onFailure(Throwable exception) {
                    return;
                }
            });
        }
    }


    /**
     * Static, so it writes the keys into the shared instance from getInstance. The reply must
     * parse as JSON with key and secret members; a missing member makes get throw and ends in
     * onFailure before anything is stored.
     */
    private static void handleProvisionKeys(final CompletionHandler complete, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Provisioning Keys resulted in null result from server."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e)
        {
            e.printStackTrace();
            complete.onFailure(new Exception("Provisioning Keys server result, conversion to json generated exception: " + e.getMessage()));
            return;
        }

        String key = null;
        try {
            key = (String)json.get("key");
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Provisioning Keys server result, fetching key generated exception: " + e.getMessage()));
            return;
        }

        String secret = null;

        try {
            secret = (String)json.get("secret");
        } catch (JSONException e)
        {
            complete.onFailure(new Exception("Provisioning Keys server result, fetching secret generated exception: " + e.getMessage()));
            return;
        }

        try {
            // The key is assigned directly while the secret goes through its setter so the mac is
            // rebuilt. save then persists the pair.
            ServerApi.getInstance().sharedAccessKey = key;
            ServerApi.getInstance().setSharedAccessKeySecret(secret);
        }catch (Exception e)
        {
            complete.onFailure(new Exception("Provisioning Keys server result, setting shared access keys generated exception: " + e.getMessage()));
        }

        ServerApi.getInstance().save();

        complete.onSuccess();
    }

    /**
     * Hands a freshly provisioned pair to the caller without storing it, so
     * generateAndUpdateNewAccessKeys can get the server to accept the swap first. A missing key or
     * secret member is logged and passed on as null. Only a null reply or an unparseable body
     * reaches onFailure.
     */
    private void handleProvisionKeysWithoutSetting(final AccessKeysCompletionHandler complete, String result)
    {
        if (result == null)
        {
            Logger.iLog(kLogTag, "Provisioning keys failed due to null result", getContext());
            complete.onFailure(new Exception("Provisioning keys failed due to null result"));
            return;
        }

        JSONObject json = null;

        try
        {
            json = new JSONObject(result);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (json != null)
        {
            String key = null;
            try
            {
                key = (String) json.get("key");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String secret = null;

            try {
                secret = (String) json.get("secret");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            complete.onSuccess(key, secret);
        }
        else
        {
            Logger.iLog(kLogTag, "Provisioning Keys failed due to null json in result", getContext());
            complete.onFailure(new Exception("Provisioning Keys failed due to null json in result"));
        }
    }

    /**
     * Apart from key errors, which repeat register with the same token, the reply must hold a
     * subscriber object with subscriber_id and a locations array. Any of these missing ends in
     * onFailure. If only locations is missing, subscriptionId has already been set by then.
     */
    private void handleRegister(final CompletionHandler complete, final String deviceToken, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Attempt to register resulted in null result from server."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Attempt to register, converting result from server resulted in exception: " + e.getMessage()));
            return;
        }

        this.evaluateKeys(json, "register", new EvaluateKeyCompletionHandler() {
            @Override
            public void actionWasRequired() {
                ServerApi.this.register(deviceToken, complete);
            }

            @Override
            public void noActionRequired(JSONObject result) {
                JSONObject subscriber = null;
                try {
                    // subscriber must be a JSON object; a missing member or another type throws,
                    // which ends in onFailure.
                    subscriber = result.getJSONObject("subscriber");
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(new Exception("Attempt to register resulted in exception with subscription hash.", e));
                    return;
                }

                if (subscriber == null) {
                    complete.onFailure(new Exception("Attempt to register resulted in null subscription hash."));
                    return;
                }

                try {
                    // The cast expects subscriber_id to be a string. The id is kept on this
                    // instance and persisted by the save calls below.
                    ServerApi.this.subscriptionId = (String) subscriber.get("subscriber_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(new Exception("Attempt to register resulted in null subscriber id."));
                    return;
                }

                JSONArray locations = null;
                try {
                    locations = subscriber.getJSONArray("locations");
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(new Exception("Attempt to register resulted in null locations."));
                    return;
                }

                if (locations != null) {
                    // Each server location's label is passed to getLocationForName. When a model
                    // comes back, its uuid is set to that entry's location_id; for example, label
                    // Home with location_id L1 gives the returned model uuid L1. An entry that is
                    // not a JSON object is skipped.
                    for (int i = 0; i < locations.length(); i++) {
                        JSONObject location = null;
                        try {
                            location = locations.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        String name = null;
                        try {
                            name = (String) location.get("label");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        BaseLocationModel model = BSFavLocManager.getInstance().getLocationForName(name);
                        if (model != null) {
                            try {
                                model.setUuid((String) location.get("location_id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Both managers are saved before onSuccess, so the uuids and the subscriber id
                // survive a restart.
                BSFavLocManager.getInstance().save();
                ServerApi.getInstance().save();

                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * A key error repeats retrieveAlerts after recovery; otherwise the parsed reply is passed on
     * unchanged.
     */
    private void handleRetrieveAlerts(final PostCompletionHandler complete, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Retrieving Alerts resulted in null from server."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Retrieving Alerts resulted in json exception from server."));
            return;
        }

        this.evaluateKeys(json, "retrieve alerts", new EvaluateKeyCompletionHandler() {
            @Override
            public void actionWasRequired() {
                ServerApi.this.retrieveAlerts(complete);
            }

            @Override
            public void noActionRequired(JSONObject result) {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * A key error repeats retrieveLocations after recovery; otherwise the parsed reply is passed
     * on unchanged.
     */
    private void handleRetrieveLocations(final PostCompletionHandler complete, String result)
    {
        if (result == null)
        {
            Logger.iLog("BSCombo!", "server API onPostExecute failure. Result null", getContext());
            complete.onFailure(new Exception("Retrieving Locations resulted in null from server."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Retrieving Locations resulted in json exception from server."));
            return;
        }

        this.evaluateKeys(json, "retrieve locations", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.retrieveLocations(complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * A null listener means the result is dropped.
     */
    private static void handleRunRequest(final RequestTaskListener listener, String result)
    {
        if (listener != null)
        {
            listener.requestCompleted(result);
        }
    }

    /**
     * Volley routes HTTP errors here rather than to the success listener. The error body goes to
     * the listener like a reply, so an error_code in it reaches evaluateKeys; with no body the
     * listener gets null, which every handler reports as a failure.
     */
    private static void handleRunRequestError(final RequestTaskListener listener, VolleyError error)
    {
        if (listener != null)
        {
            listener.requestCompleted(error.networkResponse != null && error.networkResponse.data != null ? new String(error.networkResponse.data) : null);
        }
    }

    /**
     * Search replies skip evaluateKeys. An error body that parses as JSON reaches onSuccess like
     * any other reply, and no key recovery or retry happens.
     */
    private void handleSearchLocations(final PostCompletionHandler complete, String result)
    {
        Logger.eLog("RESP: ", result, getContext());

        if (result == null)
        {
            complete.onFailure(new Exception("Search locations returned a null result"));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Search locations server result conversion to json generated an exception: " + e.getMessage()));
            return;
        }

        complete.onSuccess(json);
    }

    /**
     * A key error repeats updateLocation for the same model; otherwise the parsed reply is passed
     * on.
     */
    private void handleUpdateLocation(final PostCompletionHandler complete, final BSAlertsLocationModel location, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Update location resulted in null from server."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Update location resulted in json exception from server.", e));
            return;
        }

        this.evaluateKeys(json, "update a location", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.updateLocation(location, complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Success carries no data, because onSuccess is called without the reply. A key error repeats
     * the update with the same token.
     */
    private void handleUpdateNewDeviceToken(final CompletionHandler complete, final String deviceToken, String result)
    {
        if (result == null)
        {
            complete.onFailure(new Exception("Attempting to update device token resulted in a null return."));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Attempting to update device token, json did not contain subscriber"));
            return;
        }

        this.evaluateKeys(json, "update device token", new EvaluateKeyCompletionHandler() {
            @Override
            public void actionWasRequired() {
                ServerApi.this.updateNewDeviceToken(deviceToken, complete);
            }

            @Override
            public void noActionRequired(JSONObject result) {
                complete.onSuccess();
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * A key error repeats updateSubscriptions for the same model; otherwise the parsed reply is
     * passed on.
     */
    private void handleUpdateSubscriptions(final PostCompletionHandler complete, final BSAlertsLocationModel location, String result)
    {
        if (result == null)
        {
            Logger.iLog(kLogTag, "Subscription update failed due to null result", getContext());
            complete.onFailure(new Exception("Subscription update failed due to null result from server"));
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            complete.onFailure(new Exception("Subscription update failed due to json exception", e));
            return;
        }

        this.evaluateKeys(json, "update subscriptions", new EvaluateKeyCompletionHandler()
        {
            @Override
            public void actionWasRequired()
            {
                ServerApi.this.updateSubscriptions(location, complete);
            }

            @Override
            public void noActionRequired(JSONObject result)
            {
                complete.onSuccess(result);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    // ------------ Static calling methods -------------------

    public static void activateResult(ServerApi serverApi, PostCompletionHandler complete, String result) { serverApi.handleActivate(complete, result); }
    /**
     * Each adapter forwards a listener's result to the matching private handler on the instance
     * passed in. That instance is the one that issued the request, captured as ServerApi.this in
     * the listener.
     */
    public static void deactivateResult(ServerApi serverApi, PostCompletionHandler complete, String result) { serverApi.handleDeactivate(complete, result); }
    public static void deleteLocationResult(ServerApi serverApi, PostCompletionHandler complete, String locationId, String result) { serverApi.handleDeleteLocation(complete, locationId, result); }
    public static void getFMTokenResult(ServerApi manager, final CompletionHandler completionHandler, Task<String> resultTask) { manager.handleFMToken(completionHandler, resultTask); }
    public static void getSubscriptionTypesResult(ServerApi serverApi, PostCompletionHandler complete, String result) { serverApi.handleSubscriptionTypes(complete, result); }
    public static void getSubscriptionsResult(ServerApi serverApi, PostCompletionHandler complete, final BSAlertsLocationModel location, String result) { serverApi.handleGetSubscriptions(complete, location, result); }
    public static void initLocationResult(ServerApi serverApi, PostCompletionHandler complete, final BSAlertsLocationModel location, String result) { serverApi.handleInitLocation(complete, location, result); }
    public static void pingResult(ServerApi serverApi, final HashMap parameters, String result) { serverApi.handlePing(parameters, result); }
    /**
     * Takes no instance parameter, because handleProvisionKeys is static and reaches the shared
     * instance itself.
     */
    public static void provisionAccessKeysResult(final CompletionHandler complete, String result) { ServerApi.handleProvisionKeys(complete, result); }
    public static void provisionAccessKeysWithoutSettingResult(ServerApi manager, final AccessKeysCompletionHandler complete, String result) { manager.handleProvisionKeysWithoutSetting(complete, result); }
    public static void registerResult(ServerApi manager, final CompletionHandler complete, final String deviceToken, String result) { manager.handleRegister(complete, deviceToken, result); }
    public static void retrieveAlertsResult(ServerApi manager, final PostCompletionHandler complete, String result) { manager.handleRetrieveAlerts(complete, result); }
    public static void retrieveLocationsResult(ServerApi manager, final PostCompletionHandler complete, String result) {manager.handleRetrieveLocations(complete, result); }
    /**
     * Volley's two callbacks both end in RequestTaskListener.requestCompleted, so handlers see
     * successes and HTTP errors through one string argument.
     */
    public static void runRequestError(final RequestTaskListener listener, VolleyError error) { ServerApi.handleRunRequestError(listener, error); }
    public static void runRequestSuccess(final RequestTaskListener listener, String result) { handleRunRequest(listener, result); }
    public static void searchLocationsResult(ServerApi manager, final PostCompletionHandler complete, String result) { manager.handleSearchLocations(complete, result); }
    public static void updateLocationResult(ServerApi serverApi, PostCompletionHandler complete, final BSAlertsLocationModel location, String result) { serverApi.handleUpdateLocation(complete, location, result); }
    public static void updateNewDeviceTokenResult(ServerApi manager, final CompletionHandler complete, final String deviceToken, String result) { manager.handleUpdateNewDeviceToken(complete, deviceToken, result); }
    public static void updateSubscriptionsResult(ServerApi serverApi, PostCompletionHandler complete, final BSAlertsLocationModel location, String result) { serverApi.handleUpdateSubscriptions(complete, location, result); }

    // ------- Internal control methods ---------

    private String appId() {
        return uuid;
    }

    /**
     * Builds the ts and sig query parameters for a v2 URL. The signed text is the word GET, the
     * path /v2/{access key}/{endPoint} and the query, each on its own line, with ts appended. The
     * method word is GET whatever HTTP method the request later uses, and ts is whole seconds
     * since the epoch.
     */
    private String getFullSig(final String endPoint, final String params)
    {
        String unsignedSig = "";
        String ret = "";
        long ts = (new Date().getTime() / 1000);

        // With empty params the query line is just ts=..., and the format ignores the unused
        // fourth argument. Example: key K, endPoint subscriber/42, empty params and ts 1000 give
        // GET, /v2/K/subscriber/42 and ts=1000 on three lines. With params a=1, the last line
        // becomes a=1&ts=1000.
        if (params.isEmpty()) {
            unsignedSig = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\nts=%5$d", "GET", this.sharedAccessKey, endPoint, params, ts);
        }
        else {
            unsignedSig = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d", "GET", this.sharedAccessKey, endPoint, params, ts);
        }

        // doFinal returns the digest and resets the Mac to its keyed state, so the shared mac can
        // sign again on the next call. getBytes uses the platform default charset.
        byte[] sigBytes = mac.doFinal(unsignedSig.getBytes());
        String sig = Util.base64encode(sigBytes, true);
        // Only ts and sig are returned, and callers append them after a question mark. Example:
        // ts=1000&sig= followed by the encoded digest.
        ret = String.format(Locale.US, "ts=%1$d&sig=%2$s", ts, sig);
        return ret;
    }

    // Signs with the given access key and mac instead of the current ones.
    private String getFullSig(final String endPoint, final String params, final String accessKey, final Mac signingMac)
    {
        String unsignedSig = "";
        String ret = "";
        long ts = (new Date().getTime() / 1000);

        if (params.isEmpty()) {
            unsignedSig = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\nts=%5$d", "GET", accessKey, endPoint, params, ts);
        }
        else {
            unsignedSig = String.format(Locale.US, "%1$s\n/v2/%2$s/%3$s\n%4$s&ts=%5$d", "GET", accessKey, endPoint, params, ts);
        }

        // Signing with the given key and mac lets updateAccessKeys sign a request for the new pair
        // while mac and sharedAccessKey still hold the old ones.
        byte[] sigBytes = signingMac.doFinal(unsignedSig.getBytes());
        String sig = Util.base64encode(sigBytes, true);
        ret = String.format(Locale.US, "ts=%1$d&sig=%2$s", ts, sig);
        return ret;
    }

    /**
     * Signature scheme for the v1 geocode URLs. The HMAC covers the access key, a colon and the
     * seconds timestamp, with no path or method. Example: key K at ts 1000 signs K:1000 and
     * returns ts=1000&sig=...
     */
    private String getLocationsSig()
    {
        long ts = (new Date().getTime() / 1000);
        String unsignedSig = String.format(Locale.US, "%1$s:%2$s", sharedAccessKey, ts);

        byte[] sigBytes = mac.doFinal(unsignedSig.getBytes());
        String sig = Util.base64encode(sigBytes, true);
        String ret = String.format(Locale.US, "ts=%1$d&sig=%2$s", ts, sig);
        return ret;
    }

    /**
     * Returns a new HMAC-SHA1 Mac keyed with the secret's bytes in the platform default charset. A
     * null secret throws NullPointerException from getBytes, and an empty one makes SecretKeySpec
     * throw IllegalArgumentException.
     */
    private Mac initMac(String secret) throws InvalidKeyException, NoSuchAlgorithmException
    {
        SecretKeySpec signingKey = null;
        signingKey = new SecretKeySpec(secret.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        return mac;
    }

    /**
     * Asks Firebase Messaging for the current registration token. The listener fires when the task
     * completes, and handleFMToken stores the token and reports the outcome.
     */
    private void getFMToken(final CompletionHandler completionHandler)
    {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        handleFMToken(completionHandler, task);
                    }
                });
    }

    /**
     * Sends one JSON request through the shared Volley queue. The result string goes to
     * requestListener.requestCompleted on success; on failure it gets the error body, or null.
     * Any RequestMethodType other than POST, PUT or DELETE falls back to GET.
     */
    private void runRequest(final ServerApi.RequestMethodType requestType, String url, final HashMap<String, Object> parameters, final ServerApi.RequestTaskListener requestListener)
    {
        // Starts at GET, so the GET constant and any unmatched value both leave through the empty
        // default case as GET.
        int type = Request.Method.GET;

        switch(requestType)
        {
            case POST:
                type = Request.Method.POST;
                break;
            case PUT:
                type = Request.Method.PUT;
                break;
            case DELETE:
                type = Request.Method.DELETE;
                break;
            default:

        }

        // Volley delivers both callbacks on the main thread by default, so the handlers, and the
        // retries they start, run there.
        Request request = new StringRequest(type, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String result)
            {
                runRequestSuccess(requestListener, result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                runRequestError(requestListener, error);
            }
        })
        {
            // Sends the parameters as JSON text in UTF-8, built through JsonConversion from a
            // JSONObject of the map. With null parameters, or when conversion throws IOException,
            // the body is empty.
            @Override
            public byte[] getBody() {
                byte[] null_data = new byte[0];
                try {
                    if (parameters != null) {
                        String paramString = JsonConversion.jsonObjectToString(new JSONObject(parameters));
                        return paramString.getBytes("UTF8");
                    }
                } catch (IOException e) {
                    VolleyLog.e("IOException @ " + this.getClass().getSimpleName());
                }
                return null_data;
            }
            // Every request, GET and DELETE included, carries the header Content-type:
            // application/json.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("Content-type", "application/json");
                return params;
            }
        };

        request.setTag("BSForecast_ServerAPI_Request");
        requestQueue.add(request);

    }

    // -------------- Static access methods------------------

    public static ServerApi getInstance() {
        // Creates the single instance on first use. The constructor needs
        // ApplicationContextManager to hold an app context already, because the Volley queue is
        // built from it.
        if (sharedNotificationManger == null) {
            sharedNotificationManger = new ServerApi();
        }
        return sharedNotificationManger;
    }

    public Context getContext()
    {
        return ApplicationContextManager.getInstance().getAppContext();
    }

    // ------------- Network activity ------------------------

    // POST /v1/{appkey}/sharedkey
    // request: open_shared_key_secret (The secret provided to you for passing into api urls)
    // request: context (A device/installation id)
    private void provisionAccessKeysWithoutSetting(@NonNull final AccessKeysCompletionHandler complete)
    {
        // Same request as provisionAccessKeys, but the reply goes to
        // handleProvisionKeysWithoutSetting, which hands the new pair to the caller instead of
        // storing it.
        final String url = authUrl.replace("{appkey}", this.appKey);

        HashMap<String,Object> mParams = new HashMap<>();
        // The body is {open_shared_key_secret: sharedSecret, context: appId()}, and the URL
        // carries no ts or sig.
        mParams.put("open_shared_key_secret", this.sharedSecret);
        mParams.put("context", this.appId());

        final ServerApi.RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
        {
            public void requestCompleted(String result)
            {
                provisionAccessKeysWithoutSettingResult(ServerApi.this, complete, result);
            }
        };

        this.runRequest(RequestMethodType.POST, url, mParams, listener);
    }

    /**
     * PUTs status active to the subscriber resource. handleActivate sets alertsActive and saves
     * when the reply contains a subscriber.
     */
    public void activate(@NonNull final PostCompletionHandler complete)
    {
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to activate with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            // Example: key K and subscriber 42 give .../v2/K/subscriber/42?ts=...&sig=..., with
            // the signature covering endPoint subscriber/42 and empty params. The host is written
            // out here but is the same string as secureAlertsUrl.
            url = "https://alerts-v2.velocityweather.com/v2/" + this.sharedAccessKey + "/subscriber/" + subscriptionId + "?" + getFullSig("subscriber/" + subscriptionId, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("status", "active");

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        activateResult(ServerApi.this, complete, result);
                    }
                };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    /**
     * Mirror of activate with status inactive; handleDeactivate clears alertsActive when the reply
     * carries no key error.
     */
    public void deactivate(@NonNull final PostCompletionHandler complete)
    {
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to deactivate with server but to empty subscription id."));
            return;
        }

        String url = "";
        try {
            url = "https://alerts-v2.velocityweather.com/v2/" + this.sharedAccessKey + "/subscriber/" + subscriptionId + "?" + getFullSig("subscriber/" + subscriptionId, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("status", "inactive");

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        deactivateResult(ServerApi.this, complete, result);
                    }
                };

        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    // DELETE /v2/{access key}/subscriber/{subscriber id}/locations/{location id}
    public void deleteLocation(String locationId, @NonNull final PostCompletionHandler complete)
    {
        // No body is sent: with null parameters runRequest sends an empty one. The location id
        // goes into both the URL path and the signed endPoint, which must match.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to delete location with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + sharedAccessKey + "/subscriber/" + subscriptionId + "/locations/" + locationId + "?" + getFullSig("subscriber/" + subscriptionId + "/locations/" + locationId, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            Logger.iLog("ServerApi failure: " + ex, getContext());
            return;
        }

        HashMap<String,Object> mParams = null;

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        deleteLocationResult(ServerApi.this, complete, locationId, result);
                    }
                };
        this.runRequest(RequestMethodType.DELETE, url, mParams, listener);
    }

    // DELETE /v2/{access key}/subscriber/{subscriber id}/locations/{location id}
    public void deleteLocation(BSAlertsLocationModel location, @NonNull final PostCompletionHandler complete)
    {
        // Uses the model's uuid as the server location id. It reports success with null instead of
        // the server reply.
        this.deleteLocation(location.getUuid(), new PostCompletionHandler()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                complete.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Works in two steps: get a new pair without storing it, then let updateAccessKeys swap it in
     * on the server and locally. A provisioning failure leaves the local key, secret and mac
     * unchanged.
     */
    public void generateAndUpdateNewAccessKeys(@NonNull final CompletionHandler complete)
    {
        this.provisionAccessKeysWithoutSetting(new AccessKeysCompletionHandler() {
            @Override
            public void onSuccess(String accessKey, String accessKeySecret) {
                ServerApi.this.updateAccessKeys(accessKey, accessKeySecret, new CompletionHandler() {
                    @Override
                    public void onSuccess()
                    {
                        complete.onSuccess();
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        complete.onFailure(exception);
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception)
            {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Fetches a Firebase token unless one is already held and the firebase_token preference shows
     * a token was obtained before. After a fetch the flag is set and state saved, then
     * updateNewDeviceToken sends the token and its outcome is reported. Without a subscription id
     * that last call fails.
     */
    public void generateDeviceToken(final CompletionHandler complete)
    {
        boolean needDeviceToken = true;
        if (deviceToken != null) {
            needDeviceToken = false;
        }

        // Mode 0 is Context.MODE_PRIVATE; this is the same preferences file that load and save
        // use.
        final SharedPreferences prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.forecast", 0);
        boolean tookInitFirebase = prefs.getBoolean("firebase_token", false);

        if ((needDeviceToken == false) && (tookInitFirebase)) {
            complete.onSuccess();
        } else {
            this.getFMToken(new CompletionHandler() {
                @Override
                public void onSuccess() {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("firebase_token", true);
                    editor.apply();
                    ServerApi.this.save();

                    // Reads the field that handleFMToken just set. If reading the task result
                    // threw, the field still holds its earlier value, which may be null.
                    ServerApi.this.updateNewDeviceToken(ServerApi.this.deviceToken, new CompletionHandler() {
                        @Override
                        public void onSuccess()
                        {
                            complete.onSuccess();
                        }

                        @Override
                        public void onFailure(Throwable exception) {
                            complete.onFailure(exception);
                        }
                    });
                }

                @Override
                public void onFailure(Throwable exception) {
                    complete.onFailure(exception);
                }
            });
        }
    }

    // GET /v2/{access key}/subscriber/{subscriber id}/alert_types
    public void getSubscriptionTypes(@NonNull final PostCompletionHandler complete)
    {
        // GETs the alert types offered to this subscriber. The signed endPoint is the same text as
        // the path after the access key.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to get subscriptions with server but to empty subscription id."));
            return;
        }

        String url = "";
        String showStr = "subscriber/" + subscriptionId + "/alert_types";

        try {
            url = secureAlertsUrl + sharedAccessKey + "/" + showStr + "?" + getFullSig(showStr, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = null;

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        getSubscriptionTypesResult(ServerApi.this, complete, result);
                    }
                };
        this.runRequest(RequestMethodType.GET, url, mParams, listener);
    }

    // GET /v2/{access key}/subscriber/{subscriber id}/locations/subscriptions/{location id}
    public void getSubscriptions(@NonNull final BSAlertsLocationModel location, @NonNull final PostCompletionHandler complete)
    {
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to get subscriptions with server but to empty subscription id."));
            return;
        }

        String url = "";
        // Example: subscriber 42 and uuid L1 give subscriber/42/locations/subscriptions/L1, used
        // both in the URL and as the signed endPoint.
        String showStr = "subscriber/" + subscriptionId + "/locations/subscriptions/" + location.getUuid();

        try {
            url = secureAlertsUrl + sharedAccessKey + "/" + showStr + "?" + getFullSig(showStr, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = null;

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        getSubscriptionsResult(ServerApi.this, complete, location, result);
                    }
                };
        this.runRequest(RequestMethodType.GET, url, mParams, listener);
    }

    /**
     * The has... checks test only for null, so an empty string counts as present.
     */
    public Boolean hasDeviceToken()
    {
        return (deviceToken != null);
    }

    public Boolean hasSharedAccessKey()
    {
        return (sharedAccessKey != null);
    }

    public Boolean hasSharedAccessKeySecret()
    {
        return (sharedAccessKeySecret != null);
    }

    public Boolean hasSharedSecret()
    {
        return (sharedSecret != null);
    }

    public Boolean hasSubscriptionId()
    {
        return (subscriptionId != null);
    }

    // POST /v2/{access key}/subscriber/{subscriber id}/locations
    public void initLocation(@NonNull final BSAlertsLocationModel location, @NonNull final PostCompletionHandler complete)
    {
        // POSTs one location to the subscriber's location list. The body is {locations: [entry]},
        // with the entry from locationHashMap.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to initialize current location with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/locations" + "?" + getFullSig("subscriber/" + subscriptionId + "/locations", "");
        }
        catch (Exception ex)
        {
            complete.onFailure(new Exception("Failure to initialize current location with server.", ex));
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        List<HashMap<String, Object>> locations = new ArrayList<HashMap<String, Object>>();
        locations.add(locationHashMap(location));
        mParams.put("locations", locations);

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        initLocationResult(ServerApi.this, complete, location, result);
                    }
                };

        this.runRequest(RequestMethodType.POST, url, mParams, listener);
    }

    /**
     * Registration is judged by a non-null subscription id alone.
     */
    public Boolean isRegistered()
    {
        return hasSubscriptionId();
    }

    /**
     * Restores state written by save. A missing preference gives an empty string, which Gson
     * parses to null and which is logged as a possible first run. Malformed JSON is logged, and
     * the method returns before any field changes.
     */
    public void load()
    {
        SharedPreferences prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE);
        String ServerApiJson = prefs.getString("server_api", "");

        Logger.iLog("BSCombo!", "Starting ServerApi load", getContext());

        ServerApiData data = null;

        try
        {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Logger.iLog("BSCombo!", "gsonBuilder = new GsonBuilder();", getContext());

            // Registers a deserializer bound to this instance, so ServerApiData's JSON constructor
            // can use its language code as a fallback.
            gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataDeserializer(this));
            Logger.iLog("BSCombo!", "gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataDeserializer(this));", getContext());

            Gson gson = gsonBuilder.create();
            Logger.iLog("BSCombo!", "Gson gson = gsonBuilder.create();", getContext());


            data = gson.fromJson(ServerApiJson, new TypeToken<ServerApiData>()
            { }.getType());
            Logger.iLog("BSCombo!", "data = gson.fromJson(ServerApiJson, new TypeToken<ServerApiData>() { }.getType());", getContext());

        }
        catch (JsonSyntaxException e)
        {
            Logger.iLog("BSCombo! ServerApi", "ServerApi failed to load. JsonSyntaxException: " + e.getMessage(), getContext());
            e.printStackTrace();
            return;
        }
        catch (JsonParseException e)
        {
            Logger.iLog("BSCombo! ServerApi", "ServerApi failed to load. JsonParseException: " + e.getMessage(), getContext());
            e.printStackTrace();
            return;
        }

        if (data != null)
        {
            Logger.iLog("BSCombo! ServerApi", "ServerApi data fetched, attempting data load", getContext());
            // loadData writes into the shared instance field, which is this object, since only
            // getInstance reaches the constructor.
            data.loadData(sharedNotificationManger);
        }
        else
        {
            Logger.iLog("BSCombo! ServerApi", "NotificationManager failed to load. First run?", getContext());
        }
    }

    /**
     * Builds one location entry for the alerts API. Example: nickname Home at latitude 40.5 and
     * longitude -90.25 gives active "true", label Home, location_type geojson and location_value
     * {"type": "Point","coordinates": [-90.25,40.5]}. The geometry is a JSON string inside the
     * entry, not a nested object.
     */
    public HashMap<String, Object> locationHashMap(BSAlertsLocationModel location)
    {
        HashMap<String, Object> ret = new HashMap<>();

        ret.put("active", "true");
        // The exact nickname Current Location is sent under the label mobile; any other nickname
        // is sent as it is.
        if (location.getNickName().equals("Current Location"))
            ret.put("label", "mobile");
        else
            ret.put("label", location.getNickName());
        ret.put("location_type", "geojson");

        // GeoJSON puts longitude first, so longitude is written before latitude.
        String locationValue = "{\"type\": \"Point\"," +
                "\"coordinates\": [" + location.getCoordinate().longitude + "," + location.getCoordinate().latitude + "]}";
        ret.put("location_value", locationValue);

        return ret;
    }

    // POST /v2/{access key}/subscriber/{subscriber id}/ping
    public void ping(@NonNull final HashMap<String, Object> parameters)
    {
        // Fire-and-forget: a missing subscription id or a signing failure returns silently, and
        // only handlePing looks at the reply.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/ping" + "?" + getFullSig("subscriber/" + subscriptionId + "/ping", "");
        }
        catch (Exception ex)
        {
            return;
        }
        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        pingResult(ServerApi.this, parameters, result);
                    }
                };

        // The caller's map becomes the POST body as given, and handlePing reuses the same map if
        // it retries.
        this.runRequest(ServerApi.RequestMethodType.POST, url, parameters, listener);
    }

    // POST /v1/{appkey}/sharedkey
    // request: open_shared_key_secret (The secret provided to you for passing into api urls)
    // request: context (A device/installation id)
    public void provisionAccessKeys(@NonNull final CompletionHandler complete)
    {
        // POSTs the app secret and appId() to the v1 sharedkey endpoint. handleProvisionKeys
        // stores the returned key and secret on the shared instance and saves.
        String url = "";

        try {
            // String.replace throws NullPointerException for a null appKey; this catch turns it
            // into onFailure before any request is sent.
            url = authUrl.replace("{appkey}", this.appKey);
        }
        catch (Exception ex)
        {
            complete.onFailure(new Exception("Attempting to provision keys - application key has an issue: " + ex.getMessage()));
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("open_shared_key_secret", this.sharedSecret);
        mParams.put("context", this.appId());

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        provisionAccessKeysResult(complete, result);
                    }
                };

        this.runRequest(RequestMethodType.POST, url, mParams, listener);
    }

    /**
     * Recovers from a key mismatch by starting over. It gets new keys, registers deviceToken again
     * and activates. Each location from BSFavLocManager.getLocations() is then sent to the server
     * again, one at a time. The first failure ends the chain in onFailure.
     */
    public void reRegisterForAlerts(final String deviceToken, final CompletionHandler complete)
    {
        // With the key cleared first, a provisioning failure leaves no access key. A later
        // register call then provisions again instead of using the rejected key.
        this.sharedAccessKey = null;
        this.provisionAccessKeys(new CompletionHandler()
        {
            @Override
            public void onSuccess() {
                ServerApi.this.register(deviceToken, new CompletionHandler()
                {
                    @Override
                    public void onSuccess()
                    {
                        ServerApi.this.activate(new PostCompletionHandler() {
                            @Override
                            public void onSuccess(JSONObject result)
                            {
                                // An empty list goes straight to onSuccess; otherwise the shared
                                // instance reinstalls the locations in order.
                                List<BSLocationModel> locs = BSFavLocManager.getInstance().getLocations();
                                if (locs.size() > 0)
                                {
                                    ServerApi.getInstance().reinstallAllLocations(locs, complete);
                                }
                                else
                                {
                                    complete.onSuccess();
                                }
                            }

                            @Override
                            public void onFailure(Throwable exception)
                            {
                                complete.onFailure(exception);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        complete.onFailure(exception);
                    }
                });
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });
    }

    /**
     * Registers the device token stored now, which may still be null.
     */
    public void register(@NonNull final CompletionHandler complete)
    {
        this.register(this.getDeviceToken(), complete);
    }

    /**
     * Brings the subscriber to the active state from whichever step is missing. With no access key
     * it provisions, registers and activates; with a key but no subscription id it registers and
     * activates; with both it only activates. When alertsActive is already true it reports success
     * with null and sends nothing.
     */
    public void registerAndActivate(@NonNull final PostCompletionHandler complete)
    {
        if (alertsActive == false)
        {
            if (sharedAccessKey == null) {
                this.provisionAccessKeys(new CompletionHandler()
                {
                    @Override
                    public void onSuccess()
                    {
                        // Provisioning has just stored a key, so this register call goes straight
                        // to the server.
                        ServerApi.this.register(ServerApi.this.deviceToken, new CompletionHandler()
                        {
                            @Override
                            public void onSuccess()
                            {
                                ServerApi.this.activate(complete);
                            }

                            @Override
                            public void onFailure(Throwable exception) {
                                complete.onFailure(new Exception("Register resulted in an error: " + exception.getMessage(), exception));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable exception)
                    {
                        complete.onFailure(new Exception("Provision Keys resulted in an error: " + exception.getMessage(), exception));
                    }
                });
            }
            else if (this.getSubscriptionId() == null) {
                // Here an access key exists, so register sends its request directly.
                this.register(deviceToken, new CompletionHandler()
                {
                    @Override
                    public void onSuccess()
                    {
                        ServerApi.this.activate(new PostCompletionHandler()
                        {
                            @Override
                            public void onSuccess(JSONObject result) {
                                complete.onSuccess(result);
                            }

                            @Override
                            public void onFailure(Throwable exception)
                            {
                                complete.onFailure(exception);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        complete.onFailure(new Exception("Register resulted in an error: " + exception.getMessage(), exception));
                    }
                });
            }
            else
            {
                this.activate(new PostCompletionHandler()
                {
                    @Override
                    public void onSuccess(JSONObject result)
                    {
                        complete.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable exception)
                    {
                        complete.onFailure(exception);
                    }
                });
            }
        }
        else
        {
            complete.onSuccess(null);
        }
    }

    /**
     * Sends the locations one after another. The first is initialized with initOnServer, and its
     * success callback recurses on the rest. Example: three locations make three sequential
     * requests, and a failure on the second stops before the third.
     */
    public void reinstallAllLocations(List<BSLocationModel> locations, @NonNull final CompletionHandler complete)
    {
        // Works on a copy, so removing the head never changes the caller's list.
        final List<BSLocationModel> register = new ArrayList<>(locations);

        if (register.size() == 0)
        {
            complete.onSuccess();
            return;
        }

        // Every element must be a BSAlertsLocationModel; otherwise the cast throws
        // ClassCastException.
        final BSAlertsLocationModel location = (BSAlertsLocationModel)register.get(0);
        register.remove(0);

        location.initOnServer( new CompletionHandler() {
            @Override
            public void onSuccess() {
                ServerApi.this.reinstallAllLocations(register, complete);
            }

            @Override
            public void onFailure(Throwable exception) {
                complete.onFailure(exception);
            }
        });

    }

    // GET /v2/{access key}/subscriber/{subscriber id}/notices
    public void retrieveAlerts(@NonNull final PostCompletionHandler complete)
    {
        // GETs the subscriber's notices with no body.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to retrieve alerts with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/notices" + "?" + getFullSig("subscriber/" + subscriptionId + "/notices", "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }
        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        retrieveAlertsResult(ServerApi.this, complete, result);
                    }
                };

        this.runRequest(RequestMethodType.GET, url, null, listener);
    }

    // GET /v2/{access key}/subscriber/{subscriber id}/locations
    public void retrieveLocations(@NonNull final PostCompletionHandler complete)
    {
        // Same shape as retrieveAlerts for the location list; a missing subscription id is also
        // logged.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to retrieve locations with server but to empty subscription id."));
            Logger.iLog("BSCombo!", "server API retrieveLocations failure. subscriptionID: " + this.subscriptionId, getContext());
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/locations" + "?" + getFullSig("subscriber/" + subscriptionId + "/locations", "");
            Logger.iLog("BSCombo!", "server API retrieveLocations url. secureAlertsURL: " + secureAlertsUrl + " sharedAccessKey: " + sharedAccessKey + " subscriptionID: " + subscriptionId, getContext());
        }
        catch (Exception ex)
        {
            Logger.iLog("BSCombo!", "server API retrieveLocations url failure.", getContext());
            complete.onFailure(ex);
            return;
        }
        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        retrieveLocationsResult(ServerApi.this, complete, result);
                    }
                };

        this.runRequest(RequestMethodType.GET, url, null, listener);
    }

    /**
     * Writes the shared instance's persisted fields as pretty-printed JSON under server_api.
     * commit writes synchronously, and its boolean result is only logged.
     */
    public void save()
    {
        SharedPreferences prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.forecast", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(ServerApiData.class, new ServerApiDataSerializer());
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        // Snapshots the static instance, the same one getInstance returns.
        ServerApiData data = new ServerApiData(sharedNotificationManger);

        String json = gson.toJson(data);
        editor.putString("server_api", json);
        String message = "Save (ServerApi): " + (editor.commit() ? "worked" : "failed");
        Logger.iLog("ServerApi", message, getContext());
    }

    // GET /v1/{access key}/reports/geocode/address.json?location=... for all-digit searches,
    // otherwise GET /v1/{access key}/reports/geocode/city.json?name=...
    public void searchLocations(String searchStr, @NonNull final PostCompletionHandler complete)
    {
        try {
            URLEncoder.encode(searchStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = "";

        try
        {
            // Digits are unchanged by URL encoding, so testing the encoded string gives the same
            // answer as testing the input. Both branches use the v1 host and the getLocationsSig
            // scheme rather than the v2 signature.
            String encSearchStr = URLEncoder.encode(searchStr, "UTF-8");
            String vUrl = "https://api.velocityweather.com/v1/" + sharedAccessKey + "/reports/geocode/city.json?name=" + encSearchStr + "&" + getLocationsSig();

            // Example: 12345 uses address.json?location=12345, while Paris, or any input
            // containing a space or letter, uses city.json?name=...
            if (encSearchStr.matches("[0-9]+"))
            {
                url = "https://api.velocityweather.com/v1/" + sharedAccessKey + "/reports/geocode/address.json?location=" + encSearchStr + "&" + getLocationsSig();
            }
            else
            {
                url = vUrl;
            }
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = null;
        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        searchLocationsResult(ServerApi.this, complete, result);
                    }
                };

        this.runRequest(RequestMethodType.GET, url, mParams, listener);
    }

    public void setDefaultMapStyle(String value)
    {
        SDKConfiguration.setDefaultMapStyle(value);
    }

    /**
     * Stores the token at once, then PUTs it to the server. The firebase_token flag and a save
     * follow only when the server accepts it, and without a subscription id no request is sent.
     */
    public void setDeviceToken(final String value)
    {
        deviceToken = value;

        final SharedPreferences prefs = ApplicationContextManager.getInstance().getAppContext().getSharedPreferences("com.sybemex.forecastsdk.forecast", 0);
        updateNewDeviceToken(deviceToken, new CompletionHandler() {
            public void onSuccess() {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("firebase_token", true);
                editor.apply();
                ServerApi.this.save();
            }

            @Override
            public void onFailure(Throwable exception) {

            }
        });
    }

    /**
     * Keeps the raw secret and rebuilds mac from it. If initMac throws, for example for a null
     * secret, the exception is printed and mac keeps its previous value.
     */
    public void setSharedAccessKeySecret(String key)
    {
        sharedAccessKeySecret = key;
        Logger.iLog("BSCombo!", "ServerApi setSharedAccessKeySecret with key: " + (key != null ? "set" : "null"), getContext());

        try {
            mac = initMac(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the single-key setters, this forwards the pair to SDKConfiguration even when one or
     * both values are null.
     */
    public void setVelocityKeys(String publicKey, String privateKey)
    {
        velocityPublicKey = publicKey;
        velocityPrivateKey = privateKey;

        SDKConfiguration.setSharedAccessKeyAndSecret(publicKey, privateKey);
    }

    /**
     * Forwards only once both keys are set, so whichever of the two setters completes the pair
     * does the forwarding.
     */
    public void setVelocityPrivateKey(String key)
    {
        velocityPrivateKey = key;

        if (velocityPublicKey != null && velocityPrivateKey != null)
        {
            SDKConfiguration.setSharedAccessKeyAndSecret(velocityPublicKey, velocityPrivateKey);
        }
    }

    public void setVelocityPublicKey(String key)
    {
        velocityPublicKey = key;

        if (velocityPublicKey != null && velocityPrivateKey != null)
        {
            SDKConfiguration.setSharedAccessKeyAndSecret(velocityPublicKey, velocityPrivateKey);
        }
    }

    /**
     * Swaps the access key and secret on the server, then locally, but only if the server replies
     * with parseable JSON that carries no error_code. The request URL and signature already use the new key and secret. The
     * body proves ownership of the old key by sending an HMAC of the old access key made with the
     * old mac. A subscription id is required because the swap is tied to this subscriber.
     */
    public void updateAccessKeys(String newAccessKey, final String newAccessKeySecret, @NonNull final CompletionHandler complete)
    {
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to update access keys with server but to empty subscription id."));
            return;
        }

        Mac newMac;

        try {
            // Builds the new mac first, so a bad new secret fails here before any request or local
            // change.
            newMac = initMac(newAccessKeySecret);
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        final String finalNewAccessKey = newAccessKey;
        String url = "";

        try {
            url = secureAlertsUrl + newAccessKey + "/subscriber/" + subscriptionId + "?" + getFullSig("subscriber/" + subscriptionId, "", newAccessKey, newMac);
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }
        // The digest is encoded with base64encode(..., false), unlike the true used for
        // signatures, and then made URL-safe: / becomes _ and + becomes -.
        byte[] sigBytes = ServerApi.this.mac.doFinal(this.sharedAccessKey.getBytes());
        String oldAccessKey = Util.base64encode(sigBytes, false).replace("/", "_").replace("+", "-");

        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("old_access_key", oldAccessKey);
        final ServerApi.RequestTaskListener listener = new ServerApi.RequestTaskListener()
        {
            public void requestCompleted(String result)
            {
                JSONObject json = null;

                try {
                    if (result != null)
                    {
                        json = new JSONObject(result);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(e);
                    return;
                }

                // A reply with an error_code stops the swap and leaves the old keys in place; a
                // mismatch registers again, as evaluateKeys does for the other requests.
                if (json != null && json.has("error_code"))
                {
                    Logger.iLog(kLogTag, "Updating access keys was rejected with error_code " + json.optString("error_code"), getContext());
                    if (accessKeyMismatch(json))
                    {
                        reRegisterForAlerts(deviceToken, complete);
                        return;
                    }
                    complete.onFailure(new Exception("Updating access keys was rejected with error_code " + json.optString("error_code")));
                    return;
                }

                // Any other parseable JSON reply counts as acceptance. A
                // null result stops the swap and leaves the old keys in place.
                if (json != null)
                {
                    try {
                        ServerApi.getInstance().sharedAccessKey = finalNewAccessKey;
                        ServerApi.getInstance().setSharedAccessKeySecret(newAccessKeySecret);
                    }catch (Exception ex)
                    {
                        complete.onFailure(ex);
                        return;
                    }

                    ServerApi.getInstance().save();

                    complete.onSuccess();
                }
                else
                {
                    Logger.iLog(kLogTag, "Updating access keys failed due to null json in result", getContext());
                    complete.onFailure(new Exception("Updating access keys failed due to null json in result"));
                }
            }
        };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    // PUT /v2/{access key}/subscriber/{subscriber id}/locations/{location id}
    public void updateLocation(final BSAlertsLocationModel location, @NonNull final PostCompletionHandler complete)
    {
        // PUTs the location entry from locationHashMap without its active flag, addressed by the
        // model's uuid.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to update location with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/locations/" + location.getUuid() + "?" + getFullSig("subscriber/" + subscriptionId + "/locations/" + location.getUuid(), "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }
        HashMap<String, Object> mParams = locationHashMap(location);
        mParams.remove("active");

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        updateLocationResult(ServerApi.this, complete, location, result);
                    }
                };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    // PUT /v2/{access key}/subscriber/{subscriber id}
    public void updateNewDeviceToken(final String deviceToken, @NonNull final CompletionHandler complete)
    {
        // PUTs the token given as the argument, not the deviceToken field, with delivery_type GCM.
        // The field itself is not changed here.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to update device token with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "?" + ServerApi.this.getFullSig("subscriber/" + subscriptionId, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        mParams.put("delivery_token", deviceToken);
        mParams.put("delivery_type", "GCM");

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        updateNewDeviceTokenResult(ServerApi.this, complete, deviceToken, result);
                    }
                };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    /**
     * PUTs the subscriber's language code and runs the reply through evaluateKeys inline, with no
     * Result adapter. A key error repeats the call with the same code.
     */
    public void updateNewLanguageCode(final String languageCode, @NonNull final PostCompletionHandler complete)
    {
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to update language code with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "?" + ServerApi.this.getFullSig("subscriber/" + subscriptionId, "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        HashMap<String,Object> mParams = new HashMap<>();
        // A null code is sent as an empty string, not left out.
        mParams.put("language_code", (languageCode != null) ? languageCode : "");

        final RequestTaskListener listener = new RequestTaskListener() {
            @Override
            public void requestCompleted(String result) {
                if (result == null)
                {
                    complete.onFailure(new Exception("Attempting to update language code resulted in a null return."));
                    return;
                }

                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    complete.onFailure(new Exception("Attempting to update language code, json did not contain subscriber"));
                    return;
                }

                ServerApi.this.evaluateKeys(json, "update language code", new EvaluateKeyCompletionHandler() {
                    @Override
                    public void actionWasRequired()
                    {
                        ServerApi.this.updateNewLanguageCode(languageCode, complete);
                    }

                    @Override
                    public void noActionRequired(JSONObject result)
                    {
                        complete.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        complete.onFailure(exception);
                    }
                });
            }
        };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    // PUT /v2/{access key}/subscriber/{subscriber id}/locations/subscriptions
    public void updateSubscriptions(final BSAlertsLocationModel location, @NonNull final PostCompletionHandler complete)
    {
        // Sends the subscriptions of one location. The body is {subscription_profiles:
        // [{location_id: uuid, subscriptions: ...}]}, with the list from
        // getSubscriptionListForServer. The full signed URL is logged before the request.
        if ((this.subscriptionId == null) || (this.subscriptionId.isEmpty()))
        {
            complete.onFailure(new Exception("Failure to update subscriptions with server but to empty subscription id."));
            return;
        }

        String url = "";

        try {
            url = secureAlertsUrl + this.sharedAccessKey + "/subscriber/" + subscriptionId + "/locations/subscriptions" + "?" + getFullSig("subscriber/" + subscriptionId + "/locations/subscriptions", "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        Logger.iLog(kLogTag, "Attempting to update subscriptions using url - " + url, getContext());

        List<HashMap<String, Object>> locationEntries = new ArrayList<>();

        HashMap<String, Object> subscriptionEntry = new HashMap<>();

        subscriptionEntry.put("location_id", location.getUuid());
        subscriptionEntry.put("subscriptions", location.getSubscriptionListForServer());
        locationEntries.add(subscriptionEntry);

        Logger.iLog(kLogTag, "Attempting to update subscriptions for " + locationEntries.size() + " entries.", getContext());

        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("subscription_profiles", locationEntries);

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        updateSubscriptionsResult(ServerApi.this, complete, location, result);
                    }
                };
        this.runRequest(RequestMethodType.PUT, url, mParams, listener);
    }

    /**
     * Alerts count as enabled once a non-empty app secret is set; no server state is checked.
     */
    public Boolean usingAlerts()
    {
        if (sharedSecret == null || sharedSecret.isEmpty())
        {
            return false;
        }
        return true;
    }

    /**
     * True only when both velocity keys are set.
     */
    public Boolean usingVelocity()
    {
        if (velocityPublicKey != null && velocityPrivateKey != null)
        {
            return true;
        }
        return false;
    }

    // POST /v2/{access key}/subscriber/
    // request: delivery_token (token to send notifications to)
    public void register(String token, @NonNull final CompletionHandler complete)
    {
        // Without an access key, this provisions one and calls itself again, so the second pass
        // reaches the server. handleProvisionKeys stores the key before calling onSuccess, which
        // ends that recursion.
        final ServerApi serverApi = this;
        Logger.iLog(TAG, "-- Registration", getContext());
        if (sharedAccessKey == null)
        {
            Logger.iLog(TAG, "-- Provision Keys", getContext());
            this.provisionAccessKeys(new CompletionHandler() {
                @Override
                public void onSuccess()
                {
                    Logger.iLog(TAG, "Provision Keys: Success", serverApi.getContext());
                    ServerApi.this.register(token, new CompletionHandler()
                    {
                        @Override
                        public void onSuccess()
                        {
                            Logger.iLog(TAG, "Registration: Success", serverApi.getContext());
                            complete.onSuccess();
                        }

                        @Override
                        public void onFailure(Throwable exception)
                        {
                            Logger.iLog(TAG, "Registration: Failed: " + exception.getMessage(), serverApi.getContext());
                            complete.onFailure(new Exception("Register resulted in an error: " + exception.getMessage(), exception));
                        }
                    });
                }

                @Override
                public void onFailure(Throwable exception)
                {
                    Logger.iLog(TAG, "Provision Keys: Failed: " + exception.getMessage(), serverApi.getContext());
                    complete.onFailure(new Exception("Provision Keys resulted in an error: " + exception.getMessage(), exception));
                }
            });
            return;
        }

        String url = "";

        try {
            // Example: key K gives .../v2/K/subscriber/?ts=...&sig=..., signed with endPoint
            // subscriber/ including the trailing slash.
            url = ServerApi.this.secureAlertsUrl + ServerApi.this.sharedAccessKey + "/subscriber/" + "?" + getFullSig("subscriber/", "");
        }
        catch (Exception ex)
        {
            complete.onFailure(ex);
            return;
        }

        String ll = Util.getLanguageCodeFromDevice();

        // The body holds delivery_token, delivery_type GCM, application_appkey, the device's
        // ANDROID_ID as device_id, an empty locations list and, when the device reports one,
        // language_code. The reply goes to handleRegister, which stores the subscriber id.
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("delivery_token", token);
        mParams.put("delivery_type", "GCM");
        mParams.put("application_appkey", this.appKey);
        mParams.put("device_id", Settings.Secure.getString(ApplicationContextManager.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        List<HashMap<String, Object>> locations = new ArrayList<>();
        mParams.put("locations", locations);
        if (ll != null) {mParams.put("language_code", ll);}

        final RequestTaskListener listener =
                new ServerApi.RequestTaskListener()
                {
                    public void requestCompleted(String result)
                    {
                        registerResult(ServerApi.this, complete, token, result);
                    }
                };
        this.runRequest(RequestMethodType.POST, url, mParams, listener);
    }

    // Getters and setters

    public String getAppKey() {
        return appKey;
    }

    public String getDeviceToken() { return deviceToken; }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public Boolean isAlertsActive() {
        return alertsActive;
    }

    /**
     * Only sets the flag; nothing is saved until save runs.
     */
    public void setAlertsActive(Boolean alertsActive) {
        this.alertsActive = alertsActive;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Does not touch mac, which depends only on the access key secret.
     */
    public void setSharedAccessKey(String key)
    {
        this.sharedAccessKey = key;
    }

    public void setSharedSecret(String key)
    {
        this.sharedSecret = key;
    }

    public void setSubscriptionId(String id) {
        this.subscriptionId = id;
    }
}
