// Working replacement for the two more-apps services the app asks (front apps and apps list),
// which can't be reached here: one small server on the JDK's HTTP server, reading its apps from a
// data file of lines "name<TAB>icon file<TAB>link" and serving the icon files beside it.
package moreapps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class MoreAppsServer implements HttpHandler {
    private final File data;
    private final File icons;
    private HttpServer server;

    public MoreAppsServer(File data, File icons) {
        this.data = data;
        this.icons = icons;
    }

    // Starts on this machine's loopback (port 0: any free port) and gives the port.
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/icons/")) {
                body = Files.readAllBytes(new File(icons, new File(path).getName()).toPath());
                type = "image/png";
            } else if (path.equals("/api/all/frontapp")) {
                body = apps(exchange, "user", "link").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/api/all/applist/")) {
                body = new JSONObject().put("d", apps(exchange, "User", "Link")).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = null;
            }
        } catch (Exception e) {
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    // {userKey: "found" or "not found", "result": [{"App_Name", "Icon", linkKey}]}
    private JSONObject apps(HttpExchange exchange, String userKey, String linkKey) throws Exception {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        JSONArray result = new JSONArray();
        List<String> lines = Files.readAllLines(data.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] f = line.split("\t");
            if (f.length == 3) {
                result.put(new JSONObject().put("App_Name", f[0]).put("Icon", host + f[1]).put(linkKey, f[2]));
            }
        }
        return new JSONObject().put(userKey, result.length() > 0 ? "found" : "not found").put("result", result);
    }
}
