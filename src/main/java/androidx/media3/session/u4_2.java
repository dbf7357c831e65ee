/*
 * One class serving two callback interfaces, with its action chosen by the type a. The stored
 * index c is never passed to the player directly. Each call first translates it through g5_2.g,
 * together with the controller and player, and uses the result as the player index.
 */
package androidx.media3.session;

import androidx.media3.common.MediaItem;

import java.util.List;

public final class u4_2 implements c5, d5_2 {
    public final int c;
    public final g5_2 b;
    public final int a;

    public u4_2(g5_2 itemIndexResolver, int index, int type) {
        this.a = type;
        this.b = itemIndexResolver;
        this.c = index;
    }

    @Override // androidx.media3.session.d5_2
    public final void c(q5_2 sessionPlayer, MediaSession.ControllerInfo controllerInfo, List list) {
        int type = this.a;
        int index = this.c;
        g5_2 itemIndexResolver = this.b;
        switch (type) {
            case 1:
                itemIndexResolver.getClass();
                // A single item replaces the entry at the resolved index. Any other list size
                // replaces the range running from the resolved index up to the resolved index + 1,
                // so the player's range may grow or shrink to the list's length.
                if (list.size() == 1) {
                    sessionPlayer.replaceMediaItem(itemIndexResolver.g(index, controllerInfo, sessionPlayer), (MediaItem) list.get(0));
                    break;
                } else {
                    sessionPlayer.replaceMediaItems(itemIndexResolver.g(index, controllerInfo, sessionPlayer), itemIndexResolver.g(index + 1, controllerInfo, sessionPlayer), list);
                    break;
                }
            // Type 2 and every other type except 1 insert the list at the resolved index.
            case 2:
                sessionPlayer.addMediaItems(itemIndexResolver.g(index, controllerInfo, sessionPlayer), list);
                break;
            default:
                sessionPlayer.addMediaItems(itemIndexResolver.g(index, controllerInfo, sessionPlayer), list);
                break;
        }
    }

    @Override // androidx.media3.session.c5
    public final void d(MediaSession.ControllerInfo controllerInfo, q5_2 sessionPlayer) {
        int type = this.a;
        int index = this.c;
        g5_2 itemIndexResolver = this.b;
        switch (type) {
            case 0:
                sessionPlayer.seekToDefaultPosition(itemIndexResolver.g(index, controllerInfo, sessionPlayer));
                break;
            // Any type other than 0 removes the item at the resolved index.
            default:
                sessionPlayer.removeMediaItem(itemIndexResolver.g(index, controllerInfo, sessionPlayer));
                break;
        }
    }
}
