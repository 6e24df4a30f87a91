package app.news;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import okio.Okio;
import okio.Sink;
import okio.BufferedSink;

public final class StreamSink implements Closeable,Flushable
{
    Sink sink;
    private BufferedSink bufferedSink;

    StreamSink(Sink sink) {
        this.sink = sink;
        this.bufferedSink = Okio.buffer(sink);
    }

    /**
     * close and flush forward to bufferedSink, which buffers sink; close also closes sink.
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
