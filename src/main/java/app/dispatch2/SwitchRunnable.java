/*
 * Forwards one stored int to a callback chosen by kind when run executes. The callback can be a
 * font retrieval failure code, a flush position for an audio sink's listener, an audio focus
 * change that sets a focus controller's state and sends player commands, a removal from the
 * target's k, or a call into ContentCardAdapter.a or SideSheetBehavior.b. The fields are final, so
 * each run repeats the same call.
 */
package app.dispatch2;

import android.media.AudioManager;

import androidx.core.content.res.ResourcesCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.session.p1_2;

import app.audio.AudioSinkHolder;
import app.audio.FlushListenerHolder;
import app.audiofocus.AudioFocusController;
import app.audiofocus.AudioFocusHolder;

import com.braze.ui.contentcards.adapters.ContentCardAdapter;
import com.google.android.material.sidesheet.SideSheetBehavior;

/**
 * Runs one of several posted callbacks, selected by {@code kind}, passing
 * {@code arg} to the callback on {@code target}.
 */
public final class SwitchRunnable implements Runnable {
    /**
     * Values 0 to 4 pick fixed branches; every other value, negatives included, goes to the side
     * sheet branch.
     */
    public final int kind;
    /**
     * Cast in run to the type its kind expects, so a mismatched type throws ClassCastException at
     * run time, not at construction.
     */
    public final Object target;
    public final int arg;

    /**
     * Arguments arrive as target, arg, kind, not in field order.
     */
    public SwitchRunnable(Object target, int arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ResourcesCompat.FontCallback owner = (ResourcesCompat.FontCallback) target;
                int result = arg;
                owner.onFontRetrievalFailed(result);
                break;
            }
            case 1: {
                AudioSinkHolder owner = (AudioSinkHolder) target;
                int position = arg;
                FlushListenerHolder listener = owner.listenerHolder;
                // With no listener holder attached, the position is dropped.
                if (listener != null) {
                    listener.listener.onFlushComplete(position);
                }
                break;
            }
            case 2: {
                AudioFocusController owner = ((AudioFocusHolder) target).controller;
                int i = arg;
                switch (i) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Only the ducking loss enters this check. For example, ducking with null
                        // attributes sets state 4 and stops, while content type 1 falls through to
                        // command 0 and state 3 like a plain transient loss.
                        if (i != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            // Duck, unless the content type calls for pausing instead.
                            AudioAttributes attributes = owner.audioAttributes;
                            if (attributes == null || attributes.contentType != 1) {
                                owner.setState(4);
                                // Leaves only the inner switch, skipping the pause steps below.
                                break;
                            }
                        }
                        if (owner.playerControl != null) {
                            owner.playerControl.executePlayerCommand(0);
                        }
                        owner.setState(3);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        if (owner.playerControl != null) {
                            owner.playerControl.executePlayerCommand(-1);
                        }
                        owner.abandonFocus();
                        owner.setState(1);
                        break;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // Gain sets state 2 before sending command 1, while the loss paths send
                        // their command first.
                        owner.setState(2);
                        if (owner.playerControl != null) {
                            owner.playerControl.executePlayerCommand(1);
                        }
                        break;
                    default:
                        com.google.android.gms.internal.pal.a_2.y("Unknown focus change type: ", i, "AudioFocusManager");
                }
                break;
            }
            case 3: {
                ((p1_2) target).k.remove(arg);
                break;
            }
            case 4: {
                ContentCardAdapter owner = (ContentCardAdapter) target;
                int position = arg;
                ContentCardAdapter.a(owner, position);
                break;
            }
            default: {
                SideSheetBehavior<?> sideSheet = (SideSheetBehavior<?>) target;
                int newState = arg;
                SideSheetBehavior.b(sideSheet, newState);
            }
        }
    }
}
