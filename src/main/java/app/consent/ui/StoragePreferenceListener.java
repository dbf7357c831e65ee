/*
 * Consent callback that links a category chooser to a StoragePreferenceDialogue. On success it
 * stores a copy of the chosen categories through the dialogue's b, then passes the same copy to
 * the dialogue's c listener. On failure it forwards the error to c.
 */
package app.consent.ui;

import com.dorrotro.mobile_sdk.ConsentManager;
import com.dorrotro.mobile_sdk.ui.consent_categories.StoragePreferenceDialogue;

import java.util.HashSet;
import java.util.Set;

public final class StoragePreferenceListener extends ConsentManager.OnConsentStoredListener {
    public final StoragePreferenceDialogue dialogue;

    public StoragePreferenceListener(StoragePreferenceDialogue storagePreferenceDialogue) {
        this.dialogue = storagePreferenceDialogue;
    }

    @Override
    public final void onFailure(Throwable error) {
        ConsentManager.OnConsentStoredListener onConsentStoredListener = this.dialogue.c;
        if (onConsentStoredListener != null) {
            onConsentStoredListener.onFailure(error);
        }
    }

    @Override
    public final void onSuccess(Set set) {
        // Copying detaches the stored and reported set from the caller's set, so later edits to
        // the input don't reach either.
        Set hashSet = new HashSet(set);
        StoragePreferenceDialogue storagePreferenceDialogue = this.dialogue;
        // storeConsent gets no listener of its own, so c is told of success as soon as this call
        // returns.
        storagePreferenceDialogue.b.storeConsent(hashSet, (ConsentManager.OnConsentStoredListener) null);
        ConsentManager.OnConsentStoredListener onConsentStoredListener = storagePreferenceDialogue.c;
        if (onConsentStoredListener != null) {
            onConsentStoredListener.onSuccess(hashSet);
        }
    }
}
