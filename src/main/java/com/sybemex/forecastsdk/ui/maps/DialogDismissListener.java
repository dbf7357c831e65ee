/*
 * When notified of a dismiss, calls dismiss on that same dialog. Nothing else in this class is
 * read.
 */
package com.sybemex.forecastsdk.ui.maps;

import android.content.DialogInterface;

// Dismisses the dialog it is notified about
public final class DialogDismissListener implements DialogInterface.OnDismissListener {

  public final int action;
  
  public DialogDismissListener(int action) {
    this.action = action;
  }
  
  @Override
  public final void onDismiss(DialogInterface dialog) {
    dialog.dismiss();
  }
}
