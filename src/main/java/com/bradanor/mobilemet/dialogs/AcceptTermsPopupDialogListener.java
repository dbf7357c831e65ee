/*
 * Callback for the moment the terms have been accepted and stored.
 */
package com.bradanor.mobilemet.dialogs;

public interface AcceptTermsPopupDialogListener {
    void onAccepted();
}
