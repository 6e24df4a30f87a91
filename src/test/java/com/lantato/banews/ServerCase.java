/*
 * Gives each subclass a fresh NewsServer, started before every test through
 * TestSupport.startServer, which also points the app's news URL at it. Whatever instance the field
 * holds after the test is the one stopped.
 */
package com.lantato.banews;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import newsserver.NewsServer;

/** Base of the tests that need it: the stand-in server runs in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerCase {
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
