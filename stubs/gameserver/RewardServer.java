// Stand-in for the game's reward server, on 127.0.0.1 at a free port: answers {"state": 1} to a
// type "2" post with a non-empty extra and {"state": 0} otherwise. Records the type of each post.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class RewardServer {
    private final HttpServer _server;
    public final List<String> postTypes = new CopyOnWriteArrayList<>();

    public RewardServer() throws IOException {
        _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        _server.createContext("/reward", exchange -> {
            int state = 0;
            try {
                JSONObject post = new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
                postTypes.add(post.getString("type"));
                if (post.getString("type").equals("2") && !post.optString("extra").isEmpty()) {
                    state = 1;
                }
            } catch (Exception e) {
                // Not a JSON post: state 0.
            }
            byte[] answer = ("{\"state\": " + state + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        _server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + _server.getAddress().getPort() + "/reward";
    }

    public void stop() {
        _server.stop(0);
    }
}
