/*
 * Builds a support e-mail once the push token is known and opens the system chooser so the user
 * can send it.
 */
package androidx.media3.session;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;

/**
 * Receives the push token. Kind 4 writes the support e-mail (first: the activity, second: whether
 * the token goes in it).
 */
public final class SupportMailTokenCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public SupportMailTokenCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public void onToken(String token) {
        switch (kind) {
            case 4: {
                Activity activity = (Activity) first;
                // The body starts with blank lines and a separator, followed by the app name, the
                // device name and the Android release.
                StringBuilder body = new StringBuilder("\n\n---\n")
                        .append(activity.getString(R.string.app_name)).append('\n')
                        .append(Util.getDeviceName()).append(", Android ").append(Build.VERSION.RELEASE).append('\n');
                // second must be a non-null Boolean, because unboxing null throws. When it is
                // false, the token is left out of the mail.
                if ((Boolean) second) body.append("Push ID: ").append(token).append('\n');
                // ACTION_SENDTO with a mailto URI offers only apps that handle mailto links. The
                // address comes from a string resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.supportEmail)));
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " support");
                intent.putExtra(Intent.EXTRA_TEXT, body.toString());
                // A null chooser title leaves the platform's default title.
                activity.startActivity(Intent.createChooser(intent, null));
                return;
            }
            default:
                // Any other kind throws as soon as a token arrives.
                throw new UnsupportedOperationException("SupportMailTokenCallback kind " + kind);
        }
    }
}
