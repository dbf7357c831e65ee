/*
 * Static wrappers over typed Bundle and Intent extra reads, back-callback registration,
 * PackageManager flag objects, and an installed-package lookup. Each typed getter reads a fixed
 * key and names the class it expects.
 */
package app.dispatch;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.bradanor.mobilemet.activities.VideoActivityHelper;
import com.bradanor.mobilemet.models.Livestream;

import java.io.Serializable;

public abstract class IntentCompatHelper {
    public static Object getLocationParcel(Bundle extras) {
        // The result is typed Object, so callers cast it to Location; a missing key gives null.
        return extras.getParcelable("location", Location.class);
    }

    public static Object getNavigateModelExtra(Intent intent) {
        return intent.getParcelableExtra("NAVIGATE", VideoActivityHelper.NavigateModel.class);
    }

    public static void registerActivityBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // PRIORITY_OVERLAY ranks above PRIORITY_DEFAULT (0), so this callback gets the back event
        // ahead of default-priority callbacks, even ones registered later.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static void registerDefaultBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }

    public static PackageManager.ApplicationInfoFlags createApplicationInfoFlags() {
        // A value of 0 sets no flag bits, so queries get default behaviour; the two methods below
        // do the same for their own flag types.
        return PackageManager.ApplicationInfoFlags.of(0);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static Serializable getLivestreamItemExtra(Intent intent) {
        // The key "item.extra" is read as a LivestreamItem, but the result is typed Serializable,
        // so callers cast it.
        return intent.getSerializableExtra("item.extra", Livestream.LivestreamItem.class);
    }

    public static void checkGoogleServicesPackage(PackageManager pm, PackageManager.PackageInfoFlags flags)
      throws PackageManager.NameNotFoundException {
        // The returned PackageInfo is dropped: the call serves only to test that the package is
        // installed, throwing NameNotFoundException when it is not.
        pm.getPackageInfo("com.google.android.gsf", flags);
    }

}
