// Stand-in for the update server UpdateChecker asks at start-up (no such server is reachable here).
package common.module.core.update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Set;

/**
 * Answers GET /update?appId=…&versionCode=… on localhost: 200 for an app id it knows, 404
 * otherwise.
 */
public final class UpdateServer {

    public static final int DEFAULT_PORT = 18080;

    // The app id the app ships (res/values/config_core.xml, app_id).
    private static final Set<String> KNOWN_APP_IDS = Collections.singleton("com.dalreno.juzi");

    private static HttpServer server;

    private UpdateServer() {
    }

    /**
     * Starts serving on the port unless this process serves already.
     */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update", UpdateServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String appId = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("appId=")) {
                    appId = URLDecoder.decode(pair.substring("appId=".length()), "UTF-8");
                }
            }
        }
        exchange.sendResponseHeaders(KNOWN_APP_IDS.contains(appId) ? 200 : 404, -1);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("update server on http://localhost:" + port + "/update");
    }
}
