/* Stand-in backend (test sources only, not shipped in the app): a small working replacement for the
 * app's servers, which can't be had. One listener per port that the code names (81, 66, 8014, and
 * 80/443 for the hosts named without a port); each port speaks plain HTTP and TLS (a first byte 0x16 is
 * a TLS handshake, answered with the self-signed key in stub-keystore.p12). State is kept in memory
 * (Store); the app reaches it through the JVM hosts file stubs/backend/hosts. Start it alone with
 * main(), or in-process with start()/stop(); -Dstub.log=true prints each request. */
package stubs.backend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;

public final class StubServer {

    /** The ports that the app's URLs name, plus 80 and 443 for the hosts it names without a port. */
    public static final int[] PORTS = {81, 66, 8014, 80, 443};

    private static StubServer running;

    private final Store store;
    private final Gateway gateway;
    private final JsonApi json;
    private final Oss oss;
    private final List<ServerSocket> sockets = new ArrayList<>();
    /** Open connections, closed by stop() so that no kept-alive connection outlives the server. */
    private final java.util.Set<Socket> connections = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-backend");
        t.setDaemon(true);
        return t;
    });
    private SSLServerSocketFactory tls;
    private final java.util.Map<Integer, Integer> tlsPorts = new java.util.concurrent.ConcurrentHashMap<>();
    /** Paths that a request reached over plain HTTP, not TLS: what a client sent in the clear. */
    private final java.util.Set<String> plainPaths = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private StubServer(Store store) {
        this.store = store;
        this.gateway = new Gateway(store);
        this.json = new JsonApi(store);
        this.oss = new Oss(store);
    }

    /** Starts the server in this JVM (once; later calls hand back the running one). */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            StubServer s = new StubServer(Store.load(home()));
            s.listen();
            running = s;
        }
        return running;
    }

    /** Stops the server started by {@link #start()}; its state is dropped. */
    public static synchronized void stop() {
        if (running != null) {
            running.close();
            running = null;
        }
    }

    /** The state of the running server (null when none runs). */
    public static synchronized Store store() {
        return running == null ? null : running.store;
    }

    /** Whether a request to this path (doubled slashes folded) has reached the running server over plain HTTP. */
    public static synchronized boolean sentInClear(String path) {
        return running != null && running.plainPaths.contains(path);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in backend listening on 127.0.0.1 ports 81, 66, 8014, 80, 443 (http and https); Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    /**
     * The stand-in's own directory (stubs/backend): -Dstub.home, else the directory of the JVM hosts file
     * or of the trust store when they are ours, else found upward from the working directory.
     */
    static File home() {
        String prop = System.getProperty("stub.home");
        if (prop != null) {
            return new File(prop);
        }
        for (String key : new String[] {"jdk.net.hosts.file", "javax.net.ssl.trustStore"}) {
            String p = System.getProperty(key);
            if (p != null && new File(new File(p).getAbsoluteFile().getParentFile(), "data.json").isFile()) {
                return new File(p).getAbsoluteFile().getParentFile();
            }
        }
        for (String start : new String[] {new File("").getAbsolutePath(), System.getProperty("maven.multiModuleProjectDirectory")}) {
            for (File d = start == null ? null : new File(start).getAbsoluteFile(); d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/backend");
                if (new File(f, "data.json").isFile()) {
                    return f;
                }
            }
        }
        throw new IllegalStateException("stubs/backend not found; give -Dstub.home=<path to stubs/backend>");
    }

    private void listen() throws IOException {
        try {
            tls = tlsFactory(new File(store.home(), "stub-keystore.p12"));
            // -Dstub.bind picks another loopback address (with a hosts file to match), so two runs can share a machine
            InetAddress loopback = InetAddress.getByName(System.getProperty("stub.bind", "127.0.0.1"));
            for (int port : PORTS) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(new InetSocketAddress(loopback, port), 64);
                sockets.add(ss);
                pool.execute(() -> accept(ss, port));
                // TLS is served by an inner listener that a connection starting with a handshake byte is
                // relayed to (the default provider under Robolectric can't wrap a socket already read from)
                ServerSocket inner = tls.createServerSocket(0, 64, loopback);
                sockets.add(inner);
                tlsPorts.put(port, inner.getLocalPort());
                pool.execute(() -> accept(inner, -port));
            }
        } catch (IOException | RuntimeException e) {
            close();
            throw e;
        }
    }

    private void close() {
        for (ServerSocket ss : sockets) {
            try {
                ss.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        sockets.clear();
        for (Socket s : connections) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        pool.shutdownNow();
    }

    private static SSLServerSocketFactory tlsFactory(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pass);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx.getServerSocketFactory();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in key " + keystore + ": " + e, e);
        }
    }

    private void accept(ServerSocket ss, int port) {
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                connections.add(s);
                if (port < 0) {
                    pool.execute(() -> serveTls(s, -port));
                } else {
                    pool.execute(() -> serve(s, port));
                }
            } catch (IOException e) {
                if (!ss.isClosed()) {
                    System.err.println("stub-backend: accept on " + port + ": " + e);
                }
            }
        }
    }

    private void serve(Socket raw, int port) {
        try {
            raw.setSoTimeout(60_000);
            InputStream rin = raw.getInputStream();
            int first = rin.read();
            if (first < 0) {
                raw.close();
                return;
            }
            if (first == 0x16) {
                relay(raw, first, tlsPorts.get(port));
                return;
            }
            PushbackInputStream pb = new PushbackInputStream(rin, 1);
            pb.unread(first);
            serve(raw, new BufferedInputStream(pb), port);
        } catch (IOException e) {
            connections.remove(raw);
        }
    }

    private void serveTls(Socket s, int port) {
        try {
            serve(s, new BufferedInputStream(s.getInputStream()), port);
        } catch (IOException e) {
            connections.remove(s);
        }
    }

    /** Hands a TLS connection on, byte for byte, to the inner TLS listener of its port. */
    private void relay(Socket raw, int first, int innerPort) throws IOException {
        Socket inner = new Socket(raw.getLocalAddress(), innerPort);
        inner.getOutputStream().write(first);
        pool.execute(() -> pump(raw, inner));
        pump(inner, raw);
    }

    private void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        } finally {
            connections.remove(from);
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    private void serve(Socket s, InputStream in, int port) {
        try {
            s.setSoTimeout(60_000);
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                Http.Request req = Http.read(in, out, port);
                if (req == null) {
                    break;
                }
                if (!(s instanceof javax.net.ssl.SSLSocket)) {
                    plainPaths.add(req.path);
                }
                Http.Response resp;
                try {
                    resp = route(req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    resp = Http.Response.text(500, "stand-in backend error: " + e);
                }
                // every answer closes its connection: a client's pooled connection to a stopped server (an earlier
                // test class's) would lose the next request
                boolean close = true;
                Http.write(out, resp, "HEAD".equals(req.method), close);
                if (close) {
                    break;
                }
            }
        } catch (SocketException e) {
            // peer went away
        } catch (IOException e) {
            if (!(e instanceof java.net.SocketTimeoutException)) {
                System.err.println("stub-backend: " + e);
            }
        } finally {
            connections.remove(s);
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    /** Protobuf gateway, OSS, then the JSON/form endpoints, then stored files. */
    private Http.Response route(Http.Request req) {
        if (Boolean.getBoolean("stub.log")) {
            System.out.println("stub-backend: " + req.method + " " + req.host + ":" + req.port + req.path + " (" + req.body.length + " bytes)");
        }
        if ("/cgibin/httpconn.cgi".equals(req.path)) {
            return gateway.handle(req);
        }
        if (req.host.endsWith("aliyuncs.com") || "PUT".equals(req.method)) {
            return oss.handle(req);
        }
        Http.Response r = json.handle(req);
        if (r != null) {
            return r;
        }
        return oss.serve(req);
    }
}
