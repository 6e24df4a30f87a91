/*
 * A lazily created singleton wraps one OkHttpClient. Requests built elsewhere go to enqueue with a
 * Receiver: read runs on OkHttp's callback thread, and the result or failure is posted to the main
 * looper. Each call stays in pending from enqueue until its posted delivery runs, so cancelTag can
 * still stop a delivery that is already queued. The timeout setters replace the client, so they
 * affect only calls created afterwards.
 */
package app.news;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient of the app: timeouts set at start, requests sent asynchronously with
 * their results handed to the main thread, and requests cancelled by tag.
 */
public class DownloadFactory {

    private static DownloadFactory instance;

    private Context context;
    /**
     * Replaced, not changed in place, by each timeout setter; calls already created keep the
     * settings of the client that made them.
     */
    private OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Calls whose result has not been handed on yet, so a cancel also stops the delivery.
    private final List<Call> pending = new ArrayList<Call>();

    private DownloadFactory() {
    }

    /**
     * Creates the singleton if needed and keeps the Application as the context that getContext
     * returns; before init, getContext returns null.
     */
    public static synchronized void init(Application app) {
        getInstance().context = app;
    }

    public static synchronized DownloadFactory getInstance() {
        if (instance == null) {
            instance = new DownloadFactory();
        }
        return instance;
    }

    public static DownloadRequest create(String url) {
        return new DownloadRequest(url);
    }

    /**
     * Rebuilds from the current client, so earlier settings carry over:
     * setConnectTimeout(10000).setReadTimeout(20000) keeps both timeouts.
     */
    public DownloadFactory setConnectTimeout(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public DownloadFactory setReadTimeout(long millis) {
        client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public DownloadFactory setWriteTimeout(long millis) {
        client = client.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /**
     * Only calls still in pending can match; once a call's delivery has run it has been removed,
     * so cancelling its tag no longer affects it. Tags are compared with equals, and a null
     * argument returns at once.
     */
    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Locks the same list as enqueue and finish, so no call is added or removed while this
        // loop iterates.
        synchronized (pending) {
            for (Call call : pending) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    Context getContext() {
        return context;
    }

    /**
     * What a request does with its answer: read runs on the network thread, success and error
     * on the main thread.
     */
    abstract static class Receiver {

        abstract Object read(Response response) throws Exception;

        abstract void success(Object result, Response response);

        abstract void error(Call call, Response response, ApiException apiException, Exception e);
    }

    void enqueue(Request request, final Receiver receiver) {
        Call call = client.newCall(request);
        // The call is registered before it is enqueued, so a cancelTag issued right after enqueue
        // already finds it.
        synchronized (pending) {
            pending.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, null, receiver, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx response never reaches read; it is reported as an IOException
                    // naming the code, for example "HTTP 404", with the response attached.
                    if (!response.isSuccessful()) {
                        deliverError(call, response, receiver, null,
                                new IOException("HTTP " + response.code()));
                        return;
                    }
                    // read consumes the body here, before finally closes the response. An
                    // ApiException from read is passed on in its own argument, and any other
                    // exception in the last one.
                    deliverSuccess(call, response, receiver, receiver.read(response));
                } catch (ApiException e) {
                    deliverError(call, response, receiver, e, null);
                } catch (Exception e) {
                    deliverError(call, response, receiver, null, e);
                } finally {
                    // Runs in every case, so success and error later receive a response that is
                    // already closed and must not read its body again.
                    response.close();
                }
            }
        });
    }

    /**
     * Runs on the main thread inside each posted delivery. It drops the call from pending, then
     * reports whether the call may still be delivered, so a call cancelled between the network
     * result and this moment is silently skipped.
     */
    private boolean finish(Call call) {
        synchronized (pending) {
            pending.remove(call);
        }
        return !call.isCanceled();
    }

    private void deliverSuccess(final Call call, final Response response, final Receiver receiver,
                                final Object result) {
        // The cancel check in finish runs when the runnable executes, not when it is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finish(call)) {
                    receiver.success(result, response);
                }
            }
        });
    }

    private void deliverError(final Call call, final Response response, final Receiver receiver,
                              final ApiException apiException, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finish(call)) {
                    receiver.error(call, response, apiException, e);
                }
            }
        });
    }
}
