// Stand-in for the catalogue server (Jamendo's API, v3.0 track search), which cannot be reached
// here. A small HTTP server on a free loopback port, serving the tracks of tracks.tsv beside this
// file. The app's requests reach it through the JVM's standard proxy settings
// (http.proxyHost/http.proxyPort), so the API address and the audio and cover URLs that it hands
// out keep their host names.
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CatalogueServer {

    private final HttpServer server;
    /** One entry a track: id, name, artist name. */
    private final List<String[]> tracks = new ArrayList<>();

    public CatalogueServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CatalogueServer.class.getResourceAsStream("tracks.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isEmpty()) tracks.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v3.0/tracks/", this::search);
        server.createContext("/audio/", this::audio);
        server.createContext("/image/", this::image);
        server.start();
    }

    /** Starts the stand-in and points the JVM's HTTP proxy settings at it. */
    public static CatalogueServer startAsProxy() throws IOException {
        CatalogueServer catalogue = new CatalogueServer();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(catalogue.server.getAddress().getPort()));
        return catalogue;
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes served as the audio of the track with this id. */
    public static byte[] audioBytes(String id) {
        StringBuilder audio = new StringBuilder();
        while (audio.length() < 4000) audio.append("audio of track ").append(id).append('\n');
        return audio.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** GET /v3.0/tracks/?track_name=..&limit=..: the tracks whose name holds the text, case aside. */
    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String text = query.getOrDefault("track_name", "").toLowerCase(Locale.ROOT);
        int limit = Integer.parseInt(query.getOrDefault("limit", "10"));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder results = new StringBuilder();
        int count = 0;
        for (String[] track : tracks) {
            if (count == limit || !track[1].toLowerCase(Locale.ROOT).contains(text)) continue;
            String audio = base + "/audio/" + track[0] + ".mp3";
            results.append(count++ == 0 ? "" : ",").append(String.format(
                    "{\"id\":\"%s\",\"name\":%s,\"artist_name\":%s,\"image\":\"%s\",\"audio\":\"%s\",\"audiodownload\":\"%s\"}",
                    track[0], quote(track[1]), quote(track[2]), base + "/image/" + track[0] + ".png", audio, audio));
        }
        String json = "{\"headers\":{\"status\":\"success\",\"code\":0,\"results_count\":" + count
                + "},\"results\":[" + results + "]}";
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, json.getBytes(StandardCharsets.UTF_8));
    }

    private void audio(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().replaceAll(".*/|\\.mp3$", "");
        exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
        send(exchange, audioBytes(id));
    }

    private void image(HttpExchange exchange) throws IOException {
        try (InputStream cover = CatalogueServer.class.getResourceAsStream("cover.png")) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, cover.readAllBytes());
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
