package app.news;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import okio.Sink;
import okio.BufferedSink;

public final class StreamSink implements Closeable,Flushable
{
    Sink sink;
    private BufferedSink bufferedSink;

    /**
     * close and flush only forward to bufferedSink. Neither touches sink.
     */
    @Override
    public void close() throws IOException {
        bufferedSink.close();
    }

    @Override
    public void flush() throws IOException {
        bufferedSink.flush();
    }
}
