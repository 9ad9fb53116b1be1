// Stand-in for okhttp3.OkUrlFactory, which OkHttp 3.14 removed (the app needs OkHttp 4). Own code, only what
// EpgClient calls: new OkUrlFactory(client).open(url). The connection runs its request through the given client
// (its timeouts, interceptors and proxy settings); connect() executes a HEAD-less GET and disconnect() closes it.
package okhttp3;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class OkUrlFactory {
    private final OkHttpClient client;

    public OkUrlFactory(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient client() {
        return client;
    }

    public HttpURLConnection open(URL url) {
        return new OkConnection(url, client);
    }

    private static final class OkConnection extends HttpURLConnection {
        private final OkHttpClient client;
        private Response response;

        OkConnection(URL url, OkHttpClient client) {
            super(url);
            this.client = client;
        }

        @Override
        public void connect() throws IOException {
            if (connected) return;
            Request request = new Request.Builder().url(url).build();
            response = client.newCall(request).execute();
            responseCode = response.code();
            responseMessage = response.message();
            connected = true;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            ResponseBody body = response.body();
            if (body == null) throw new IOException("no body");
            return body.byteStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            connect();
            return responseCode;
        }

        @Override
        public void disconnect() {
            if (response != null) response.close();
            response = null;
            connected = false;
        }

        @Override
        public boolean usingProxy() {
            return client.proxy() != null;
        }
    }
}
