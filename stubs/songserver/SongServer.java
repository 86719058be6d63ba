// Stand-in for the app's song server (songserver.example): lists a folder's .mp3 files as JSON and serves their bytes, on 127.0.0.1.
package songserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SongServer {
    private static final String LIST_PATH = "/FreeLanreRen/getdata.php";
    private static final String FILE_PREFIX = "/FreeLanreRen/image/";

    private SongServer() {
    }

    /** Starts a server for the folder on 127.0.0.1; port 0 picks any free port. */
    public static HttpServer start(File folder, int port) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(root, exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        // Proxied requests carry an absolute URI; only its path matters. getPath() decodes
        // %XX escapes (e.g. %20 to a space) and leaves '+' as it is.
        String path = exchange.getRequestURI().getPath();
        if (path.equals(LIST_PATH)) {
            byte[] body = listJson(root).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            sendBytes(exchange, 200, body);
        } else if (path.startsWith(FILE_PREFIX)) {
            File file = resolve(root, path.substring(FILE_PREFIX.length()));
            if (file == null) {
                sendText(exchange, 404, "Not found");
                return;
            }
            String type = file.getName().endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
            exchange.getResponseHeaders().set("Content-Type", type);
            // A length of 0 means a chunked body to this server; -1 means none.
            exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            OutputStream out = exchange.getResponseBody();
            Files.copy(file.toPath(), out);
            out.flush();
        } else {
            sendText(exchange, 404, "Not found");
        }
    }

    /** The named regular file directly inside root, or null if missing or outside it. */
    private static File resolve(File root, String name) throws IOException {
        File file = new File(root, name).getCanonicalFile();
        if (!root.equals(file.getParentFile()) || !file.isFile()) {
            return null;
        }
        return file;
    }

    private static String listJson(File root) {
        List<String> names = new ArrayList<String>();
        File[] files = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(".mp3")) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names);
        StringBuilder sb = new StringBuilder("{\"products\":[");
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append("{\"name\":");
            appendJsonString(sb, names.get(i));
            sb.append('}');
        }
        return sb.append("]}").toString();
    }

    /** Writes s as a JSON string; anything outside printable ASCII is written as \\uXXXX. */
    private static void appendJsonString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20 || ch > 0x7e) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        sb.append('"');
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        sendBytes(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }
}
