/*
 * Shows a terms dialog that cannot be cancelled, and only while a flag in the private "settings"
 * preferences is unset. Tapping accept sets the flag, then notifies an optional listener.
 * showIfNeeded is the entry point, and a caller sets the listener on the dialog it returns, which
 * is null once the terms are accepted.
 */
package com.bradanor.mobilemet.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bradanor.mobilemet.R;

/**
 * Asks once for acceptance of the terms of use. Accepting is stored in the "settings"
 * preferences; until then the dialog cannot be dismissed without accepting.
 */
public class AcceptTermsPopupDialog extends DialogFragment {
    public static final String TAG = "AcceptTermsPopupDialog";
    /**
     * The check in showIfNeeded and the write in accept share this key; renaming it would make
     * every user accept again.
     */
    static final String TERMS_ACCEPTED = "termsAccepted";

    public AcceptTermsPopupDialogListener acceptedListener;

    /**
     * Shows the dialog unless the terms were accepted before; returns it, or null when not needed.
     */
    public static AcceptTermsPopupDialog showIfNeeded(Activity activity, FragmentManager fragmentManager) {
        if (activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean(TERMS_ACCEPTED, false)) {
            return null;
        }
        AcceptTermsPopupDialog dialog = new AcceptTermsPopupDialog();
        // Back presses and outside taps do nothing, so the positive button is the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.show(fragmentManager, TAG);
        return dialog;
    }

    public void setAcceptedListener(AcceptTermsPopupDialogListener listener) {
        acceptedListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.terms_title)
                .setMessage(R.string.terms_text)
                .setPositiveButton(R.string.terms_accept, (dialog, which) -> accept())
                .create();
    }

    final void accept() {
        // apply writes to disk later, but the in-memory preferences change at once, so a
        // showIfNeeded call right after already sees true.
        requireContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(TERMS_ACCEPTED, true).apply();
        if (acceptedListener != null) acceptedListener.onAccepted();
    }
}
