// Stand-in for the app's book-store server, which can't be had here: a small working replacement run in-process.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's book-store server, which can't be had here: a small working replacement
 * on the JDK's HTTP server, run in-process on a free local port. It routes by path only (the app's
 * many fake hosts are ignored, repeated slashes collapse), reads form posts and query strings and
 * answers the JSON envelope status/code/msg/result. Its state lives in memory, seeded from
 * /stubserver/books.json. Covers and avatars are served under /img/, chapter packs under
 * /download/. Billing is a stand-in: orders are made, never paid.
 * The app is pointed at it with the system property plamreading.server (set by the caller).
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer sServer;
    private static Store sStore;
    private static Routes sRoutes;
    private static byte[] sPlaceholder;

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 and a free port, with fresh state; returns its base URL. */
    public static synchronized String start() {
        if (sServer != null) {
            return sRoutes.base;
        }
        try {
            sStore = new Store();
            sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            sRoutes = new Routes(sStore, "http://127.0.0.1:" + sServer.getAddress().getPort());
            sServer.createContext("/", StubServer::serve);
            sServer.setExecutor(Executors.newFixedThreadPool(4));
            sServer.start();
            return sRoutes.base;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the few state reads and changes a test needs; a user is named by account name, phone or id ----

    public static int coins(String name) {
        synchronized (sStore) {
            return sStore.byName(name).bi;
        }
    }

    public static void setCoins(String name, int coins) {
        synchronized (sStore) {
            sStore.byName(name).bi = coins;
        }
    }

    /** The last SMS code issued to this phone, or null. */
    public static String smsCode(String phone) {
        synchronized (sStore) {
            return sStore.smsCodes.get(phone);
        }
    }

    /** Makes the user's current token invalid, as if it had expired. */
    public static void expireToken(String name) {
        synchronized (sStore) {
            sStore.newToken(sStore.byName(name));
        }
    }

    /** The book ids on the user's shelf. */
    public static List<String> shelf(String name) {
        synchronized (sStore) {
            return new ArrayList<>(sStore.byName(name).shelf);
        }
    }

    /** Sets the latest version that upgrade.php announces (the seed announces version code 1). */
    public static void setLatestVersion(int versionCode, String versionName) {
        synchronized (sStore) {
            sStore.seed.getAsJsonObject("version").addProperty("vcode_last", String.valueOf(versionCode));
            sStore.seed.getAsJsonObject("version").addProperty("ver_last", versionName);
        }
    }

    /** The support desk answers the user's latest feedback (p/member_suggest_list.php then lists the reply). */
    public static void replyFeedback(String name, String reply) {
        synchronized (sStore) {
            List<Map<String, Object>> list = sStore.byName(name).suggestions;
            list.get(0).put("reply", reply);
            list.get(0).put("status", "1");
        }
    }

    /** How many requests arrived on this path (e.g. "chapter.php"). */
    public static int pings(String path) {
        synchronized (sStore) {
            return sStore.pings.getOrDefault(path, 0);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        try {
            // Repeated slashes collapse here. A target that starts with "//" never gets this far: the
            // JDK server answers it 400 itself, so the client must send such paths collapsed.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = URLDecoder.decode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B"),
                    StandardCharsets.UTF_8).replaceAll("/+", "/").trim().replaceAll("^/|/$", "");
            Map<String, String> params = new HashMap<>();
            parse(q < 0 ? null : target.substring(q + 1), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            byte[] out;
            String contentType;
            synchronized (sStore) {
                sStore.pings.merge(path, 1, Integer::sum);
                if (path.startsWith("img/")) {
                    out = sStore.avatars.getOrDefault(path, placeholder());
                    contentType = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                } else if (path.startsWith("download/")) {
                    out = sRoutes.pack(path.substring("download/".length())).getBytes(StandardCharsets.UTF_8);
                    contentType = "application/json;charset=utf-8";
                } else if (path.equals("apk/app.apk")) {
                    // The update package upgrade.php points at: a stand-in file naming the latest version.
                    out = ("plamreading " + Store.str(sStore.seed.getAsJsonObject("version"), "ver_last")).getBytes(StandardCharsets.UTF_8);
                    contentType = "application/vnd.android.package-archive";
                } else if (path.startsWith("pay/") || path.startsWith("api/app/pay/")) {
                    out = sRoutes.payPage(params).getBytes(StandardCharsets.UTF_8);
                    contentType = "text/html;charset=utf-8";
                } else {
                    Object answer = sRoutes.answer(path, params);
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    contentType = "application/json;charset=utf-8";
                }
            }
            ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] out = "{\"status\":\"500\",\"code\":500,\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** A plain grey 90x120 PNG for every cover and picture. */
    private static byte[] placeholder() {
        if (sPlaceholder == null) {
            BufferedImage img = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 90; x++) {
                for (int y = 0; y < 120; y++) {
                    img.setRGB(x, y, 0xB0BEC5);
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sPlaceholder = bytes.toByteArray();
        }
        return sPlaceholder;
    }
}
