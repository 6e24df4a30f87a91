/*
 * Builds a request from the URL and sends it through DownloadFactory. On the network thread the
 * callback's save writes the body to a file; on the main thread the callback then gets onSuccess
 * with that file, or handleError.
 */
package app.news;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET of a file, saved under the callback's directory.
 */
public class DownloadRequest extends ApiRequest {

    private String fileName;

    DownloadRequest(String url) {
        super(url);
        tag(url);
    }

    public DownloadRequest fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /**
     * fromCache is always false because every result comes from the network. onSuccess receives
     * the same request object built here.
     */
    public void download(final DownloadCallback callback) {
        final Request request = build();
        DownloadFactory.getInstance().enqueue(request, new DownloadFactory.Receiver() {
            @Override
            Object read(Response response) throws Exception {
                // The fileName set on this request is used only when the callback was constructed
                // without a name of its own.
                return callback.save(response, fileName);
            }

            @Override
            void success(Object result, Response response) {
                callback.onSuccess(false, (File) result, request, response);
            }

            @Override
            void error(Call call, Response response, ApiException apiException, Exception e) {
                callback.handleError(false, call, response, apiException, e);
            }
        });
    }
}
