/*
 * Part of the stand-in server (own code): the network diagnosis's speed-test download (module address
 * TM_CDN_TEST_ADDR; BandwidthUtil.measureSpeed reads it again and again for its measuring time).
 * /cdn/speedtest/<bytes>: that many bytes (at most 64 MB); a size that is not a positive number -> HTTP 404.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class SpeedTestHandler implements HttpHandler {
    public static final String[] PATHS = {"/cdn/speedtest/"};

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String size = ex.getRequestURI().getPath().substring("/cdn/speedtest/".length());
        int bytes;
        try {
            bytes = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            bytes = 0;
        }
        if (bytes <= 0 || bytes > 64 << 20) {
            Stub.sendText(ex, 404, "no such test file: " + size);
            return;
        }
        Stub.sendBytes(ex, 200, "application/octet-stream", new byte[bytes]);
    }
}
