/*
 * Stand-in for the shop's backend server (the hosts api.example, backend.example, shop.example,
 * shop-api.example, shop-backend.example and api.shop.example, all pointed at 127.0.0.1 by the hosts
 * file): plain HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, one handler for both (ports below 1024
 * need root). Paths are matched after their first segment (dryfruit, api, app) with empty segments
 * dropped; the answers come from Shop, which keeps the state.
 * System properties: backend.seed (the seed JSON file), backend.keystore (PKCS12, password "changeit").
 */
package com.obdevo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import org.json.JSONObject;

public final class BackendServer implements HttpHandler {
    public static final char[] PASSWORD = "changeit".toCharArray();

    /** One line per request: "METHOD scheme://Host/path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Protocol and cipher suite of each HTTPS request. */
    public final List<String> tlsSessions = new CopyOnWriteArrayList<>();
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject seed;
    private final Shop shop;

    private BackendServer() throws Exception {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("backend.seed"))),
                StandardCharsets.UTF_8));
        shop = new Shop(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSslContext()));
        for (HttpServer s : new HttpServer[] {http, https}) {
            s.createContext("/", this);
            s.setExecutor(executor);
            s.start();
        }
    }

    public static BackendServer start() throws Exception {
        return new BackendServer();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
    }

    /** The last OTP "sent" by SMS to this phone and not used yet, or null. */
    public String otpFor(String phone) {
        return shop.otps.get(phone);
    }

    /** The contact-us messages received, as "user_id: text". */
    public List<String> messages() {
        return shop.messages;
    }

    /**
     * Robolectric puts Conscrypt first in the provider list inside its sandbox; ask for the JDK's own
     * SunJSSE explicitly so the server side does not depend on it.
     */
    private static SSLContext serverSslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        // SunJSSE fills static tables (sun.security.ssl.NamedGroup) on its first engine, looking up
        // AlgorithmParameters("EC") in the global provider list; with Robolectric's Conscrypt first that throws
        // "unhandled field class java.security.spec.ECFieldF2m" and SunJSSE is dead for the JVM
        // (ExceptionInInitializerError). Let that first engine be made without Conscrypt.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            ctx.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, 1);
            }
        }
        return ctx;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getRawPath();
        String scheme = "http";
        if (ex instanceof HttpsExchange) {
            SSLSession tls = ((HttpsExchange) ex).getSSLSession();
            scheme = "https";
            tlsSessions.add(tls.getProtocol() + " " + tls.getCipherSuite());
        }
        requests.add(ex.getRequestMethod() + " " + scheme + "://" + ex.getRequestHeaders().getFirst("Host") + path + " " + body);

        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        String endpoint = segments.size() < 2 ? "" : String.join("/", segments.subList(1, segments.size()));
        Map<String, String> params = new HashMap<String, String>() {
            @Override
            public String get(Object key) {
                return getOrDefault(key, "");
            }
        };
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            decodeMultipart(raw, type.substring(type.indexOf("boundary=") + 9), params);
        } else {
            decodeForm(body, params);
        }

        int status = 200;
        String out;
        String contentType = "application/json; charset=utf-8";
        try {
            JSONObject pages = seed.getJSONObject("pages");
            JSONObject json = pages.has(endpoint) ? null : shop.call(endpoint, params);
            if (pages.has(endpoint)) {
                contentType = "text/html; charset=utf-8";
                out = pages.getString(endpoint);
            } else if (json == null) {
                status = 404;
                out = "{\"code\":\"0\",\"msg\":\"Not found\"}";
            } else {
                out = json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = "{\"code\":\"0\",\"msg\":\"Server error\"}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts by name; a file part gives the image path it would be served from. */
    private static void decodeMultipart(byte[] raw, String boundary, Map<String, String> into) {
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(split < 0 ? "" : part.substring(0, split));
            if (m.find()) {
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                into.put(m.group(1), m.group(3) != null ? "http://shop.example/img/" + m.group(3)
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
