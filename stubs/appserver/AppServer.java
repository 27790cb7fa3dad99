// Stand-in for the app's own server, which can't be had: serves one folder on this machine.
//   GET conf          conf.json of the folder
//   GET search?q=TEXT the folder's .mp3 files whose name holds TEXT (ignoring case), by name, as
//                     [{"isim","adres","boyut"}]
//   GET files/NAME    that file
//   POST token        appends the posted token as a line to tokens.txt
// Run by hand: java stubs/appserver/AppServer.java FOLDER PORT
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Locale;

public class AppServer {
    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://localhost:" + args[1] + "/");
    }

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/conf", exchange -> send(exchange, 200, Files.readAllBytes(new File(folder, "conf.json").toPath())));
        server.createContext("/search", exchange -> send(exchange, 200, search(folder, exchange).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/", exchange -> {
            File file = new File(folder, URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(7), "UTF-8"));
            if (file.isFile() && file.getParentFile().getCanonicalPath().equals(folder.getCanonicalPath())) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/token", exchange -> {
            String token = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Files.write(new File(folder, "tokens.txt").toPath(), (token + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(exchange, 200, new byte[0]);
        });
        server.start();
        return server;
    }

    private static String search(File folder, HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("q=")) {
                query = URLDecoder.decode(pair.substring(2), "UTF-8").toLowerCase(Locale.ROOT);
            }
        }
        File[] files = folder.listFiles();
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("[");
        for (File file : files) {
            String name = file.getName();
            if (name.toLowerCase(Locale.ROOT).endsWith(".mp3") && name.toLowerCase(Locale.ROOT).contains(query)) {
                String address = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"isim\":").append(quote(name.substring(0, name.length() - 4)))
                        .append(",\"adres\":").append(quote(address))
                        .append(",\"boyut\":").append(quote(String.format(Locale.US, "%.1f MB", file.length() / 1048576.0)))
                        .append("}");
            }
        }
        return json.append("]").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
