/*
 * Before each test or class, it starts a server with start(0) and reads the server's actual port
 * back into the host override property. Afterwards it stops the server and clears the property.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.HostOverride;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Runs each test (as a {@code @Rule}) or each class (as a {@code @ClassRule}) against a new
 * stand-in server, with mobilemet.server pointing the app at it.
 */
public final class ServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws IOException {
        server = StubServer.start(0);
        System.setProperty(HostOverride.PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty(HostOverride.PROPERTY);
    }
}
