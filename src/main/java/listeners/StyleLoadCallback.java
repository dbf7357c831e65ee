/*
 * Passes a JSON request's result or failure to an API callback through APIBase. toError gives
 * other listeners the same error form.
 */
package listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Methods.APIBase;

import org.json.JSONObject;

/**
 * Volley listener of a JSON request that hands the result or the error to the callback.
 */
public final class StyleLoadCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final APICallback<JSONObject> callback;

    public StyleLoadCallback(APICallback<JSONObject> callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        APIBase.onResponse(callback, response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        APIBase.onError(callback, toError(error));
    }

    /**
     * The error with the HTTP status and the server's body, e.g. "403 {"code":...}".
     */
    public static Error toError(VolleyError error) {
        if (error.networkResponse != null) {
            // The body bytes are decoded with the platform's default charset, and the original
            // VolleyError is kept as the cause.
            return new Error(error.networkResponse.statusCode + " " + new String(error.networkResponse.data), error);
        }
        // Without a network response, for example on a timeout or with no connection, only the
        // error's own text is used.
        return new Error(error.toString(), error);
    }
}
