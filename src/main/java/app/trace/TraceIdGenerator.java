package app.trace;

import java.util.UUID;

/**
 * Trace ids for the X-Ott-Trace request header: 32 hex digits, new for every request.
 */
public final class TraceIdGenerator {
    private TraceIdGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
