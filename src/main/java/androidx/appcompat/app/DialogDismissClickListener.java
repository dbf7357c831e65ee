/*
 * A click listener whose kind, fixed at construction, picks the action. The target is cast to
 * whatever type that kind needs.
 */
package androidx.appcompat.app;

import android.app.Dialog;
import android.view.View;

/**
 * Kind 5: the OK button of a message dialog closes it.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DialogDismissClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 5:
                ((Dialog) target).dismiss();
                return;
            // Any other kind throws on the first click instead of silently doing nothing.
            default:
                throw new UnsupportedOperationException("DialogDismissClickListener kind " + kind);
        }
    }
}
