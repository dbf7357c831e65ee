/*
 * Round-robins over a replaceable host list; both methods are synchronized, so concurrent callers
 * share one counter.
 */
package com.bradanor.velocityweather.Core.Client;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the configured API hosts in turn.
 */
public class HostsController implements IHostsController {

    public final List<String> hosts = new ArrayList<>();

    private int next;

    public synchronized void setHosts(List<String> hosts) {
        this.hosts.clear();
        this.hosts.addAll(hosts);
    }

    @Override
    public synchronized String get() {
        if (hosts.isEmpty()) {
            throw new IllegalStateException("no API hosts set");
        }
        // floorMod keeps the index non-negative after next overflows; with hosts a and b, the
        // calls return a, b, a.
        return hosts.get(Math.floorMod(next++, hosts.size()));
    }
}
