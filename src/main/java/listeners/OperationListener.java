/*
 * Bridges a Volley byte request to the API callback of one operation. A body is parsed by the
 * operation and delivered through APIBase. A network failure goes through
 * StyleLoadCallback.toError, so both listeners report errors in the same form.
 */
package listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Client.Operations.AbstractOperation;
import com.bradanor.velocityweather.Core.Methods.APIBase;

/**
 * Volley listener of an operation's request: parses the body with the operation and hands the
 * result, or the error with the server's error body, to the callback.
 */
public final class OperationListener<T> implements Response.Listener<byte[]>, Response.ErrorListener {
    public final AbstractOperation<T> operation;
    public final APICallback<T> callback;

    public OperationListener(AbstractOperation<T> operation, APICallback<T> callback) {
        this.operation = operation;
        this.callback = callback;
    }

    @Override
    public void onResponse(byte[] response) {
        T result = operation.parseResponse(response);
        // A body the operation cannot parse becomes an error, so the callback gets either a
        // non-null result or an error.
        if (result == null) {
            APIBase.onError(callback, new Error("unreadable response"));
        } else {
            APIBase.onResponse(callback, result);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        APIBase.onError(callback, StyleLoadCallback.toError(error));
    }
}
