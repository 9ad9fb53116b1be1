/*
 * Local stand-in for the app's back-end servers (content, sign-in, payment, upgrade), for runs and tests on
 * 127.0.0.1. Own code. Every answer is computed from the request and the data set in stubs/server/data.
 *
 * Handlers: every class of package stubserver that implements HttpHandler and has a static String[] PATHS is
 * registered by start() for each of its paths (context prefixes; the longest prefix wins). Tests may add more
 * with register().
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class StubServer {
    private static HttpServer server;
    /** The port of the last run: a restart binds it again, since the app keeps the addresses it was given. */
    private static int lastPort;
    private static final Map<String, String> owners = new LinkedHashMap<>();

    private StubServer() {
    }

    /** Starts the server once (later calls return the same port). */
    public static synchronized int start() {
        if (server != null) {
            return server.getAddress().getPort();
        }
        try {
            HttpServer s;
            try {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), lastPort), 0);
            } catch (IOException busy) {
                s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            }
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }));
            server = s;
            owners.clear();
            s.createContext("/", StubServer::notFound);
            for (String cls : handlerClasses()) {
                registerClass(cls);
            }
            s.start();
            lastPort = s.getAddress().getPort();
            return lastPort;
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("stubserver: cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            owners.clear();
        }
    }

    /** "http://127.0.0.1:<port>", starting the server if needed. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + start();
    }

    public static synchronized void register(String path, HttpHandler handler) {
        start();
        String owner = owners.get(path);
        if (owner != null) {
            server.removeContext(path);
        }
        server.createContext(path, handler);
        owners.put(path, handler.getClass().getName());
    }

    private static void registerClass(String name) {
        try {
            Class<?> c = Class.forName(name);
            if (!HttpHandler.class.isAssignableFrom(c) || Modifier.isAbstract(c.getModifiers())) return;
            Field f;
            try {
                f = c.getField("PATHS");
            } catch (NoSuchFieldException e) {
                return;
            }
            if (!Modifier.isStatic(f.getModifiers())) return;
            HttpHandler h = (HttpHandler) c.getDeclaredConstructor().newInstance();
            for (String p : (String[]) f.get(null)) {
                String prev = owners.get(p);
                if (prev != null) {
                    throw new IllegalStateException("stubserver: path " + p + " claimed by " + prev + " and " + name);
                }
                server.createContext(p, h);
                owners.put(p, name);
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Throwable t) {
            System.err.println("stubserver: handler " + name + " not registered: " + t);
        }
    }

    /** Class names of package stubserver, from a class-path directory or jar. */
    private static List<String> handlerClasses() {
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = StubServer.class.getClassLoader().getResources("stubserver");
            while (roots.hasMoreElements()) {
                URL u = roots.nextElement();
                if ("file".equals(u.getProtocol())) {
                    File[] files = new File(u.toURI()).listFiles();
                    if (files == null) continue;
                    for (File f : files) {
                        String n = f.getName();
                        if (n.endsWith(".class") && !n.contains("$")) names.add("stubserver." + n.substring(0, n.length() - 6));
                    }
                } else if ("jar".equals(u.getProtocol())) {
                    String path = u.getPath();
                    String jar = path.substring(5, path.indexOf('!'));
                    try (JarFile jf = new JarFile(jar)) {
                        for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements(); ) {
                            String n = en.nextElement().getName();
                            if (n.startsWith("stubserver/") && n.endsWith(".class") && !n.contains("$")
                                    && n.indexOf('/', 11) < 0) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("stubserver: cannot list handlers: " + e);
        }
        return new ArrayList<>(names);
    }

    private static void notFound(HttpExchange ex) throws IOException {
        System.err.println("stubserver: no handler for " + ex.getRequestMethod() + " " + ex.getRequestURI());
        Stub.sendText(ex, 404, "not found: " + ex.getRequestURI().getPath());
    }
}
