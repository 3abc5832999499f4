// Stand-in for the online theme server, which cannot be had: a small working replacement that
// lists the GIF files of a folder as the gallery's JSON and serves the files themselves.
// Run: java stubs/themeserver/themeserver/ThemeServer.java <folder> [port]
package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ThemeServer {
    private final File folder;
    private final HttpServer server;

    /** Serves folder on this machine's loopback address at port (0 picks a free one). */
    public ThemeServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/servers", this::list);
        server.createContext("/files/", this::file);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** [{"id":1,"icon_path":"http://host/files/a.gif","gif_path":"http://host/files/a.gif"}, ...] */
    private void list(HttpExchange exchange) throws IOException {
        File[] gifs = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".gif"));
        if (gifs == null) {
            gifs = new File[0];
        }
        Arrays.sort(gifs);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < gifs.length; i++) {
            String url = base + URLEncoder.encode(gifs[i].getName(), "UTF-8").replace("+", "%20");
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(i + 1)
                    .append(",\"icon_path\":\"").append(url).append("\",\"gif_path\":\"").append(url).append("\"}");
        }
        send(exchange, 200, "application/json", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/files/".length()), "UTF-8");
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/gif", Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ThemeServer server = new ThemeServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getPort() + "/servers");
    }
}
