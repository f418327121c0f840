/*
 * Stand-in for the sticker store server (https://stickers.example/) and for the other hosts the app
 * reaches (stubs/hosts points them all at 127.0.0.1). It answers the store's api from the packs it
 * holds, serves those packs' images, and serves any other path from a folder of files by Host
 * header: stand-ins for third-party pages and for the update JSON. Packs found in
 * <folder>/stickers.example/packs/<id>.json are loaded at start. HTTPS on 443 with the keystore's
 * certificate, plain HTTP on 80, both on 127.0.0.1.
 */
package store;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer implements HttpHandler {

    private static final String BASE_URL = "https://stickers.example/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern DATA_IMAGE = Pattern.compile("data:image/[\\w.+-]+;base64,([A-Za-z0-9+/=]+)");

    // The pack JSON, as the app sends and reads it; only these fields are read here
    static class Pack {
        String identifier;
        String name;
        String publisher;
        String tray_image;
        List<Sticker> stickers = new ArrayList<>();
    }

    static class Sticker {
        String image_data;
        List<String> emojis = new ArrayList<>();
        long size;
    }

    private final File www;
    private final Gson gson = new Gson();
    // pack id -> pack JSON, in the order added
    private final Map<String, String> packs = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    private StoreServer(File www) throws IOException {
        this.www = www;
        File[] seeds = new File(www, "stickers.example/packs").listFiles();
        if (seeds != null) {
            Arrays.sort(seeds);
            for (File seed : seeds) {
                packs.put(seed.getName().replace(".json", ""), new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
            }
        }
    }

    /**
     * Arguments: the folder of files, the keystore. The server threads keep running after this
     * returns.
     */
    public static void main(String[] args) throws Exception {
        start(new File(args[0]), new File(args[1]));
    }

    /**
     * Starts the server once per JVM; later calls, from any class loader, find it running.
     */
    public static synchronized void start(File www, File keystore) throws Exception {
        if (System.getProperty("store.running") != null) {
            return;
        }
        KeyStore keyStore = KeyStore.getInstance("JKS", "SUN");
        InputStream in = new FileInputStream(keystore);
        try {
            keyStore.load(in, PASSWORD);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Under Robolectric, Conscrypt comes first among the providers, and the JDK's TLS cannot
        // set up its EC groups with it: let the JDK's TLS set itself up once without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        ssl.createSSLEngine();
        if (conscrypt != null) {
            Security.insertProviderAt(conscrypt, 1);
        }

        StoreServer store = new StoreServer(www);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", store);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", store);
        https.start();
        http.start();
        System.setProperty("store.running", "true");
    }

    /**
     * Puts a pack into the running server through its own add call.
     */
    public static void put(String id, String packJson) throws IOException {
        String body = "id=" + URLEncoder.encode(id, "UTF-8") + "&content="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(packJson.getBytes("UTF-8")), "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1/api/?action=add").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        connection.getInputStream().close();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), "UTF-8")));
            if (path.equals("/api/thirdparty/")) {
                send(exchange, 200, "application/json", importPage(params.get("from"), params.get("html_data")));
            } else if (path.equals("/api/") && "inspiration".equals(params.get("action"))) {
                send(exchange, 200, "application/json", inspiration());
            } else if (path.equals("/api/") && "get".equals(params.get("action"))) {
                send(exchange, 200, "application/json", get(params.get("id")));
            } else if (path.equals("/api/") && "add".equals(params.get("action"))) {
                send(exchange, 200, "application/json", add(params.get("id"), params.get("content")));
            } else if (path.startsWith("/img/")) {
                // /img/<pack id>/<sticker index, or tray>
                String[] parts = path.split("/");
                Pack pack = gson.fromJson(packs.get(parts[2]), Pack.class);
                String data = parts[3].equals("tray") ? pack.tray_image : pack.stickers.get(Integer.parseInt(parts[3])).image_data;
                byte[] image = Base64.getMimeDecoder().decode(data);
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
                // the JDK takes any RIFF file, WebP too, for WAV
                send(exchange, 200, type == null || type.startsWith("audio") ? "image/webp" : type, image);
            } else {
                String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
                File file = new File(new File(www, host), path);
                if (file.isDirectory()) {
                    file = new File(file, "index.html");
                }
                if (path.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type != null ? type : "application/json", Files.readAllBytes(file.toPath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private byte[] inspiration() throws IOException {
        List<Object> cards = new ArrayList<>();
        List<Object> slide = new ArrayList<>();
        List<Map.Entry<String, String>> entries;
        synchronized (packs) {
            entries = new ArrayList<>(packs.entrySet());
        }
        for (Map.Entry<String, String> entry : entries) {
            Pack pack = gson.fromJson(entry.getValue(), Pack.class);
            String url = BASE_URL + "img/" + entry.getKey() + "/";
            List<String> stickers = new ArrayList<>();
            for (int i = 0; i < pack.stickers.size(); i++) {
                stickers.add(url + i);
            }
            String image = stickers.isEmpty() ? null : stickers.get(0);
            String cover = pack.tray_image == null || pack.tray_image.isEmpty() ? null : url + "tray";
            cards.add(map("type", "single", "data", map("id", entry.getKey(), "name", pack.name,
                    "publisher", pack.publisher, "image", image, "cover", cover, "stickers", stickers)));
            if (cover != null || image != null) {
                slide.add(map("id", entry.getKey(), "img", cover != null ? cover : image));
            }
        }
        if (!slide.isEmpty()) {
            cards.add(0, map("type", "group_slide", "data", map("name", "All sticker packs",
                    "subtext", slide.size() + " packs", "sticker_set", slide)));
        }
        return answer(true, "", cards);
    }

    private byte[] get(String id) throws IOException {
        String json = packs.get(id);
        if (json == null) {
            return answer(false, "No sticker pack with id " + id, null);
        }
        return answer(true, "", map("stickers", Base64.getEncoder().encodeToString(json.getBytes("UTF-8"))));
    }

    private byte[] add(String id, String content) throws IOException {
        String json = new String(Base64.getMimeDecoder().decode(content), "UTF-8");
        // refuse what is not a pack before it reaches the feed
        gson.fromJson(json, Pack.class);
        packs.put(id, json);
        return answer(true, "", Collections.singletonList(id));
    }

    // A pack from a page: its title as name, the site as publisher, each inline image a sticker,
    // the first also the tray image
    private byte[] importPage(String from, String html) throws IOException {
        Pack pack = new Pack();
        Matcher images = DATA_IMAGE.matcher(html);
        while (images.find()) {
            Sticker sticker = new Sticker();
            sticker.image_data = images.group(1);
            sticker.size = Base64.getDecoder().decode(sticker.image_data).length;
            pack.stickers.add(sticker);
        }
        if (pack.stickers.isEmpty()) {
            return answer(false, "No sticker images found on this page", null);
        }
        Matcher title = TITLE.matcher(html);
        pack.name = title.find() ? title.group(1).trim() : from;
        pack.publisher = from;
        pack.tray_image = pack.stickers.get(0).image_data;
        pack.identifier = UUID.nameUUIDFromBytes(html.getBytes("UTF-8")).toString();
        packs.put(pack.identifier, gson.toJson(pack));
        return get(pack.identifier);
    }

    private byte[] answer(boolean success, String msg, Object payload) throws IOException {
        return gson.toJson(map("success", success, "msg", msg, "payload", payload)).getBytes("UTF-8");
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
