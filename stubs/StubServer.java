// Stub server: stands in, on this machine, for the servers the app calls and can't reach here.
//   http://app.broker.example:18080  POST /servlet/json (funcNo 1109302 ads, 1109960 home info),
//                                    GET of the files under stubs/files (pictures, documents),
//                                    PUT /data/<name> to replace one of its data entries (an
//                                    empty body removes it), which is how tests change its data.
//   https://app5bus.beldavia.com     GET /address?brokerId=...: that broker's entry, or nothing.
// Its data are the files under stubs/data; stubs/hosts and the trust store stubs/stub.p12 point
// those names here. Run from the project's root (port 443 needs root):
//   java stubs/StubServer.java                serves until stopped
//   java stubs/StubServer.java COMMAND...     serves while COMMAND runs, exits with its code
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads each file under stubs/data once, at start, into the shared in-memory map data, keyed by
 * file name with its text trimmed; the servlet, address and PUT handlers all work on that map, so
 * a PUT changes only memory and never the files. The servlet and address handlers answer HTTP 200
 * even when nothing matches. The servlet puts its outcome in error_no instead: 0 on success, -1
 * for an unknown ad group, -999 for an unknown funcNo. Address sends an empty body, which
 * ManagerUtil.getBeldaviaUrl passes on as null. Every reply goes through send, which sends no body
 * at all when the body is empty.
 */
public class StubServer {
    static final Path STUBS = Paths.get("stubs");
    static final Map<String, String> data = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(STUBS.resolve("data"))) {
            for (Path file : files) {
                data.put(file.getFileName().toString(), new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim());
            }
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        http.createContext("/servlet/json", StubServer::servlet);
        http.createContext("/data/", StubServer::putData);
        http.createContext("/", StubServer::file);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/address", StubServer::address);
        http.setExecutor(Executors.newCachedThreadPool());
        https.setExecutor(Executors.newCachedThreadPool());
        http.start();
        https.start();
        if (args.length > 0) {
            int code = new ProcessBuilder(args).inheritIO().start().waitFor();
            http.stop(0);
            https.stop(0);
            System.exit(code);
        }
    }

    static SSLContext tls() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(STUBS.resolve("stub.p12").toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    static void servlet(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String funcNo = form.get("funcNo");
        String answer;
        if ("1109302".equals(funcNo)) {
            String ads = data.get("ads-" + form.get("ad_group_id") + ".json");
            answer = ads == null ? error("-1", "广告组不存在：" + form.get("ad_group_id")) : results(ads);
        } else if ("1109960".equals(funcNo)) {
            answer = results("[{\"material\":" + quote(data.get("material.json")) + ",\"time\":"
                    + quote(data.get("time.json")) + ",\"tips\":" + quote(data.get("tips.json")) + "}]");
        } else {
            answer = error("-999", "功能号不存在：" + funcNo);
        }
        send(exchange, 200, "application/json; charset=utf-8", answer);
    }

    static void putData(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/data/".length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (!"PUT".equals(exchange.getRequestMethod()) || name.isEmpty()) {
            send(exchange, 405, "text/plain", "PUT /data/<name> only");
            return;
        }
        if (body.isEmpty()) {
            data.remove(name);
        } else {
            data.put(name, body);
        }
        send(exchange, 200, "text/plain", "");
    }

    static void address(HttpExchange exchange) throws IOException {
        String entry = data.get("address-" + parse(exchange.getRequestURI().getRawQuery()).get("brokerId") + ".json");
        send(exchange, 200, "application/json; charset=utf-8", entry == null ? "" : entry);
    }

    static void file(HttpExchange exchange) throws IOException {
        Path root = STUBS.resolve("files").toAbsolutePath().normalize();
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    static String results(String results) {
        return "{\"error_no\":\"0\",\"error_info\":\"\",\"results\":" + results + "}";
    }

    static String error(String errorNo, String errorInfo) {
        return "{\"error_no\":\"" + errorNo + "\",\"error_info\":" + quote(errorInfo) + "}";
    }

    /** The text as a JSON string literal. */
    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
