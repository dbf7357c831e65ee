/*
 * An immutable Timeline built from a list of entries plus an optional trailing entry. Each entry
 * gives exactly one window and one period, and both share the same index. The helper e(int) maps
 * an index to its entry, and getWindow, getPeriod and the count methods all go through it or
 * through the same size rule. The edit methods c and b never change this object; they return a new
 * instance. Inserted entries get id -1 and an unset duration. Period-index and period-uid lookups
 * are unsupported and throw.
 */
package androidx.media3.session;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Util;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class s5_2 extends Timeline {
    /**
     * Empty instance with no list entries and no extra entry, so its window and period counts are
     * 0.
     */
    public static final s5_2 f = new s5_2(ImmutableList.of(), null);
    /**
     * One shared uid object passed to every window, so windows can be told apart only by index.
     */
    public static final Object g = new Object();
    public final ImmutableList d;
    // Optional extra entry that follows the list entries.
    public final r5 e;

    public s5_2(ImmutableList immutableList, r5 timelineEntry) {
        this.d = immutableList;
        this.e = timelineEntry;
    }

    /**
     * Compares with equals, checking the extra entry's media item before walking the list; an
     * empty instance always returns false.
     */
    public final boolean a(MediaItem mediaItem) {
        r5 timelineEntry = this.e;
        if (timelineEntry != null && mediaItem.equals(timelineEntry.a)) {
            return true;
        }
        int index = 0;
        while (true) {
            ImmutableList immutableList = this.d;
            if (index >= immutableList.size()) {
                return false;
            }
            if (mediaItem.equals(((r5) immutableList.get(index)).a)) {
                return true;
            }
            index++;
        }
    }

    /**
     * Inserts the given items before position index, each with id -1 and C.TIME_UNSET, and keeps
     * the extra entry. Index must lie in 0..size, or subList throws. For example, d=[A,B], index 1
     * and list [X] give [A,X,B].
     */
    public final s5_2 c(int index, List list) {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        ImmutableList immutableList = this.d;
        builder.addAll(immutableList.subList(0, index));
        for (int i = 0; i < list.size(); i++) {
            builder.add(new r5((MediaItem) list.get(i), -1L, C.TIME_UNSET));
        }
        builder.addAll(immutableList.subList(index, immutableList.size()));
        return new s5_2(builder.build(), this.e);
    }

    @Override // androidx.media3.common.Timeline
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!s5_2.class.isInstance(obj) || !Objects.equal(this.d, ((s5_2) obj).d) || !Objects.equal(this.e, ((s5_2) obj).e)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override // androidx.media3.common.Timeline
    public final int getIndexOfPeriod(Object obj) {
        throw new UnsupportedOperationException();
    }

    // The index one past the list resolves to the extra entry, if there is one.
    public final r5 e(int index) {
        ImmutableList immutableList = this.d;
        if (index == immutableList.size()) {
            r5 timelineEntry = this.e;
            if (timelineEntry != null) {
                return timelineEntry;
            }
        }
        // An index equal to size with no extra entry reaches ImmutableList.get and throws
        // IndexOutOfBoundsException.
        return (r5) immutableList.get(index);
    }

    // Returns the id of the list entry at the index, or -1 when out of range.
    public final long d(int index) {
        // The extra entry is not consulted here, so index == size returns -1 even when it exists.
        if (index < 0 || index >= this.d.size()) {
            return -1L;
        }
        return ((r5) this.d.get(index)).b;
    }

    @Override // androidx.media3.common.Timeline
    public final Timeline.Window getWindow(int index, Timeline.Window window, long defaultPositionProjectionUs) {
        r5 itemAt = e(index);
        Object obj = g;
        MediaItem mediaItem = itemAt.a;
        // Marks the window seekable and not dynamic, with default position 0. Both its first and
        // last period are its own index, so each window spans one period. The duration is
        // converted from ms: 2000 ms becomes 2,000,000 µs, and C.TIME_UNSET stays unset.
        window.set(obj, mediaItem, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET, true, false, null, 0L, Util.msToUs(itemAt.c), index, index, 0L);
        return window;
    }

    @Override // androidx.media3.common.Timeline
    public final int getWindowCount() {
        // The extra entry adds one to the count, which getPeriodCount reuses.
        return this.d.size() + (this.e == null ? 0 : 1);
    }

    @Override // androidx.media3.common.Timeline
    public final int hashCode() {
        return Objects.hashCode(this.d, this.e);
    }

    @Override // androidx.media3.common.Timeline
    public final Timeline.Period getPeriod(int index, Timeline.Period period, boolean setIds) {
        r5 itemAt = e(index);
        // The period uid is the entry's id boxed as a Long, and its window index is the same
        // index.
        period.set(Long.valueOf(itemAt.b), null, index, Util.msToUs(itemAt.c), 0L);
        return period;
    }

    @Override // androidx.media3.common.Timeline
    public final int getPeriodCount() {
        return getWindowCount();
    }

    @Override // androidx.media3.common.Timeline
    public final Object getUidOfPeriod(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Replaces the entry at index with the new item and duration, keeping the old entry's id. An
     * index equal to size is allowed only when an extra entry exists; that entry is then replaced
     * with id -1 while the list is reused. For example, d=[A(id 5),B] and b(0,X,3000) give [X(id
     * 5,3000),B].
     */
    public final s5_2 b(int index, MediaItem mediaItem, long durationMs) {
        ImmutableList immutableList = this.d;
        Assertions.checkArgument(index < immutableList.size() || (index == immutableList.size() && this.e != null));
        if (index == immutableList.size()) {
            return new s5_2(immutableList, new r5(mediaItem, -1L, durationMs));
        }
        long id = ((r5) immutableList.get(index)).b;
        ImmutableList.Builder builder = new ImmutableList.Builder();
        builder.addAll(immutableList.subList(0, index));
        builder.add(new r5(mediaItem, id, durationMs));
        builder.addAll(immutableList.subList(index + 1, immutableList.size()));
        return new s5_2(builder.build(), this.e);
    }
}
