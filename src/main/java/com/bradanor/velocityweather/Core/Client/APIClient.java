/*
 * Builds request URLs for the API and signs them when an access key and secret are set. signURL
 * chooses the form: with both keys non-empty it asks the credential for a signature and uses
 * buildSignedURL, and with a missing key or a SignatureException it uses buildUnsignedURL. Both
 * builders produce the host, a single slash, the access key segment in the signed form only, the
 * method, then a query made from the parameters' toString; the signed form appends the signature
 * last.
 */
package com.bradanor.velocityweather.Core.Client;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.security.SignatureException;

public class APIClient implements IAPIClient
{

    public final ICredential credential;

    /**
     * accessKey and secretKey stay null until setKeyAndSecret; signURL treats null and empty alike
     * and returns unsigned URLs for both.
     */
    public String accessKey;

    public String secretKey;


    public APIClient(@NonNull ICredential credential)
    {
        this.credential = credential;
    }


    public void setKeyAndSecret(@NonNull String accessKey, @NonNull String secretKey)
    {
        // Both keys are checked before either field is assigned.
        Preconditions.checkNotEmpty(accessKey, "accessKey cannot be empty");
        Preconditions.checkNotEmpty(secretKey, "secretKey cannot be empty");

        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }


    /**
     * Signs the URL built from the host, method and parameters with the credential supplied when creating the object.
     * Falls back to an unsigned URL when no keys are set or signing fails.
     *
     * @return The URL for the given host, method and parameters
     */
    @NonNull
    @Override
    public String signURL(@NonNull String host, @NonNull String method, @Nullable APIParameters parameters)
    {
        Preconditions.checkNotEmpty(host, "host cannot be empty");
        Preconditions.checkNotEmpty(method, "method cannot be empty");

        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(secretKey))
        {
            return buildUnsignedURL(host, method, parameters);
        }

        try
        {
            // The signature is derived from the keys alone; host, method and parameters are not
            // passed to the credential.
            String signature = credential.getSignature(accessKey, secretKey);

            return buildSignedURL(accessKey, host, method, parameters, signature);
        }
        catch (SignatureException e)
        {
            // A failed signature is only printed, and control drops to the unsigned URL below
            // instead of the exception propagating.
            e.printStackTrace();
        }

        return buildUnsignedURL(host, method, parameters);
    }

    public static String buildUnsignedURL(String host, String method, APIParameters parameters)
    {
        StringBuilder url = new StringBuilder(host);

        // A slash is added only when missing, so host "api" and host "api/" with method "m" and no
        // parameters both give "api/m?".
        if (!host.endsWith(("/")))
        {
            url.append("/");
        }

        url.append(method);
        url.append("?");

        if (parameters != null)
        {
            url.append(parameters.toString());
            // The trailing ampersand is kept even without a signature, so an unsigned URL ends in
            // "&" when parameters exist and in "?" otherwise.
            url.append("&");
        }

        return url.toString();
    }

    public static String buildSignedURL(String accessKey, String host, String method, APIParameters parameters, String signature)
    {
        StringBuilder url = new StringBuilder(host);

        if (!host.endsWith(("/")))
        {
            url.append("/");
        }

        // The access key becomes a path segment before the method: host "api", key "K", method
        // "m", no parameters and signature "S" give "api/K/m?S".
        url.append(accessKey);
        url.append("/");
        url.append(method);
        url.append("?");

        if (parameters != null)
        {
            url.append(parameters.toString());
            url.append("&");
        }

        // The signature is appended as-is after "?" or "&", with no name or encoding added here.
        url.append(signature);

        return url.toString();
    }
}
