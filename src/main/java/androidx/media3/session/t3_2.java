/*
 * Deferred task that pushes the player's playback state to the session holder's k. Type 0 also
 * sends the timeline to the holder's i; any other type sends only the state.
 */
package androidx.media3.session;

import androidx.media3.common.Timeline;

public final class t3_2 implements Runnable {
    public final int a;
    public final h4_2 b;
    public final q5_2 c;

    public t3_2(h4_2 sessionHolder, q5_2 sessionPlayer, int type) {
        this.a = type;
        this.b = sessionHolder;
        this.c = sessionPlayer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int type = this.a;
        q5_2 sessionPlayer = this.c;
        h4_2 sessionHolder = this.b;
        switch (type) {
            case 0:
                sessionHolder.getClass();
                sessionHolder.k.setPlaybackState(sessionPlayer.a());
                // When command 17 is not among the available commands, Timeline.EMPTY is sent
                // instead of the player's real timeline.
                Timeline currentTimeline = sessionPlayer.getAvailableCommands().contains(17) ? sessionPlayer.getCurrentTimeline() : Timeline.EMPTY;
                sessionHolder.i.F(currentTimeline);
                break;
            default:
                sessionHolder.k.setPlaybackState(sessionPlayer.a());
                break;
        }
    }
}
