/*
 * Adapts a value callback so that success hands the stored function and the received BrazeUser to
 * InAppMessageUserJavascriptInterface.Companion.a, and errors go to UserErrorHandler.
 */
package usercallback;

import com.braze.BrazeUser;
import com.braze.events.IValueCallback;
import com.braze.ui.inappmessage.jsinterface.InAppMessageUserJavascriptInterface;

import i6.UserErrorHandler;

import kotlin.jvm.functions.Function1;

public final class BrazeUserCallback implements IValueCallback {

    public final Function1 callback;

    public BrazeUserCallback(Function1 function1) {
        this.callback = function1;
    }

    @Override // com.braze.events.IValueCallback
    public final void onError() {
        // Passes this callback itself, not an error value, to the handler.
        UserErrorHandler.handleError(this);
    }

    @Override // com.braze.events.IValueCallback
    public final void onSuccess(Object obj) {
        // The cast throws ClassCastException if the value is not a BrazeUser.
        InAppMessageUserJavascriptInterface.Companion.a(this.callback, (BrazeUser) obj);
    }
}
