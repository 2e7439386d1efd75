/*
 * Stand-in for the app's update server, which can't be had here: a small working replacement.
 * It holds update packages in one folder, H5 packages named m-<version>.zip and app packages
 * named app-<version>.apk, answers the app's version query (POST /query) with the newest of each,
 * and serves the packages themselves (GET /packages/<name>).
 *
 * Run: java -cp stubs/target/classes stub.update.UpdateServer <port> <packages folder>
 */
package stub.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer {

    private static final Pattern H5_PACKAGE = Pattern.compile("m-(\\d+)\\.zip");
    private static final Pattern NATIVE_PACKAGE = Pattern.compile("app-(\\d+)\\.apk");

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("update server on port " + args[0] + ", packages in " + args[1]);
    }

    public static HttpServer start(int port, final File packagesDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/query", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/packages/";
                String h5 = newest(packagesDir, H5_PACKAGE, base);
                String nativePackage = newest(packagesDir, NATIVE_PACKAGE, base);
                String answer = "{\"error_no\":0,\"error_info\":\"\",\"H5\":[" + (null == h5 ? "" : h5) + "]"
                        + (null == nativePackage ? "" : ",\"Native\":" + nativePackage) + "}";
                send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/packages/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(packagesDir, exchange.getRequestURI().getPath().substring("/packages/".length()));
                if (file.isFile() && file.getParentFile().equals(packagesDir)) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.start();
        return server;
    }

    /**
     * The newest package whose name matches, as the query answer's entry, or null when there is none.
     */
    private static String newest(File packagesDir, Pattern pattern, String base) {
        int newest = -1;
        String name = null;
        String[] names = packagesDir.list();
        for (String candidate : null == names ? new String[0] : names) {
            Matcher matcher = pattern.matcher(candidate);
            if (matcher.matches() && Integer.parseInt(matcher.group(1)) > newest) {
                newest = Integer.parseInt(matcher.group(1));
                name = candidate;
            }
        }
        if (null == name) {
            return null;
        }
        return "{\"version_code\":" + newest + ",\"version_name\":\"" + newest + "\",\"description\":\"版本 " + newest
                + "\",\"update_flag\":0,\"download_url\":\"" + base + name + "\"}";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
