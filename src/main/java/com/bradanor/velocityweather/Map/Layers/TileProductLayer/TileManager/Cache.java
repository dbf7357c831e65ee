/*
 * Round-robin pool of a fixed number of objects, each created by the factory the first time its
 * slot is reached.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileManager;

import factory.ObjectFactory;

/**
 * A fixed set of objects made by the factory on first use and handed out in turn.
 */
public final class Cache {
    public final Object[] objects;
    public final ObjectFactory factory;
    public int next = 0;

    public Cache(int size, ObjectFactory factory) {
        this.objects = new Object[size];
        this.factory = factory;
    }

    /**
     * Synchronized so next and the lazy creation stay consistent across threads.
     */
    public synchronized Object get() {
        int index = next;
        // Cycles through the slots: with size 3, calls return slots 0, 1, 2, 0. A size of 0 makes
        // this throw ArithmeticException.
        next = (next + 1) % objects.length;
        if (objects[index] == null) {
            objects[index] = factory.create();
        }
        return objects[index];
    }
}
