package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's own backend, which can't be had: a small HTTP server on loopback that answers the
 * endpoints the app calls, under every host name the app uses. The app reaches it as its HTTP proxy (the JVM's
 * http(s).proxyHost / http(s).proxyPort settings), so requests arrive with absolute URLs; plain paths work too.
 * The https hosts arrive as CONNECT and are answered inside TLS with the certificate of {@link Tls}.
 * State lives in {@link Store}, seeded from stubs/server/seed.json; each endpoint is in {@link Api}.
 * Run on its own: java -cp ... backend.BackendServer [port] [seed.json]
 */
public class BackendServer {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ServerSocket mServer;
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    final Api mApi;

    public BackendServer(int port, Path seed) throws IOException {
        mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mApi = new Api(new Store(seed), "http://127.0.0.1:" + mServer.getLocalPort());
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    public Store getStore() {
        return mApi.mStore;
    }

    public BackendServer start() {
        Thread accept = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket s = mServer.accept();
                    mPool.execute(() -> serve(s));
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend-accept");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public void stop() throws IOException {
        mServer.close();
        mPool.shutdownNow();
    }

    /** One request a connection: read it, answer it, close. A CONNECT (an https host) goes on inside TLS. */
    private void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) return;
            String[] parts = requestLine.split(" ");
            if (parts[0].equals("CONNECT")) {
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    // the proxy headers are not needed
                }
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                String[] target = parts[1].split(":");
                SSLSocket tls = (SSLSocket) Tls.context().getSocketFactory().createSocket(socket, target[0], Integer.parseInt(target[1]), true);
                tls.setUseClientMode(false);
                serve(tls);
                return;
            }
            Request req = new Request();
            req.method = parts[0];
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            req.headers = headers;
            URI uri = URI.create(parts[1]);
            req.host = uri.getHost() != null ? uri.getHost() : String.valueOf(headers.get("host")).replaceFirst(":.*", "");
            req.path = uri.getRawPath();
            parseForm(uri.getRawQuery(), req.params);
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            req.body = in.readNBytes(length);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                Multipart.parse(req.body, type, req.params, req.files);
            }
            Response res;
            try {
                res = mApi.handle(req);
            } catch (RuntimeException e) {
                e.printStackTrace();
                res = Response.text(500, "server error: " + e);
            }
            System.out.println("[backend] " + req.method + " " + req.host + req.path + " " + req.params.keySet() + " -> " + res.code);
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + res.code + " " + (res.code == 200 ? "OK" : "Error") + "\r\nContent-Type: " + res.type
                    + "\r\nContent-Length: " + res.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(res.body);
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("[backend] connection failed: " + e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1; b = in.read()) {
            if (b == '\n') return line.toString(StandardCharsets.UTF_8).replaceFirst("\r$", "");
            line.write(b);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    static void parseForm(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                into.put(key, value); // the app does not URL-encode its query values
            }
        }
    }

    /** A parsed request. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public Map<String, String> headers;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;

        public String param(String name) {
            return params.getOrDefault(name, "");
        }
    }

    /** A reply. */
    public static class Response {
        public final int code;
        public final String type;
        public final byte[] body;

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object body) {
            return new Response(200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int code, String text) {
            return new Response(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response bytes(String type, byte[] body) {
            return new Response(200, type, body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        BackendServer server = new BackendServer(port, seed).start();
        System.out.println("backend stand-in listening on 127.0.0.1:" + server.getPort()
                + " (use it as the app's proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
                + ", the same for https.*, and -Djavax.net.ssl.trustStore=" + Tls.trustStore() + " -Djavax.net.ssl.trustStorePassword=" + Tls.PASSWORD + ")");
        Thread.currentThread().join();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static byte[] read(Path p) throws IOException {
        return Files.readAllBytes(p);
    }
}
