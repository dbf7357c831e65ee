/*
 * Click listener for a choice dialog, with its behaviour chosen by kind; for kind 1 the target
 * must be the DialogFragment to close.
 */
package listeners;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.bradanor.mobilemet.modules.application.SybeMexApplication;

/** Kind 1: AutoPlayDialog's choice; option 0 turns auto-play on, option 1 off, and the dialog closes. */
public final class AutoPlayChoiceListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public AutoPlayChoiceListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any kind but 1 ignores the click; which is the index of the chosen item, so every index
        // except 0 turns auto-play off.
        if (kind == 1) {
            SybeMexApplication.getInstance().setAutoPlay(which == 0);
            ((DialogFragment) target).dismiss();
        }
    }
}
