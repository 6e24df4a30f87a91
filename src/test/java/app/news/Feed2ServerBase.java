package app.news;

import com.lantato.banews.TestSupport;

import org.junit.After;
import org.junit.Before;

import newsserver.NewsServer;

/** The Feed2 and Search tests run against the stand-in server, started before each test. */
public abstract class Feed2ServerBase {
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
