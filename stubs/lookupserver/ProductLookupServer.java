/*
 * Stand-in for the product lookup API (UPCitemdb's GET .../lookup?upc=, answered in its JSON
 * shape; the real service is not reached here): a small local HTTP server on the loopback
 * address, answering from the product data file products.json next to this file. A keyed request
 * (header user_key) is required; a malformed code (not digits, longer than 14, or a wrong check
 * digit) answers 400 INVALID_UPC; an unknown code answers OK with an empty item list.
 */
package lookupserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ProductLookupServer {

    /** The product data file, relative to the project folder. */
    public static final Path DATA_FILE = Paths.get("stubs", "lookupserver", "products.json");

    private final HttpServer server;
    private final JsonArray products;

    private ProductLookupServer(HttpServer server, JsonArray products) {
        this.server = server;
        this.products = products;
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static ProductLookupServer start(int port) throws IOException {
        JsonArray products;
        try (Reader reader = Files.newBufferedReader(DATA_FILE, StandardCharsets.UTF_8)) {
            products = new Gson().fromJson(reader, JsonObject.class).getAsJsonArray("items");
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ProductLookupServer lookup = new ProductLookupServer(http, products);
        http.createContext("/prod/v1/lookup", lookup::handle);
        http.start();
        return lookup;
    }

    /** The API's base URL, as the app's setting api.base.url takes it. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/prod/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String upc = queryParameter(exchange.getRequestURI().getRawQuery(), "upc");
        JsonObject answer = new JsonObject();
        int status;
        if (exchange.getRequestHeaders().getFirst("user_key") == null) {
            status = 401;
            answer.addProperty("code", "INVALID_KEY");
        } else if (upc == null || upc.isEmpty()) {
            status = 400;
            answer.addProperty("code", "INVALID_QUERY");
        } else if (!isWellFormed(upc)) {
            status = 400;
            answer.addProperty("code", "INVALID_UPC");
            answer.addProperty("message", "Not a valid UPC.");
        } else {
            status = 200;
            JsonArray found = new JsonArray();
            for (JsonElement product : products) {
                JsonObject item = product.getAsJsonObject();
                if (gtin14(upc).equals(gtin14(item.get("ean").getAsString()))) {
                    found.add(item);
                }
            }
            answer.addProperty("code", "OK");
            answer.addProperty("total", found.size());
            answer.addProperty("offset", 0);
            answer.add("items", found);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String queryParameter(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) {
                return parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    /** Leading zeros don't matter: codes compare as 14-digit GTINs. */
    private static String gtin14(String code) {
        return "0".repeat(Math.max(0, 14 - code.length())) + code;
    }

    /** Digits only, at most 14, with a valid GS1 check digit. */
    private static boolean isWellFormed(String code) {
        if (!code.matches("\\d{1,14}")) return false;
        String gtin = gtin14(code);
        int sum = 0;
        for (int i = 0; i < 13; i++) {
            sum += (gtin.charAt(i) - '0') * (i % 2 == 0 ? 3 : 1);
        }
        return (10 - sum % 10) % 10 == gtin.charAt(13) - '0';
    }
}
