package app.news;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public final class StreamSink implements Closeable,Flushable
{
    SinkTarget sink;
    private SinkStore bufferedSink;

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
