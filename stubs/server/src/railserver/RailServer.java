// Stand-in for the railway web services: a small local server that answers, on this machine, the
// requests the app makes to the railway hosts (api.indianrails.in, enquiry.indianrail.gov.in, ...).
// The JVM is pointed at it by -Djdk.net.hosts.file=stubs/server/hosts and trusts its certificate
// through -Djavax.net.ssl.trustStore=target/server/truststore.p12 (see pom.xml), so the app's own
// URLs reach it unchanged. Plain JDK only: com.sun.net.httpserver on http :80 and https :443.
package railserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The replacement server. Tests call {@link #ensureStarted()}; {@link #main} runs it alone.
 * System properties (all optional): railserver.base (project folder, default the working folder),
 * railserver.keystore (default target/server/server.p12), railserver.keystore.password
 * (default changeit), railserver.log=true (print each request).
 */
public final class RailServer {

    /**
     * The route table, one line per route: route(host, path, handler), or
     * route(host, path, "name=value&name=value", handler) where several routes share a path: those
     * query (or form) parameters must then have those values (compared ignoring case), and the
     * matching route with the most of them wins. A "*" in the path stands for one path segment
     * (the handler reads it from req.path). Anything else gets 404.
     */
    private static void routes() {
        route("findtrains.example", "/api/findtrains", new TrainsBetweenHandler());
        route("routes-backend.example", "/api/findtrains", new TrainsBetweenHandler());
        route("api.indianrails.in", "/v1/newtrainschedule", new ScheduleHandler());
        route("www.indianrail.gov.in", "/cgi_bin/inet_trnnum_cgi.cgi", new TrainNameHandler());
        route("api.indianrails.in", "/v1/seat", new SeatAvailabilityHandler());
        route("api.indianrails.in", "/v1/fare", new FareHandler());
        route("api.confirmtkt.com", "/api/trains/*/availability", new CurrentAvailabilityHandler());
        route("enquiry.indianrail.gov.in", "/mntes/q", "opt=MainMenu&subOpt=excep&excpType=EC", new CancelledHandler());
        route("enquiry.indianrail.gov.in", "/mntes/q", "opt=ExcpTrains&subOpt=show", new PartlyCancelledHandler());
        route("enquiry.indianrail.gov.in", "/mntes/q", "opt=MainMenu&subOpt=excep&excpType=ER", new RescheduledHandler());
        route("enquiry.indianrail.gov.in", "/mntes/q", "opt=MainMenu&subOpt=excep&excpType=ED", new DivertedHandler());
        route("api.indianrails.in", "/v1/newlivestatus", new LiveStatusHandler());
        route("www.trainspnrstatus.com", "/pnrformcheck.php", new PnrHandler());
        route("enquiry.indianrail.gov.in", "/mntes/q", "opt=LiveStation&subOpt=show", new StationStatusHandler());
    }

    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;

    private static final List<Route> ROUTES = new ArrayList<Route>();
    private static boolean started;
    private static HttpServer http;
    private static HttpsServer https;
    private static boolean log = Boolean.getBoolean("railserver.log");

    static {
        routes();
    }

    private RailServer() {
    }

    private static void route(String host, String path, Handler handler) {
        route(host, path, null, handler);
    }

    private static void route(String host, String path, String params, Handler handler) {
        ROUTES.add(new Route(host, path, params, handler));
    }

    /**
     * Starts http :80 and https :443 in this JVM, on daemon threads. A second call does nothing.
     * A port that is already bound is taken to be served by a server running elsewhere (another
     * JVM); this JVM then keeps trying to bind it in the background, so it takes over when that
     * server stops.
     */
    public static synchronized void ensureStarted() {
        if (started) return;
        started = true;
        try {
            Data.get();
        } catch (Exception e) {
            System.err.println("railserver: data not loaded: " + e);
        }
        InetAddress addr = bindAddress();
        bindMissing(addr);
        if (http == null || https == null) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (RailServer.class) {
                            bindMissing(addr);
                            if (http != null && https != null) return;
                        }
                    }
                }
            }, "railserver-takeover");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws Exception {
        log = true;
        ensureStarted();
        synchronized (RailServer.class) {
            if (http == null && https == null) {
                System.out.println("railserver: ports " + HTTP_PORT + " and " + HTTPS_PORT
                        + " are already bound: a server is already running.");
                return;
            }
            System.out.println("railserver: serving " + (http != null ? "http :" + HTTP_PORT + " " : "")
                    + (https != null ? "https :" + HTTPS_PORT : "") + " on " + bindAddress().getHostAddress()
                    + " (" + ROUTES.size() + " routes)");
        }
        new CountDownLatch(1).await();
    }

    private static void bindMissing(InetAddress addr) {
        try {
            if (http == null && free(addr, HTTP_PORT)) {
                http = start(HttpServer.create(new InetSocketAddress(addr, HTTP_PORT), 50));
            }
            if (https == null && free(addr, HTTPS_PORT)) {
                HttpsServer s = HttpsServer.create(new InetSocketAddress(addr, HTTPS_PORT), 50);
                s.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https = (HttpsServer) start(s);
            }
        } catch (BindException e) {
            // bound by another process between the probe and the bind: try again later
        } catch (Exception e) {
            throw new IllegalStateException("railserver: cannot start: " + e, e);
        }
    }

    /** Probes the port with a plain socket, so a port in use costs no server object. */
    private static boolean free(InetAddress addr, int port) {
        try (ServerSocket probe = new ServerSocket()) {
            probe.setReuseAddress(true);
            probe.bind(new InetSocketAddress(addr, port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts from a daemon thread, so the server's own dispatcher thread is a daemon too. */
    private static HttpServer start(final HttpServer s) throws InterruptedException {
        s.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                dispatch(ex);
            }
        });
        s.setExecutor(EXECUTOR);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                s.start();
            }
        }, "railserver-start");
        t.setDaemon(true);
        t.start();
        t.join();
        return s;
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "railserver-worker");
            t.setDaemon(true);
            return t;
        }
    });

    /** The address the hosts file (-Djdk.net.hosts.file) maps the hosts to, else loopback. */
    static InetAddress bindAddress() {
        String hosts = System.getProperty("jdk.net.hosts.file");
        if (hosts != null) {
            try (BufferedReader r = new BufferedReader(new FileReader(hosts))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    InetAddress a = InetAddress.getByName(line.split("\\s+")[0]);
                    if (a.isLoopbackAddress()) return a;
                    break;
                }
            } catch (Exception e) {
                // fall back to loopback
            }
        }
        return InetAddress.getLoopbackAddress();
    }

    private static SSLContext sslContext() throws Exception {
        File ks = new File(System.getProperty("railserver.keystore", file("target/server/server.p12").getPath()));
        char[] pw = System.getProperty("railserver.keystore.password", "changeit").toCharArray();
        if (!ks.isFile()) {
            throw new IllegalStateException(ks + " is missing (mvn test-compile makes it)");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pw);
        // Under Robolectric, Conscrypt is the first security provider, and the JDK's own TLS
        // cannot then set up its EC groups (ExceptionInInitializerError on the first handshake):
        // use Conscrypt's TLS where it is installed. Without it, make one engine now, so the
        // JDK's TLS is set up before a later Robolectric test installs Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        SSLContext ctx = conscrypt != null ? SSLContext.getInstance("TLS", conscrypt) : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        ctx.createSSLEngine();
        return ctx;
    }

    /** A file of the project, relative to railserver.base (default: the working folder). */
    static File file(String relative) {
        return new File(System.getProperty("railserver.base", "."), relative);
    }

    private static void dispatch(HttpExchange ex) {
        try {
            Request req = Request.from(ex);
            Route route = find(req);
            Response res;
            if (route == null) {
                res = Response.text(404, "railserver: no route for " + req.host + req.path);
            } else {
                try {
                    res = route.handler.handle(req);
                } catch (Throwable e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    System.err.println("railserver: " + req + " failed: " + sw);
                    res = Response.text(500, "railserver: " + sw);
                }
            }
            if (log || res.status >= 500) System.err.println("railserver: " + req + " -> " + res.status);
            ex.getResponseHeaders().set("Content-Type", res.contentType);
            boolean noBody = res.body.length == 0 || "HEAD".equalsIgnoreCase(req.method);
            ex.sendResponseHeaders(res.status, noBody ? -1 : res.body.length);
            if (!noBody) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(res.body);
                }
            }
        } catch (Throwable e) {
            System.err.println("railserver: " + e);
        } finally {
            ex.close();
        }
    }

    private static Route find(Request req) {
        Route best = null;
        for (Route r : ROUTES) {
            if (r.matches(req) && (best == null || r.params.size() > best.params.size())) best = r;
        }
        return best;
    }

    private static String normalPath(String p) {
        if (p == null || p.isEmpty()) return "/";
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    private static final class Route {
        final String host;
        final String path;
        final Map<String, String> params;
        final Handler handler;

        Route(String host, String path, String params, Handler handler) {
            this.host = host;
            this.path = normalPath(path);
            this.params = Request.parseUrlEncoded(params);
            this.handler = handler;
        }

        boolean matches(Request req) {
            if (!host.equalsIgnoreCase(req.host) || !normalPath(req.path).matches(Pattern.quote(path).replace("*", "\\E[^/]+\\Q"))) return false;
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (!e.getValue().equalsIgnoreCase(req.param(e.getKey()))) return false;
            }
            return true;
        }
    }
}
