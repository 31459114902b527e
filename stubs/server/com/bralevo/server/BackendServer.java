package com.bralevo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (which can't be had): the JDK's HTTP server on
 * http://127.0.0.1:28080, where the string resources home_url and tk_url point. It answers the
 * endpoints the app calls in the shapes their callers parse, checks the sign, and keeps its data
 * in memory ({@link Store}); catalogue and settings come from stubs/server/seed.json
 * (-Dbackend.seed overrides the path).
 *
 * Started in-process by the tests (com.bralevo.testing.BackendRule) and by the launcher
 * (com.bralevo.devtools.ScreenDump); the static methods below are the tests' Java API, not
 * reachable over HTTP. Payments stay unpaid unless a test calls {@link #markOrderPaid}.
 *
 * Under Robolectric each sandbox loads its own copy of this class; the copy that starts last takes
 * the port over from the one before (see {@link #start}), so the running server is always the one
 * the calling test sees.
 */
public final class BackendServer implements AutoCloseable {

    public static final int PORT = 28080;
    public static final String HOME_URL = "http://127.0.0.1:" + PORT + "/";
    public static final String TK_URL = HOME_URL + "tk/";

    /** The endpoint groups, one file per area of the app; add a new area here. */
    static final List<Endpoints> AREAS = Arrays.asList(
            new StartEndpoints(),
            new LoginEndpoints(),
            new RechargeEndpoints(),
            new CentreEndpoints(),
            new ShopEndpoints(),
            new ExchangeEndpoints(),
            new SuperEndpoints(),
            new MemberEndpoints(),
            new MerchantEndpoints(),
            new BusinessEndpoints(),
            new LegacyAdminEndpoints(),
            new OilEndpoints(),
            new BenefitEndpoints(),
            new PageEndpoints(),
            new ToolsEndpoints(),
            new VideoEndpoints()
    );

    /** Where the running server of any class loader is kept, to be closed before another binds. */
    private static final String RUNNING_KEY = "com.bralevo.server.running";

    private static BackendServer running;
    private static Store store;
    private static ClientConfig config;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Router router = new Router();

    private BackendServer(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
    }

    // ---------------------------------------------------------------- Java API for tests

    /** Starts the server once (later calls return the running one). */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        Store s = store();
        Object other = System.getProperties().get(RUNNING_KEY);
        if (other instanceof AutoCloseable) {
            try {
                ((AutoCloseable) other).close();
            } catch (Exception ignored) {
                // the other copy is gone either way
            }
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, executor);
            for (Endpoints area : AREAS) area.register(server.router);
            http.createContext("/", server::serve);
            http.setExecutor(executor);
            http.start();
            running = server;
            System.getProperties().put(RUNNING_KEY, server);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on 127.0.0.1:" + PORT, e);
        }
    }

    public static synchronized void stop() {
        if (running != null) running.close();
    }

    public static synchronized boolean isRunning() {
        return running != null;
    }

    /** The in-memory data (created from the seed on first use). */
    public static synchronized Store store() {
        if (store == null) store = new Store(loadSeed());
        return store;
    }

    /** Back to the seed data (between tests). */
    public static void reset() {
        store().reset();
    }

    /** The last SMS code "sent" to the phone by api/sendmsg (null if none is pending). */
    public static String lastSmsCode(String phone) {
        return store().lastSmsCode(phone);
    }

    public static User user(String phone) {
        return store().user(phone);
    }

    /** A recharge card that apisc/payment accepts once. */
    public static void addRechargeCard(String cardname, String cardpass, String balance, String gold) {
        store().addCard(cardname, cardpass, new BigDecimal(balance), new BigDecimal(gold));
    }

    /** Pays an order, as the payment provider would confirm it; false if unknown or already paid. */
    public static boolean markOrderPaid(String orderId) {
        return store().markPaid(orderId);
    }

    /** Paths requested since the last reset, in order ("api/getsmsmode", "tk/jyk/home", ...). */
    public static List<String> requests() {
        return store().requests();
    }

    /** App id and key as read from the app's strings (diy4, diy5). */
    public static String appId() {
        return config().appId;
    }

    public static String appKey() {
        return config().appKey;
    }

    static String managerKey() {
        return config().managerKey;
    }

    /** The app's versionCode (manifest), what apisc/clientVersion answers as the latest version. */
    static int appVersionCode() {
        return config().versionCode;
    }

    /** Runs the stand-in alone (java -cp ... com.bralevo.server.BackendServer). */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[backend] listening on " + HOME_URL);
        Thread.currentThread().join();
    }

    @Override
    public void close() {
        synchronized (BackendServer.class) {
            http.stop(0);
            executor.shutdownNow();
            if (running == this) running = null;
            System.getProperties().remove(RUNNING_KEY, this);
        }
    }

    // ---------------------------------------------------------------- serving

    private static synchronized ClientConfig config() {
        if (config == null) config = ClientConfig.load();
        return config;
    }

    private static JsonObject loadSeed() {
        File f = new File(System.getProperty("backend.seed", "stubs/server/seed.json"));
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the seed data " + f.getAbsolutePath(), e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
            String path = Router.normalize(rawPath);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = new TreeMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            Store s = store();
            s.logRequest(path);

            Router.Route route = router.route(path);
            if (route != null) {
                Reply reply;
                String refused = route.signed ? Sign.check(params, appId(), appKey()) : null;
                if (refused != null) {
                    System.err.println("[backend] refused " + path + ": " + refused);
                    reply = Reply.fail(route.tk ? 401 : 1, refused);
                } else {
                    String relative = route.tk ? path.substring(3) : path;
                    reply = handle(route.handler, new Request(ex.getRequestMethod(), relative, route.tk, params,
                            contentType, body, s));
                }
                send(ex, 200, route.tk, reply);
                return;
            }
            Handler page = router.page(path);
            if (page != null) {
                send(ex, 200, false, handle(page, new Request(ex.getRequestMethod(), path, false, params,
                        contentType, body, s)));
                return;
            }
            System.err.println("[backend] no endpoint for " + ex.getRequestMethod() + " /" + path);
            send(ex, 404, path.startsWith("tk/"), Reply.fail(404, "no endpoint /" + path));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, false, Reply.fail(500, "server error: " + e));
        } finally {
            ex.close();
        }
    }

    private Reply handle(Handler handler, Request req) throws Exception {
        synchronized (req.store) {
            try {
                Reply reply = handler.handle(req);
                return reply == null ? Reply.ok() : reply;
            } catch (Fail f) {
                return f.code == null ? Reply.fail(f.getMessage()) : Reply.fail(f.code, f.getMessage());
            }
        }
    }

    private static void send(HttpExchange ex, int status, boolean tk, Reply reply) throws IOException {
        byte[] out;
        String type;
        if (reply.body != null) {
            out = reply.body;
            type = reply.contentType;
        } else {
            JsonElement envelope = Router.envelope(tk, reply);
            out = Json.GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
