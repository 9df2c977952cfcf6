/*
 * Stand-in for the SDK's server: a small HTTP server on this machine's loopback address. It
 * answers GET /start?publisher_id=... with that publisher's entry in publishers.json (its networks'
 * settings and its custom data), or 404 for an unknown publisher, and records every
 * /impression and /incentive report with its parameters.
 */
package sdkserver;

import com.heyzap.mediation.MediationManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkServerStandIn {
    public static final File PUBLISHERS = new File("stubs/sdkserver/publishers.json");

    /** The reports received, each its parameters plus "report": impression or incentive. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final JSONObject publishers;
    private final HttpServer server;

    public SdkServerStandIn(File publishersFile) throws IOException, JSONException {
        publishers = new JSONObject(new String(Files.readAllBytes(publishersFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server for publishers.json and points the SDK at it. */
    public static SdkServerStandIn start() throws IOException, JSONException {
        SdkServerStandIn server = new SdkServerStandIn(PUBLISHERS);
        System.setProperty(MediationManager.SERVER_PROPERTY, "http://localhost:" + server.server.getAddress().getPort());
        return server;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String body = "{}";
        if (endpoint.equals("start")) {
            JSONObject publisher = publishers.optJSONObject(String.valueOf(params.get("publisher_id")));
            status = publisher == null ? 404 : 200;
            body = publisher == null ? "{\"error\":\"unknown publisher\"}" : publisher.toString();
        } else if (endpoint.equals("impression") || endpoint.equals("incentive")) {
            params.put("report", endpoint);
            reports.add(params);
        } else {
            status = 404;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
        }
        return params;
    }
}
