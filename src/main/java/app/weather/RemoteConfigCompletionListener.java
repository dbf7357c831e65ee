package app.weather;

import androidx.annotation.NonNull;

import com.bradanor.mobilemet.utils.RCValues;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After a remote-config fetch: a successful fetch is activated and its values replace the
 * defaults; the handler hears either way.
 */
public final class RemoteConfigCompletionListener implements OnCompleteListener<Void> {
    public final RCValues values;
    public final RCValues.RCLoadingCompletionHandler handler;

    public RemoteConfigCompletionListener(RCValues values, RCValues.RCLoadingCompletionHandler handler) {
        this.values = values;
        this.handler = handler;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            values.remoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> activation) {
                    values.appPrimaryColor = values.remoteConfig.getString("appPrimaryColor");
                    values.interstitialVolumeText = values.remoteConfig.getString("interstitialVolume");
                    values.latestVersionNumber = values.remoteConfig.getString("latestVersionNumberAndroid");
                    handler.onComplete();
                }
            });
            return;
        }
        handler.onComplete();
    }
}
