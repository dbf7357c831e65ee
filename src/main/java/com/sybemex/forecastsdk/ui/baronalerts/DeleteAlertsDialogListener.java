/*
 * Forwards every dialog button click, with its dialog and button index, unchanged to
 * BSAlertsInboxFragment.dismissErrorDialog, and holds no state of its own.
 */
package com.sybemex.forecastsdk.ui.baronalerts;

import android.content.DialogInterface;

public final class DeleteAlertsDialogListener implements android.content.DialogInterface.OnClickListener {

    public DeleteAlertsDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BSAlertsInboxFragment.dismissErrorDialog(dialog, which);
    }
}
