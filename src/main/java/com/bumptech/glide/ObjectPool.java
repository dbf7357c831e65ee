/*
 * Keeps a queue of reusable objects, with the queue type chosen at construction. acquire polls an
 * entry and makes a new one when the queue is empty. release returns an entry only while fewer
 * than 10 are held. Parsers are cleared before they go back into the queue. drainAll empties the
 * queue into a list in one step.
 */
package com.bumptech.glide;

import android.util.Log;

import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.util.Util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import pool.ReusableBuffer;

public final class ObjectPool {
    public final Queue queue;

    public ObjectPool(int size, int coordinates) {
        // 2 selects a Glide queue, 3 a concurrent queue, anything else an array deque
        if (size != 2) {
            if (size != 3) {
                this.queue = new ArrayDeque();
                return;
            }
            this.queue = new ConcurrentLinkedQueue();
            return;
        }
        this.queue = Util.createQueue(0);
    }

    public final ArrayList drainAll() {
        // Copies then clears; if either step throws, the error is logged and whatever was copied
        // so far is returned.
        ArrayList out = new ArrayList(this.queue.size());
        try {
            out.addAll(this.queue);
            this.queue.clear();
        } catch (Exception e) {
            String message = e.toString();
            Log.e("ConcurrentQueue", message);
        }
        return out;
    }

    public final synchronized void recycle(GifHeaderParser buffer) {
        // The parser is cleared before it goes back, so a later taker gets no leftover state.
        buffer.clear();
        synchronized (this.queue) {
            this.queue.offer(buffer);
        }
    }

    public final ReusableBuffer acquire() {
        ReusableBuffer poolEntry;
        synchronized (this.queue) {
            poolEntry = (ReusableBuffer) queue.poll();
        }
        if (poolEntry == null) {
            return new ReusableBuffer();
        } else {
            return poolEntry;
        }
    }

    public final void release(ReusableBuffer buffer) {
        synchronized (this.queue) {
            // Once 10 entries are held, further released buffers are not kept and are left to
            // garbage collection.
            if (this.queue.size() < 10) {
                this.queue.offer(buffer);
            }
        }
    }

    /**
     * Pre-fills the queue with count new objects, so the first count acquisitions need no new
     * allocation.
     */
    public ObjectPool(int count) {
        this.queue = Util.createQueue(count);
        for (int i = 0; i < count; ++i) {
            this.queue.offer(new ReusableObject());
        }
    }
}
