/*
 * Has only static members and cannot be instantiated. endDialog reports to the target fragment
 * first and dismisses second.
 */
package com.sybemex.forecastsdk.core;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * Dialogs shown for a result: the result goes to the fragment that asked (the dialog's target,
 * with its request code), and the dialog closes.
 */
public final class DialogWrapper {

    /**
     * A dialog that can hand in its result when the wrapper closes it.
     */
    public interface WrappedDialog {
        void onWrapperExit();
    }

    /** Tablets show wrapped dialogs floating rather than full screen (TabletDisplayMode). */
    private static boolean fullScreenPreferred = true;

    private DialogWrapper() {}

    public static void setFullScreenPreferred(boolean preferred) {
        fullScreenPreferred = preferred;
    }

    /**
     * The result is delivered synchronously before dismissal, and with no target fragment it is
     * dropped. isAdded stops an unattached dialog from being dismissed, and the state-loss variant
     * lets this run after the host has saved its state.
     */
    public static void endDialog(DialogFragment dialog, int resultCode, Intent data) {
        Fragment target = dialog.getTargetFragment();
        if (target != null) {
            target.onActivityResult(dialog.getTargetRequestCode(), resultCode, data);
        }
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
