// Stand-in for androidx.activity's back callback under the name app/dispatch/IntentCompatHelper gives it.
package androidx.activity;

import android.window.OnBackInvokedCallback;

public interface u_2 extends OnBackInvokedCallback {
}
