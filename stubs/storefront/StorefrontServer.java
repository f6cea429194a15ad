/*
 * Stand-in for the storefront server, which can't be had here: a small HTTP server on 127.0.0.1
 * that answers each request with the JSON file kept under data/ at the request's path (query left
 * out), and accepts writes (POST, PUT, DELETE) with that file, or {} when there is none.
 * Usage: java stubs/storefront/StorefrontServer.java [port]   (default 8089)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StorefrontServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get("stubs/storefront/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        System.out.println("storefront stand-in on http://127.0.0.1:" + port + "/ serving " + data);
    }

    private static void answer(HttpExchange exchange, Path data) throws IOException {
        exchange.getRequestBody().readAllBytes();
        Path file = data.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(data) && Files.isRegularFile(file);
        boolean write = !"GET".equals(exchange.getRequestMethod());
        byte[] body = found ? Files.readAllBytes(file) : (write ? "{}" : "{\"error\":\"not found\"}").getBytes(StandardCharsets.UTF_8);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (found || write ? "" : " (404)"));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(found || write ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
