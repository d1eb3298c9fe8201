// Stand-in for the app's HTTP API server: answers on loopback from JSON files under stubs/data, as tests set.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers each request with stubs/data/METHOD/path.json, where a numeric path segment may also stand as "_"
 * in the file name. A test may set an answer for "METHOD /path" that wins over the files. Every request is
 * recorded. Where nothing answers, the reply is 404. A file that opens with a status line ("400" and a line
 * break) answers with that status and the rest, as the server refuses.
 */
public final class ApiServer {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static ApiServer running;

    private final HttpServer server;
    private final Path data;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    private ApiServer(Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per class loader and points the app at it through the ptm.host property. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer(Paths.get(System.getProperty("ptm.data", "stubs/data")));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("ptm.host", "127.0.0.1:" + running.port());
        }
        return running;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sets the answer to "METHOD /path" (path without the query), over any file. */
    public void answer(String methodAndPath, String json) {
        answer(methodAndPath, 200, json);
    }

    public void answer(String methodAndPath, int status, String json) {
        answers.put(methodAndPath, json);
        statuses.put(methodAndPath, status);
    }

    /** Drops the answers set by tests and the recorded requests. */
    public void reset() {
        answers.clear();
        statuses.clear();
        requests.clear();
    }

    /** The last request whose path ends with the given suffix, or null. */
    public Request last(String method, String pathSuffix) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.method.equals(method) && r.path.endsWith(pathSuffix)) {
                return r;
            }
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new Request(method, path, ex.getRequestURI().getRawQuery(), body));
        String key = method + " " + path;
        String json = answers.get(key);
        int status = statuses.getOrDefault(key, 200);
        if (json == null) {
            Path file = find(method, path);
            if (file != null) {
                json = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                if (json.matches("(?s)\\d{3}\n.*")) {
                    status = Integer.parseInt(json.substring(0, 3));
                    json = json.substring(4).trim();
                }
            }
        }
        byte[] out = (json == null ? "{\"code\":404,\"message\":\"not found\"}" : json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(json == null ? 404 : status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Path find(String method, String path) {
        String clean = path.replaceAll("/+$", "").replaceAll("^/+", "");
        Path exact = data.resolve(method).resolve(clean + ".json");
        if (Files.isRegularFile(exact)) {
            return exact;
        }
        Path wild = data.resolve(method).resolve(clean.replaceAll("(?<=/|^)\\d+(?=/|$)", "_") + ".json");
        return Files.isRegularFile(wild) ? wild : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
