/*
 * Before each test's application is set up, it clears two static singletons of the forecast SDK by
 * reflection, so each onCreate builds them afresh. A missing class becomes an
 * IllegalStateException, which fails setup instead of leaving old state behind.
 */
package com.bradanor.mobilemet;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric runs this before it creates each test's application (META-INF/services names it):
 * as in a new process, no alerts registration or stored alerts that an earlier test left stay
 * for onCreate to find.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.sybemex.forecastsdk.controllers.ServerApi"), "sharedNotificationManger", null);
            ReflectionHelpers.setStaticField(Class.forName("com.sybemex.forecastsdk.controllers.BSAlertStorageManager"), "sharedAlertStorageManager", null);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
