/*
 * Signs an access key with its secret key and returns the signature ready to add to a query.
 */
package com.bradanor.velocityweather.Core.Client;

import java.security.SignatureException;

public interface ICredential {

    /**
     * @return the signature as query text, carrying its own key names (e.g. "ts=..&sig=..")
     */
    String getSignature(String accessKey, String secretKey) throws SignatureException;
}
