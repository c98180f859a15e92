// A stand-in for the app's back end: the InBody and challenge services, the chat server and the
// reachability probes, answered from memory on 127.0.0.1 (names resolve through stubs/hosts).
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** JVM-wide marker, seen by every class loader (tests may load this class more than once). */
    private static final String STARTED = "stub.server.started";

    /** Port 81: the JSON services of server.example and challenge-server.example. */
    public static final Router API = new Router();
    /** Port 83: the chat history and the chat hub. */
    public static final Router CHAT = new Router();
    /** What the reachability probes on port 80 answer; a test may set another status. */
    public static volatile int probeStatus = 200;

    static {
        // One line per area; a new area class registers its paths the same way.
        AccountApi.register(API);
        AppApi.register(API);
        SeaApi.register(API);
        DashApi.register(API);
        SettingsApi.register(API);
        DeviceApi.register(API);
        FoodApi.register(API);
        ExerciseApi.register(API);
        BodyApi.register(API);
        AssessmentApi.register(API);
        ChallengeApi.register(API);
        RankApi.register(API);
        ChatApi.register(CHAT);
        ChatHub.register(CHAT);
    }

    public static synchronized void ensureStarted() throws IOException {
        if (System.getProperty(STARTED) != null) return;
        try {
            bind(80).createContext("/", ex -> {
                byte[] body = "OK".getBytes(StandardCharsets.UTF_8);
                ex.getRequestBody().readAllBytes();
                ex.sendResponseHeaders(probeStatus, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        } catch (BindException e) {
            // Bound by an earlier start (another class loader or a server started alone).
            System.setProperty(STARTED, "elsewhere");
            return;
        }
        bind(81).createContext("/", API);
        bind(83).createContext("/", CHAT);
        System.setProperty(STARTED, "here");
    }

    private static HttpServer bind(int port) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server = HttpServer.create(address, 50);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-" + port);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        // Started from a daemon thread, the server's dispatcher thread is a daemon too, so the
        // server never keeps a finished JVM (a test run, a launcher) alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        ensureStarted();
        System.out.println("stub server on 127.0.0.1 ports 80, 81, 83");
        Thread.currentThread().join();
    }
}
