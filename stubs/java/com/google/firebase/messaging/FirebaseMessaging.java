// Stand-in for Firebase Messaging (not served): keeps the device token and hands new ones to the app's messaging service.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static FirebaseMessaging instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Executor executor = Executors.newSingleThreadExecutor();

    FirebaseMessaging(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            String token = prefs.getString("token", null);
            if (token == null) {
                // The token is a local random UUID kept only in these preferences, unlike the SDK,
                // which is issued one by the messaging server.
                token = UUID.randomUUID().toString();
                prefs.edit().putString("token", token).apply();
                deliver(new Intent(ACTION_NEW_TOKEN).putExtra("token", token));
            }
            source.setResult(token);
        });
        return source.getTask();
    }

    public Task<Void> deleteToken() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            prefs.edit().remove("token").apply();
            source.setResult(null);
        });
        return source.getTask();
    }

    /** Starts the app's service that handles MESSAGING_EVENT with the intent given. */
    void deliver(Intent intent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName()), 0);
        if (!services.isEmpty()) {
            context.startService(intent.setClassName(context, services.get(0).serviceInfo.name));
        }
    }
}
